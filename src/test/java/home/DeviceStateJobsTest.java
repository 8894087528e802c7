package home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.google.gson.JsonObject;
import com.oplus.common.utils.ClientIdUtils;
import com.oplus.findphone.client.map.FindMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.util2.SystemUtils;
import standin.cloud.InstructionEndpoints;

/**
 * The Device tab's jobs that hang on what the cloud holds for a device (its commands, its history, its place in
 * the account), from the launcher, signed in, with the stand-in server holding two devices.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStateJobsTest extends LauncherApp {

    @Before
    public void setUp() {
        signedInWithTwoDevices();
        System.setProperty("stub.account.password", "home-secret");
        clearCommands();
    }

    @After
    @Override
    public void tearDown() {
        super.tearDown();
        endProcess();
        clearCommands();
    }

    /** The cloud holds no commands of other tests (one sent with no unique id reaches any phone). */
    private void clearCommands() {
        InstructionEndpoints.Store store = InstructionEndpoints.store(server);
        synchronized (store) {
            store.pending.clear();
        }
    }

    private boolean pending(String deviceId, InstructionType type) {
        InstructionEndpoints.Store store = InstructionEndpoints.store(server);
        synchronized (store) {
            return store.pending.stream().anyMatch(p -> deviceId.equals(p.deviceId) && p.instructionType == type.getCode());
        }
    }

    /** The innermost shown list that holds the text. */
    private static RecyclerView list(FindMainActivity activity, String text) {
        return (RecyclerView) shown(activity.getWindow().getDecorView(), new ArrayList<>()).stream()
                .filter(v -> v instanceof RecyclerView && texts(v).contains(text)).reduce((a, b) -> b).orElse(null);
    }

    /** The phone tells the cloud what it supports (the Device tab offers what its flags allow). */
    private void supports(int flags) {
        JsonObject fields = new JsonObject();
        fields.addProperty("support", flags);
        server.state.putDevice(TOKEN, "phone-2", fields);
    }

    @Test
    public void anEraseTheOwnerAskedForShowsAsErasingAndCanBeStopped() {
        supports(0x80); // stop erase
        // The owner asked to erase the phone from another device: the cloud holds the command for it.
        InstructionEndpoints.queue(server, "phone-2", "", InstructionType.ERASE_DATA.getCode(), "", "home-erase");
        FindMainActivity activity = launch();
        clickText(activity, "Second phone");
        String erasing = activity.getString(R.string.device_erasing_state);
        assertTrue(screen(activity), screen(activity).contains(erasing));

        activity.findViewById(R.id.settings_item).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View stop = sheet.findViewById(R.id.btn_stop_format);
        assertNotNull("the waiting-erase panel offers stop", stop);
        stop.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();

        assertFalse("the cloud no longer holds the erase", pending("phone-2", InstructionType.ERASE_DATA));
        assertFalse(screen(activity), screen(activity).contains(erasing));
    }

    @Test
    public void missedCommandsOfThisPhoneAreFetchedAndRunFromTheHomeScreen() {
        agreed();
        findingOn("home-on");
        ClientIdUtils.deviceId = ""; // a new process: its id is read again, from the secure storage
        String deviceId = FindRpmbApi.getDeviceId(app).getData();
        SystemUtils.openLockDeadState(app);
        // Unlock was sent to this phone while it was away: no push reached it.
        InstructionEndpoints.queue(server, deviceId, FindRpmbApi.getUniqueId(app).getData(),
                InstructionType.SET_IXROLIO.getCode(), "", "home-missed");

        launch();
        ThingMineTabJobsTest.waitFor(() -> !pending(deviceId, InstructionType.SET_IXROLIO));

        assertFalse(SystemUtils.isLockDeadStateEnabled(app));
    }

    @Test
    public void historyRowsAreDatedAndThePageAfterTheFirstContinuesIt() {
        long now = System.currentTimeMillis();
        server.state.clearLocations("phone-2");
        for (int i = 1; i <= 25; i++) {
            server.state.addLocation("phone-2", "39.91,116.4" + i % 10, "Street " + i, 1, now - (25 - i) * 60_000L);
        }
        FindMainActivity activity = launch();
        clickText(activity, "Second phone");
        clickText(activity, activity.getString(R.string.find_my_device_history));
        String day = new SimpleDateFormat("yyyy/M/d", Locale.getDefault()).format(new Date(now));
        assertTrue(screen(activity), screen(activity).contains(day) && !screen(activity).contains("1970/1/1"));

        // The user scrolls to the end of page 1, which loads page 2, then to its end.
        RecyclerView rows = list(activity, "Street 25");
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        idle();
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        idle();
        assertTrue("the oldest place ends the list: " + screen(activity), screen(activity).contains("Street 1|"));
    }

    @Test
    public void aRemovedDeviceStaysGone() throws Exception {
        supports(0x20); // remove
        FindMainActivity activity = launch();
        clickText(activity, "Second phone");
        clickText(activity, activity.getString(R.string.force_delete_the_device));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier screens
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // The account verifies twice: the password, then the password again for the remove itself.
        for (int i = 0; i < 2; i++) {
            Intent toVerify = shadowOf(app).getNextStartedActivity();
            assertNotNull("verification " + (i + 1), toVerify);
            verifyWithPassword(toVerify, "home-secret");
            idle();
        }

        assertTrue("the remove command was sent", pending("phone-2", InstructionType.REMOVE_DEVICE));
        assertNull(server.state.device(TOKEN, "phone-2"));
        idle();
        assertFalse(screen(activity), screen(activity).contains("Second phone"));
    }

    @Test
    public void thisPhonesLostModeAndEraseShowInItsDetail() {
        agreed();
        findingOn("home-on");
        ClientIdUtils.deviceId = "";
        String deviceId = FindRpmbApi.getDeviceId(app).getData();
        String name = server.state.device(TOKEN, deviceId).get("deviceName").getAsString();
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        // Lost mode was sent to this phone while it was away; it runs it when the app starts and reports it on.
        InstructionEndpoints.queue(server, deviceId, FindRpmbApi.getUniqueId(app).getData(),
                InstructionType.SET_LOST.getCode(), "13800138000#unused", "home-lost");
        FindMainActivity activity = launch();
        ThingMineTabJobsTest.waitFor(() -> !pending(deviceId, InstructionType.SET_LOST));
        clickText(activity, name);
        assertTrue(screen(activity), screen(activity).contains(activity.getString(R.string.lock_phone_op_ing)));

        controller.pause().stop().destroy();
        InstructionEndpoints.queue(server, deviceId, FindRpmbApi.getUniqueId(app).getData(),
                InstructionType.ERASE_DATA.getCode(), "", "home-erase");
        activity = launch();
        ThingMineTabJobsTest.waitFor(() -> !pending(deviceId, InstructionType.ERASE_DATA));
        clickText(activity, name);
        assertFalse(screen(activity), screen(activity).contains(activity.getString(R.string.ring_phone)));
        RecyclerView details = list(activity, activity.getString(R.string.pref_device_clues));
        details.scrollBy(0, details.getHeight() / 2); // the user scrolls down the detail
        idle();
        assertTrue(screen(activity), screen(activity).contains(activity.getString(R.string.status_13)));
    }
}
