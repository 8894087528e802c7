package ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.oplus.StartedApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.galvetro.FindJoinObserver;
import app.galvetro.FindNetworkSettingCache;
import find.helper.CommonUtils;
import find.helper.FindSwitchMergeCheckHelper;
import standin.cloud.CloudServer;
import standin.cloud.ThingEndpoints;

/**
 * The phone joins the finding network the way the switch-merge check opens it: the two-step handshake with
 * the (stand-in) finding back end, whose signatures the phone checks with the back end's key; the keys it
 * derives are kept through FindProvider and the find-network switch is turned on.
 */
@RunWith(RobolectricTestRunner.class)
public class FindNetworkSwitchJoinTest extends StartedApp {

    private static final Uri FIND_PROVIDER = Uri.parse("content://com.oplus.galvetro.FindProvider");

    @Before
    public void signIn() {
        CloudServer.startDefault();
        CommonUtils.setStatementAccepted(true, 0);
        signIn("owner@example.org", "Owner", "tok-join", "2001");
    }

    @After
    public void tearDown() {
        signOut();
    }

    @Test
    public void phoneJoinsAndItsKeysAreKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The helper registers its own callback on the observer; a second observer of the result is the
        // provider's data, so wait for the stored keys instead.
        FindSwitchMergeCheckHelper.openFindNetworkSwitch(app, "track-join", "test");
        long deadline = System.currentTimeMillis() + 30000;
        Bundle keys = null;
        while (System.currentTimeMillis() < deadline) {
            keys = app.getContentResolver().call(FIND_PROVIDER, "getJoinData", null, null);
            if (keys != null && !TextUtils.isEmpty(keys.getString("keyRotationKeyFast"))) {
                break;
            }
            Thread.sleep(100);
        }
        assertNotNull(keys);
        assertEquals(0, keys.getInt("retCode", -1));
        assertFalse(TextUtils.isEmpty(keys.getString("keyRotationKeyFast")));
        assertFalse(TextUtils.isEmpty(keys.getString("keyRotationKeySlow")));
        assertFalse(TextUtils.isEmpty(keys.getString("keyK0")));
        // The back end knows the phone as joined, with the owner point the phone sent it.
        assertTrue(ThingEndpoints.JOIN.joined.keySet().stream().anyMatch(k -> k.startsWith("phone:tok-join:")));
        // The find-network switch is on once the join succeeded.
        long until = System.currentTimeMillis() + 5000;
        while (!FindNetworkSettingCache.INSTANCE.isSettingSwitchIsOpen(app) && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertTrue(FindNetworkSettingCache.INSTANCE.isSettingSwitchIsOpen(app));
    }

    @Test
    public void aSignedOutPhoneDoesNotJoin() throws Exception {
        System.clearProperty("stub.account.token");
        Application app = RuntimeEnvironment.getApplication();
        FindSwitchMergeCheckHelper.openFindNetworkSwitch(app, "track-join", "test");
        Thread.sleep(500);
        Bundle keys = app.getContentResolver().call(FIND_PROVIDER, "getJoinData", null, null);
        assertTrue(keys == null || TextUtils.isEmpty(keys.getString("keyRotationKeyFast")));
        assertFalse(FindNetworkSettingCache.INSTANCE.isSettingSwitchIsOpen(app));
    }
}
