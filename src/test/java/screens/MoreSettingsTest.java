/*
 * The test extends StartedApp for its sign-in, network, consent and finding helpers, for app and
 * waitFor, and for endProcess. It turns finding on, opens More settings and drives the find switch
 * twice: first with a wrong password, then with the right one. After each attempt it checks the
 * switch, the local find state and the cloud's record for this device. turnOffAndVerify holds the
 * tap, confirm and verify sequence, and idle() advances the main looper between steps.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.oplus.common.ui.MoreSettingActivity;
import com.oplus.common.ui.MoreSettingFragment;
import com.oplus.StartedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import findswitch.api.FindSwitchApi;
import pretoken.PreTokenUtil;
import standin.cloud.SwitchEndpoints;

/** More settings: with finding on, its find switch turned off (and the account password verified) closes finding. */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingsTest extends StartedApp {

    @After
    public void tearDown() {
        // Runs after every test, a failing one included, so the next test does not inherit this
        // process's state.
        endProcess();
    }

    @Test
    public void theFindSwitchClosesFindingAfterTheAccountPasswordCheck() throws Exception {
        signIn("owner@example.com", "Owner", "screens-token", "1212");
        // The verify page checks typed passwords against this value; the successful attempt below
        // types the same string.
        System.setProperty("stub.account.password", "screens-secret");
        validatedWifi();
        agreed(true);
        // Finding is on.
        findingOn("screens-on");
        // The cloud's switch record is looked up by this device id in every later check.
        String deviceId = FindRpmbApi.getDeviceId(app).getData();
        assertTrue(SwitchEndpoints.isOpen(deviceId));

        MoreSettingActivity activity = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        idle();
        MoreSettingFragment fragment = (MoreSettingFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.more_container);
        // The switch already reflects the finding that was turned on above, before any tap.
        assertTrue(fragment.mFindFunctionPref.isChecked());

        // A wrong account password leaves finding on.
        turnOffAndVerify(app, fragment, "wrong");
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.mFindFunctionPref.isChecked());
        assertTrue(SwitchEndpoints.isOpen(deviceId));

        turnOffAndVerify(app, fragment, "screens-secret");
        // The close's result reaches the switch on the main thread after the cloud has it.
        waitFor(() -> !SwitchEndpoints.isOpen(deviceId) && PreTokenUtil.getCloseRetryBean() == null
                && !fragment.mFindFunctionPref.isChecked());
        // waitFor returns as soon as its condition holds, so a final idle runs any main-thread
        // work posted after that moment.
        idle();

        assertFalse(fragment.mFindFunctionPref.isChecked());
        // The local find state must be off as well, not only the cloud's record.
        assertTrue(FindSwitchApi.isOff(FindSwitchApi.queryState(app)));
        assertFalse(SwitchEndpoints.isOpen(deviceId));
    }

    /** The user taps the switch, confirms the warning and types the password on the account's verify page. */
    private void turnOffAndVerify(Application app, MoreSettingFragment fragment, String password)
            throws Exception {
        // The tap opens the warning dialog, and idle lets it show before its button is read.
        fragment.mFindFunctionPref.performClick();
        idle();
        fragment.mDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The verify page is the next activity started from the app after the confirm;
        // verifyWithPassword completes it with the given password.
        verifyWithPassword(shadowOf(app).getNextStartedActivity(), password);
    }

    private static void idle() {
        // Ten passes of 100 ms each advance the main looper clock by one second in total, running
        // every task due within that time.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }
}
