package location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.findeventdispatch.api.FindDeviceState;
import com.oplus.StartedApp;
import com.oplus.find.service.FindDaemonService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import app.thread.Scheduler2;
import bluetooth.find.BluetoothFindUtils;
import find.helper.FindSwitchMergeCheckHelper;
import findstate.FindDeviceStateManager;
import findswitch.api.FindSwitchApi;
import standin.cloud.SwitchEndpoints;

/**
 * Jobs the phone runs by itself from the system's starts: lost-mode advertising after wrong lock-screen
 * passwords, ended when the user unlocks; the upgrade of a brand's find switch when another app asks for the
 * switch.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSideJobsTest extends StartedApp {

    @After
    public void tearDown() {
        endProcess();
    }

    @Test
    public void unlockingAfterWrongLockPasswordsEndsTheSuspectedLoss() throws Exception {
        // A signed-in phone with Bluetooth on that joined the finding network.
        signIn("owner@example.org", null, "tok-pwd-lock", "2202");
        agreed();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        FindDeviceStateManager.getInstance().mCurState = FindDeviceState.STATE_NORMAL;
        FindSwitchMergeCheckHelper.openFindNetworkSwitch(app, "track-pwd-lock", "test");
        long deadline = System.currentTimeMillis() + 60000;
        while (TextUtils.isEmpty(app.getContentResolver().call(Uri.parse("content://com.oplus.galvetro.FindProvider"),
                "getJoinData", null, null).getString("keyRotationKeyFast")) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }

        // The system tells of too many wrong lock-screen passwords.
        app.sendBroadcast(new Intent("oplus.intent.action.findphone.password_lock"));
        waitFor(() -> BluetoothFindUtils.isPelleTia() && state() == FindDeviceState.STATE_SUSPECTED_LOST);
        assertEquals(FindDeviceState.STATE_SUSPECTED_LOST, state());
        assertTrue(BluetoothFindUtils.isPelleTia());
        // The daemon service was started in the foreground; it watches for the user's unlock.
        Intent daemon = shadowOf(app).getNextStartedService();
        assertEquals(FindDaemonService.class.getName(), daemon.getComponent().getClassName());
        assertTrue(daemon.getBooleanExtra("key_is_foreground_service", false));
        Robolectric.buildService(FindDaemonService.class, daemon).create().startCommand(0, 1);
        waitFor(() -> !Scheduler2.hasUnDoTaskInBgExecutor());

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        waitFor(() -> !BluetoothFindUtils.isPelleTia() && state() == FindDeviceState.STATE_NORMAL);
        assertEquals(FindDeviceState.STATE_NORMAL, state());
        assertFalse(BluetoothFindUtils.isPelleTia());
    }

    @Test
    public void aBrandsFindSwitchThatWasOnIsUpgradedWhenAnotherAppAsks() {
        // The phone of the other brand had its own find switch on, under its device id.
        ShadowBuild.setManufacturer("OnePlus");
        Settings.Secure.putInt(app.getContentResolver(), "customize_galvetro_switch", 1);
        app.getSharedPreferences("galvetro_preferences", 0).edit().putString("pref.save.device.id", "op-22").commit();
        signIn("owner@example.com", "Owner", "tok-upgrade", "2206");
        wifi();
        agreed();

        // The settings ask the shared provider for the find switch: the calibration upgrades the switch first.
        Bundle answer = app.getContentResolver().call(
                Uri.parse("content://com.coloros.findmyphone.provider.SharedProvider"), "getFindSwitch", null, new Bundle());

        assertEquals(200, answer.getInt("code"));
        assertEquals(1, answer.getInt("switchStatus"));
        assertTrue(SwitchEndpoints.isOpen(FindRpmbApi.getDeviceId(app).getData()));
        assertEquals("2206", FindRpmbApi.getSSOID(app).getData());
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "customize_galvetro_switch", -1));
        FindRpmbApi.clearCache(app);
        FindSwitchApi.refresh(app);
        assertTrue(FindSwitchApi.isOn(FindSwitchApi.queryState(app)));
    }

    private static FindDeviceState state() {
        return FindDeviceStateManager.getInstance().getCurrentState();
    }
}
