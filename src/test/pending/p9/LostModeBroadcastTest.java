/*
 * Pending (not compiled: src/test/pending is outside Maven's test sources): the same job through the app-level
 * classes (FindSwitchMergeCheckHelper, BluetoothFindUtils, FindDaemonService) once they are in the build; move to
 * src/test/java/p9 then.
 */
package p9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.net.Uri;
import android.os.Bundle;

import com.coloros.findmyphone.api.lost.StartBleBroadcastType;
import com.coloros.findmyphone.api.lost.StopBleAdvertiseType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

import bluetooth.find.BluetoothFindUtils;
import find.helper.FindSwitchMergeCheckHelper;
import standin.cloud.CloudServer;

/**
 * Lost mode ("PelleTia") of a joined phone: starting it advertises the phone's rotating finding key over BLE,
 * stopping it ends the advertising; the lost flag follows.
 */
@RunWith(RobolectricTestRunner.class)
public class LostModeBroadcastTest {

    private static final Uri FIND_PROVIDER = Uri.parse("content://com.oplus.galvetro.FindProvider");

    @Before
    public void joinFirst() throws Exception {
        CloudServer.startDefault();
        System.setProperty("stub.account.name", "owner@example.org");
        System.setProperty("stub.account.token", "tok-lost");
        System.setProperty("stub.account.ssoid", "2002");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        FindSwitchMergeCheckHelper.openFindNetworkSwitch(app, "track-lost", "test");
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            Bundle keys = app.getContentResolver().call(FIND_PROVIDER, "getJoinData", null, null);
            if (keys != null && keys.getInt("retCode", -1) == 0) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the phone did not join");
    }

    @After
    public void signOut() {
        for (String key : new String[] {"name", "token", "ssoid"}) {
            System.clearProperty("stub.account." + key);
        }
    }

    private static int advertisements() {
        BluetoothLeAdvertiser advertiser = BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser();
        ShadowBluetoothLeAdvertiser shadow = shadowOf(advertiser);
        return shadow.getAdvertisementRequestCount();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void lostModeStartsAndStopsAdvertising() throws Exception {
        BluetoothFindUtils.startStopBleBroadcast(true, StartBleBroadcastType.SIM_ABSENT.toString());
        waitFor(() -> advertisements() > 0);
        assertTrue(BluetoothFindUtils.isPelleTia());
        assertEquals(1, advertisements());

        BluetoothFindUtils.startStopBleBroadcast(false, StopBleAdvertiseType.USER_SET_UN_LOST.toString());
        waitFor(() -> advertisements() == 0);
        assertFalse(BluetoothFindUtils.isPelleTia());
        assertEquals(0, advertisements());
    }
}
