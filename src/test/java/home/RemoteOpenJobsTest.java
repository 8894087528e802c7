package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.google.gson.JsonObject;
import com.oplus.common.utils.ClientIdUtils;
import com.oplus.findphone.client.map.FindMainActivity;
import com.oplus.findphone.client.ui.RemoteOpenCompleteActivity;
import com.oplus.findphone.client.ui.RemoteOpenInstructionsActivity;
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySystemBasicMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import channel.bridge.ChannelBridge;
import channel.manager.ChannelManager;
import findswitch.api.FindSwitchApi;
import keyguard.KeyguardUtil;
import standin.cloud.SwitchEndpoints;
import web.WebConstant;

/**
 * Turning finding on remotely from the Device tab (launcher, signed in): a phone of the account with finding off shows
 * "Turn on" in the list, which opens the remote turn-on page; there the owner's account check leads to the server's
 * page, where the owner types that phone's lock password, which the phone takes on its push.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteOpenJobsTest extends LauncherApp {

    @After
    public void ownPhone() {
        onPhone(null);
        System.clearProperty("stub.account.password");
    }

    /** The app runs on the phone whose secure storage is in the file (null: this test's own phone). */
    private void onPhone(File storage) {
        if (storage == null) {
            System.clearProperty("stub.rpmb.file");
        } else {
            System.setProperty("stub.rpmb.file", storage.getPath());
        }
        FindRpmbApi.clearCache(app);
        ClientIdUtils.deviceId = "";
        FindSwitchApi.refresh(app);
    }

    private static JsonObject findingOff(String name) {
        JsonObject d = new JsonObject();
        d.addProperty("deviceName", name);
        d.addProperty("deviceType", 2);
        d.addProperty("deviceModel", "model-2");
        d.addProperty("onlineStatus", 1);
        d.addProperty("deviceStatus", 0);
        return d;
    }

    /** The next activity started, skipping others, that is of the class. */
    private static Intent started(Activity from, Class<?> type) {
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /**
     * The owner taps "Turn on" at the phone (the only one with finding off) in the Device tab, agrees on the remote
     * turn-on page that it opens (with the picture the server names for its model) and confirms.
     */
    private RemoteOpenInstructionsActivity confirmTurnOn() {
        FindMainActivity home = launch();
        clickText(home, home.getString(R.string.device_action));
        Intent toPage = started(home, RemoteOpenInstructionsActivity.class);
        String picture = toPage.getStringExtra(RemoteOpenInstructionsActivity.EXTRA_DEVICE_ICON_URL);
        assertTrue(picture, picture.startsWith(server.url()));
        RemoteOpenInstructionsActivity page = Robolectric.buildActivity(RemoteOpenInstructionsActivity.class, toPage)
                .setup().get();
        page.agreeCheckBox.setChecked(true);
        page.confirmButton.performClick();
        idle();
        return page;
    }

    @Test
    public void aPhoneThatNeverReportsItsLockEndsOnTheTimedOutCompletionPage() {
        signedInWithTwoDevices();
        server.state.putDevice(TOKEN, "phone-2", findingOff("Second phone"));
        RemoteOpenInstructionsActivity page = confirmTurnOn();
        // The server answers "processing" while it waits for the phone's report; the page gives up after 60 s.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        idle();
        RemoteOpenCompleteActivity complete = Robolectric.buildActivity(RemoteOpenCompleteActivity.class,
                started(page, RemoteOpenCompleteActivity.class)).setup().get();
        String screen = screen(complete);
        assertTrue(screen, screen.contains(complete.getString(R.string.card_remote_open_result_system_error)));
    }

    @Test
    public void theOwnersTypedLockPinTurnsFindingOnOnTheOtherPhone() throws Exception {
        signedInWithTwoDevices();
        System.setProperty("stub.account.password", "owner-pass");
        String ownId = FindRpmbApi.getDeviceId(app).getData();
        // The account's other phone (its own secure storage), locked with a six-digit PIN, finding off.
        File other = new File(app.getFilesDir(), "other_phone_rpmb.properties");
        onPhone(other);
        String otherId = FindRpmbApi.getDeviceId(app).getData();
        assertTrue(KeyguardUtil.applyCredential("258025".getBytes(StandardCharsets.UTF_8), "258025", app));
        onPhone(null);
        server.state.putDevice(TOKEN, otherId, findingOff("Other phone"));

        RemoteOpenInstructionsActivity page = confirmTurnOn();

        // The server asks the other phone for its lock (QUERY_LOCK push); it reports, and the page's next poll goes on.
        waitFor(() -> ChannelBridge.getRemoteNodeId() != null);
        onPhone(other);
        assertTrue(ChannelManager.getInstance().deliver(
                "{\"pushType\":\"QUERY_LOCK\",\"trackId\":\"t-open\",\"deviceId\":\"" + ownId + "\"}"));
        waitFor(() -> server.calls().contains("/phone/puppet/v4/reportLockScreenStatus"));
        onPhone(null);
        idle();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        // The owner's account check, then the server's remote-boot page for that phone.
        verifyWithPassword(started(page, VerifySystemBasicMainActivity.class), "owner-pass");
        ShadowActivity.IntentForResult boot = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("the remote-boot page was opened", boot);
        Uri url = Uri.parse(boot.intent.getStringExtra(WebConstant.EXTRA_URL));
        assertEquals(server.url() + "find/findremoteboot.html", url.buildUpon().clearQuery().build().toString());
        assertEquals(otherId, url.getQueryParameter("device_id"));

        // The owner types the PIN; the page posts it (no page script runs here, so the test posts as it would).
        JsonObject typed = new JsonObject();
        typed.addProperty("token", TOKEN);
        typed.addProperty("deviceId", url.getQueryParameter("device_id"));
        typed.addProperty("lockScreenPwd", "258025");
        typed.addProperty("language", url.getQueryParameter("OCLOUD-LANG"));
        String answer = post("console/phone/v4/submitLockScreenPwd", typed);
        assertTrue(answer, answer.contains("\"code\":\"200\""));

        assertFalse(SwitchEndpoints.isOpen(otherId));
        // The other phone's VERIFY_LOCK push: it fetches the PIN, its secure storage takes it, and it turns finding on.
        onPhone(other);
        assertTrue(ChannelManager.getInstance().deliver(
                "{\"pushType\":\"VERIFY_LOCK\",\"trackId\":\"t-open\",\"deviceId\":\"" + ownId + "\"}"));
        waitFor(() -> SwitchEndpoints.isOpen(otherId));
        assertTrue("finding is on on the other phone", SwitchEndpoints.isOpen(otherId));
    }

    private String post(String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
