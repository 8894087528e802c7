/*
 * Brings the phone into the joined state through the app's own path before each test. The back end
 * is started, the statement accepted, an account signed in, and Bluetooth switched on. The switch
 * is then opened and FindProvider is polled until join data appears. The test switches lost mode
 * on and off through BluetoothFindUtils, following the state of the lost thing that
 * BleAdvertiseManager holds and the isPelleTia flag.
 */
package ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.coloros.findmyphone.api.lost.StartBleBroadcastType;
import com.coloros.findmyphone.api.lost.StopBleAdvertiseType;
import com.heytap.finding.ownercore.lost.ILostThing;
import com.oplus.StartedApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bluetooth.find.BluetoothFindUtils;
import find.helper.CommonUtils;
import find.helper.FindSwitchMergeCheckHelper;
import pelletia.BleAdvertiseManager;
import standin.cloud.CloudServer;

/**
 * Lost mode ("PelleTia") of a joined phone from the app's entry (BluetoothFindUtils): starting it puts the lost
 * thing into its advertising state (LostModeAdvertiseTest checks the advertised frame), stopping it turns it off;
 * the lost flag follows.
 */
@RunWith(RobolectricTestRunner.class)
public class LostModeBroadcastTest extends StartedApp {

    /**
     * Authority of the provider that hands out the keys kept by a join.
     */
    private static final Uri FIND_PROVIDER = Uri.parse("content://com.oplus.galvetro.FindProvider");

    @Before
    public void joinFirst() throws Exception {
        CloudServer.startDefault();
        CommonUtils.setStatementAccepted(true, 0);
        signIn("owner@example.org", null, "tok-lost", "2002");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        FindSwitchMergeCheckHelper.openFindNetworkSwitch(app, "track-lost", "test");
        // Polls every 100 ms for up to 30 seconds; a non-empty keyRotationKeyFast means the join
        // finished and its keys were stored.
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            Bundle keys = app.getContentResolver().call(FIND_PROVIDER, "getJoinData", null, null);
            if (keys != null && !TextUtils.isEmpty(keys.getString("keyRotationKeyFast"))) {
                return;
            }
            Thread.sleep(100);
        }
        // Failing here keeps the lost-mode test from running on a phone without join keys.
        throw new AssertionError("the phone did not join");
    }

    @After
    public void tearDown() {
        // Signs out so the next test is signed in only by its own setup.
        signOut();
    }

    /** The state of the lost thing that the app's lost mode drives (it advertises while not OFF). */
    private static String lostState() {
        // With no lost thing created yet, the state counts as OFF.
        return BleAdvertiseManager.getLostThing2() == null ? ILostThing.LOST_STATE_OFF
                : BleAdvertiseManager.getLostThing2().getLostState();
    }

    @Test
    public void lostModeStartsAndStopsAdvertising() throws Exception {
        // Starting with the SIM_ABSENT reason is expected to move the lost thing to DETACHED.
        BluetoothFindUtils.startStopBleBroadcast(true, StartBleBroadcastType.SIM_ABSENT.toString());
        waitFor(() -> ILostThing.LOST_STATE_DETACHED.equals(lostState()));
        assertTrue(BluetoothFindUtils.isPelleTia());
        assertEquals(ILostThing.LOST_STATE_DETACHED, lostState());

        // Stopping with the user's un-lost reason is expected to bring it back to OFF and clear
        // the flag.
        BluetoothFindUtils.startStopBleBroadcast(false, StopBleAdvertiseType.USER_SET_UN_LOST.toString());
        waitFor(() -> ILostThing.LOST_STATE_OFF.equals(lostState()));
        assertFalse(BluetoothFindUtils.isPelleTia());
        assertEquals(ILostThing.LOST_STATE_OFF, lostState());
    }
}
