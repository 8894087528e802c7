/*
 * These tests start from launch() after setUp has signed in with two devices. They drive screens
 * through the base class's helpers (shown, texts, screen, clickText, idle, waitFor) and read
 * server.state to see what reached the cloud. lastStarted drains the app's started-activity queue
 * and returns the last matching start; each screen it returns is then built by hand from that
 * intent. Tests that change the cloud's account or config undo the change in a finally block.
 * relaunchWithNotice replaces the home screen's controller with a new one.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.garberex.appcompat.edittext.COUIInputView;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.oplus.common.ui.MoreSettingActivity;
import com.oplus.common.ui.MoreSettingFragment;
import com.oplus.common.utils.PrivacyPolicyUtils;
import com.oplus.findphone.client.map.FindMainActivity;
import com.oplus.findphone.client.ui.EmergencySettingActivity;
import com.oplus.findphone.client.ui.fragment.EmergencySettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.crash.AppConfig;
import find.helper.CommonUtils;
import find.provider.FindProviders;
import findswitch.api.FindSwitchApi;
import pretoken.PreTokenUtil;
import standin.cloud.SwitchEndpoints;

/**
 * Settings and consent jobs from the launcher, signed in, the stand-in cloud holding the account's phones and watch:
 * the notification number, More settings from the Mine tab, withdrawing consent, the terms-update notice.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends home.LauncherApp {

    @Before
    public void setUp() {
        // Every test begins signed in, with the cloud holding the account's devices; the password
        // is what each verify page accepts.
        signedInWithTwoDevices();
        System.setProperty("stub.account.password", "screens-secret");
    }

    @After
    public void endApp() {
        // Runs after each test, failed ones included.
        endProcess();
    }

    /** The activity that the screen started last (earlier starts passed over). */
    private Intent lastStarted(Activity activity, Class<?> type) {
        // found keeps the last match, so an earlier start of the same class is overwritten.
        Intent found = null;
        // The loop drains the whole queue, so these starts are gone for any later lookup.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            // A start with no component compares as null and never matches.
            found = type.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()) ? i : found;
        }
        // On failure the message carries a dump of the screen that should have started it.
        assertNotNull(type.getSimpleName() + " was started from: " + screen(activity), found);
        return found;
    }

    @Test
    public void theNotificationNumberIsTypedCheckedSavedAndShownAgain() {
        // The phone is offline: its page offers the notification (when it is back online) settings.
        JsonObject offline = new JsonObject();
        offline.addProperty("onlineStatus", 0);
        // The cloud holds the offline state before launch, so the home list reads the phone as
        // offline.
        server.state.putDevice(TOKEN, "phone-2", offline);
        Activity page = openNotice(launch());
        clickText(page, page.getString(R.string.set_notify_phone_number));
        // The number dialog is the latest dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        COUIInputView input = dialog.findViewById(R.id.couiInputView);
        assertNotNull("the dialog has the number's input", input);
        // A wrong number is refused with the code's error; the dialog stays.
        input.getEditText().setText("12345");
        // A five-digit number fails the check, so the click neither closes the dialog nor sends
        // anything.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertTrue(texts(input), texts(input).contains(page.getString(R.string.dialog_input_correct_phone_number)));
        // Nothing was saved: the account still has no notifyNumber.
        assertFalse(server.state.account(TOKEN).has("notifyNumber"));
        // A right one is saved to the cloud and shown on the page again.
        input.getEditText().setText("13812345678");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save is asynchronous: the test waits until the cloud has the key, then idles so the
        // page can show it.
        waitFor(() -> server.state.account(TOKEN).has("notifyNumber"));
        idle();
        assertEquals("13812345678", server.state.account(TOKEN).get("notifyNumber").getAsString());
        assertTrue(screen(page), screen(page).contains("13812345678"));
        assertTrue(screen(page), screen(page).contains(page.getString(R.string.phone_number_set)));
    }

    /** The offline phone's detail, then its notification settings page. */
    private EmergencySettingActivity openNotice(FindMainActivity home) {
        // The list is searched only among views currently shown.
        RecyclerView list = home.findViewById(R.id.pull_refresh_list);
        // The match is the clickable device container whose texts include "Second phone"; if none
        // matches, the error carries the screen dump.
        View phone = shown(list, new ArrayList<>()).stream().filter(v -> v.getId() == R.id.device_clickable_container
                && texts(v).contains("Second phone")).findFirst().orElseThrow(() -> new AssertionError(screen(home)));
        phone.performClick();
        idle();
        clickText(home, home.getString(R.string.pref_notice));
        // A start only queues its intent, so the settings page is built by hand from the intent
        // the detail started.
        EmergencySettingActivity page = Robolectric.buildActivity(EmergencySettingActivity.class,
                lastStarted(home, EmergencySettingActivity.class)).setup().get();
        idle();
        return page;
    }

    private static boolean remindOn(EmergencySettingActivity page) {
        // Reads the online-reminder switch from the fragment in the page's fragment container.
        return ((EmergencySettingFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .mOnlineRemindSwitchPref.isChecked();
    }

    @Test
    public void theOnlineReminderTurnsOnAndOffAndStaysSoWhenOpenedAgain() {
        JsonObject offline = new JsonObject();
        offline.addProperty("onlineStatus", 0);
        server.state.putDevice(TOKEN, "phone-2", offline);
        // The finally block below resets this value so later tests do not see it.
        server.state.putAccountValue(TOKEN, "email", new JsonPrimitive("contact@example.com")); // set before
        try {
            EmergencySettingActivity page = openNotice(launch());
            // The first pass turns the reminder on and the second turns it off, each checked after
            // a fresh reopen.
            for (boolean on : new boolean[] {true, false}) {
                // The lambda below cannot capture page, which is reassigned each pass, so this
                // effectively-final copy is used.
                EmergencySettingActivity tapped = page;
                clickText(tapped, tapped.getString(R.string.pref_online_remind));
                // The wait ends only when the switch and the cloud's onlineRemindStatus agree: 1
                // for on, 0 for off.
                waitFor(() -> remindOn(tapped) == on && server.state.device(TOKEN, "phone-2").get("onlineRemindStatus")
                        .getAsInt() == (on ? 1 : 0));
                // Opened again, from a new home screen: the detail reads the reminder back from the cloud.
                tapped.finish();
                // Ends the current home screen's lifecycle before a new one is launched.
                controller.pause().stop().destroy();
                FindMainActivity home = launch();
                page = openNotice(home);
                // The home screen's detail shows the open text when the reminder is on and the
                // close text when it is off.
                assertTrue(screen(home), screen(home).contains(home.getString(on ? R.string.open : R.string.close)));
                assertEquals(on, remindOn(page));
            }
        } finally {
            server.state.putAccountValue(TOKEN, "email", JsonNull.INSTANCE);
        }
    }

    /** The Mine tab's toolbar shows its settings item, which opens More settings. */
    private MoreSettingActivity openMoreSettings(FindMainActivity home) {
        COUINavigationView nav = home.findViewById(R.id.bottom_navigation);
        // Selecting the Mine tab swaps in its toolbar; idle lets the swap finish.
        nav.setSelectedItemId(R.id.action_mine);
        idle();
        // The toolbar is any shown Toolbar whose menu has the settings item; null fails the
        // assertion below with a screen dump.
        Toolbar toolbar = shown(home.getWindow().getDecorView(), new ArrayList<>()).stream()
                .filter(v -> v instanceof Toolbar && ((Toolbar) v).getMenu().findItem(R.id.settings_title) != null)
                .map(v -> (Toolbar) v).findFirst().orElse(null);
        assertNotNull("the Mine tab shows its toolbar with the settings item: " + screen(home), toolbar);
        assertTrue(toolbar.isShown() && toolbar.getMenu().findItem(R.id.settings_title).isVisible());
        // Triggers the menu item as a tap would, through the menu's own dispatch.
        toolbar.getMenu().performIdentifierAction(R.id.settings_title, 0);
        idle();
        MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class,
                lastStarted(home, MoreSettingActivity.class)).setup().get();
        idle();
        return settings;
    }

    @Test
    public void withdrawingConsentAsksThePasswordClosesFindingAndTheApp() throws Exception {
        FindMainActivity home = launch();
        // Finding must be on so that withdrawing consent has a switch to close.
        findingOn("screens-withdraw");
        String deviceId = FindRpmbApi.getDeviceId(app).getData();
        assertTrue(SwitchEndpoints.isOpen(deviceId));
        MoreSettingActivity settings = openMoreSettings(home);
        MoreSettingFragment fragment = (MoreSettingFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.more_container);

        // A wrong password is refused: finding stays on, consent stays.
        withdraw(settings, fragment, "wrong");
        assertTrue(SwitchEndpoints.isOpen(deviceId));
        // The terms stay accepted after the refused attempt.
        assertTrue(CommonUtils.isTermsAccepted());

        withdraw(settings, fragment, "screens-secret");
        waitFor(() -> !SwitchEndpoints.isOpen(deviceId) && PreTokenUtil.getCloseRetryBean() == null);
        // A successful withdrawal closes both the settings screen and the home screen.
        waitFor(() -> settings.isFinishing() && home.isFinishing());
        assertTrue(FindSwitchApi.isOff(FindSwitchApi.queryState(app)));
        // The accepted-terms flag is cleared locally.
        assertFalse(CommonUtils.isTermsAccepted());
    }

    /** Withdraw consent: the notice that the cloud answers, its withdraw button, the account's verify page. */
    private void withdraw(MoreSettingActivity settings, MoreSettingFragment fragment, String password)
            throws Exception {
        clickText(settings, settings.getString(R.string.find_prf_revocation_protocol));
        // The notice is shown only after the cloud answers, so the test waits for it instead of
        // idling.
        waitFor(() -> fragment.isBottomDialogShowing());
        AlertDialog notice = fragment.mBottomSheetDialog;
        assertTrue(texts(notice.getWindow().getDecorView()), texts(notice.getWindow().getDecorView()).contains("Withdraw consent"));
        // The negative button is the notice's withdraw button.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The verify page is the last VerifySystemBasicMainActivity started from settings.
        verifyWithPassword(lastStarted(settings, com.platform.usercenter.sdk.verifysystembasic.ui
                .VerifySystemBasicMainActivity.class), password);
        idle();
    }

    @Test
    public void aNewerTermsVersionOnLaunchAsksAgainUntilAgreed() {
        launch();
        // The terms the user agreed to on consent; the cloud then publishes the next version.
        String userId = FindProviders.getAccountProvider(app).getOpenId(app);
        // The locally stored version is keyed by the account's open id.
        int agreed = PrivacyPolicyUtils.getLocalProtectionLawVersion(userId);
        // The cloud publishes one version past the agreed one; with 3 agreed, for example, the
        // notice reads "Terms updated to version 4".
        int newer = agreed + 1;
        server.state.commonConfig.put("protocolVersion", String.valueOf(newer));
        try {
            // The next start shows the notice; Disagree closes the home screen.
            Dialog notice = relaunchWithNotice();
            assertTrue(texts(notice.getWindow().getDecorView()), texts(notice.getWindow().getDecorView())
                    .contains("Terms updated to version " + newer));
            ((AlertDialog) notice).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertTrue(controller.get().isFinishing());
            // Disagreeing stores nothing: the local version stays at the agreed one.
            assertEquals(agreed, PrivacyPolicyUtils.getLocalProtectionLawVersion(userId));
            // Started again, the notice is back; Agree stores the new version and the home screen goes on.
            ((AlertDialog) relaunchWithNotice()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // Agreeing stores the cloud's version locally, so the next launch would not ask again.
            assertEquals(newer, PrivacyPolicyUtils.getLocalProtectionLawVersion(userId));
            assertFalse(controller.get().isFinishing());
        } finally {
            // Removes the published version so later launches in other tests see none.
            server.state.commonConfig.remove("protocolVersion");
        }
    }

    /** A new process: the launcher starts the home screen, which shows the terms notice. */
    private Dialog relaunchWithNotice() {
        // The old home screen is destroyed before the new one is built.
        controller.pause().stop().destroy();
        AppConfig.getInstance().setEnabled(false);
        // The intent has the shape the launcher sends: ACTION_MAIN, CATEGORY_LAUNCHER and an
        // explicit component.
        controller = Robolectric.buildActivity(FindMainActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName(app, FindMainActivity.class))).setup();
        // The terms check runs asynchronously, so the test waits until the dialog exists and is
        // showing.
        waitFor(() -> controller.get().licenceDialog != null && controller.get().licenceDialog.isShowing());
        return controller.get().licenceDialog;
    }
}
