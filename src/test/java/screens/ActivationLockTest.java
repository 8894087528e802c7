package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.google.gson.JsonObject;
import com.oplus.findmyphone.activity.BootVerifyPasswordPage;
import com.oplus.galvetro.boot.activation.view.NumericVerifyActivity;
import com.oplus.usercenter.sdk.findphoneverify.view.UCBootRegAccountVerifyView;
import com.oplus.StartedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.nio.charset.StandardCharsets;

import find.provider.FindProviders;
import findswitch.api.FindSwitchApi;
import keyguard.KeyguardUtil;
import standin.cloud.SwitchEndpoints;

/**
 * The setup wizard's activation-lock page on a reset phone whose finding is on: a wrong account password is
 * refused; the right one (checked by the account server) closes finding with its ticket and the wizard goes on.
 * The other way, the old lock-screen PIN that the secure storage still takes, does the same.
 * A new captcha that fails to decode leaves no recycled picture in the page's captcha view.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationLockTest extends StartedApp {

    private static final String NEXT_PAGE = "com.coloros.bootreg.wizard.NEXT";

    @After
    public void tearDown() {
        endProcess();
    }

    @Test
    public void thePageVerifiesTheAccountPasswordAndMovesOn() throws Exception {
        signIn("owner@example.com", "Owner", "screens-token", "1213");
        System.setProperty("stub.account.password", "screens-secret");
        validatedWifi();
        agreed(true);
        findingOn("screens-boot-on");
        String deviceId = FindRpmbApi.getDeviceId(app).getData();
        assertTrue(SwitchEndpoints.isOpen(deviceId));

        BootVerifyPasswordPage page = resetAndStartPage();
        View content = page.contentFragment.requireView();
        EditText password = content.findViewById(R.id.pwd_edit_view);

        // A wrong password: the account server refuses it, the page says so, finding stays on.
        password.setText("wrong-pass");
        assertTrue(page.nextButton.isEnabled());
        page.nextButton.performClick();
        waitFor(() -> content.findViewById(R.id.boot_lock_failed).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, content.findViewById(R.id.boot_lock_failed).getVisibility());
        assertFalse(page.isFinishing());
        assertTrue(SwitchEndpoints.isOpen(deviceId));

        // The right one: its ticket closes finding on the cloud, and the wizard's next page starts.
        password.setText("screens-secret");
        page.nextButton.performClick();
        waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        assertTrue(server.calls().contains("/v4.0/bootstrap-verify-passwd"));
        assertFalse(SwitchEndpoints.isOpen(deviceId));
        assertTrue(FindSwitchApi.isOff(FindSwitchApi.queryState(app)));
        assertEquals(NEXT_PAGE, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void theOldLockScreenPinClosesFindingAndMovesOn() {
        signIn("owner@example.com", "Owner", "screens-token", "1213");
        validatedWifi();
        agreed(true);
        findingOn("screens-boot-pin");
        String deviceId = FindRpmbApi.getDeviceId(app).getData();
        // The owner's six-digit lock-screen PIN, which the secure storage took when it was set.
        assertTrue(KeyguardUtil.applyCredential("258025".getBytes(StandardCharsets.UTF_8), "258025", app));

        // While the secure storage still takes that PIN, the page offers it; its entry opens the PIN page.
        BootVerifyPasswordPage page = resetAndStartPage();
        View entry = page.contentFragment.requireView().findViewById(R.id.boot_lock_credential);
        waitFor(() -> entry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(2000, asked.requestCode);
        NumericVerifyActivity verify = Robolectric.buildActivity(NumericVerifyActivity.class, asked.intent).setup().get();
        ViewGroup keys = verify.findViewById(R.id.bootreg_verify_numeric);

        // A wrong PIN: the secure storage gives no unlock cipher, the PIN page says so, finding stays on.
        type(keys, "111111");
        assertEquals(verify.getString(R.string.activation_verify_failed_tips), verify.getSubText().getText().toString());
        assertFalse(verify.isFinishing());
        assertTrue(SwitchEndpoints.isOpen(deviceId));

        // The right one: its cipher closes finding on the cloud; back on the page, the wizard's next page starts.
        type(keys, "258025");
        waitFor(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertFalse(SwitchEndpoints.isOpen(deviceId));
        assertTrue(FindSwitchApi.isOff(FindSwitchApi.queryState(app)));
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, null);
        waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals(NEXT_PAGE, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aCaptchaThatFailsToDecodeLeavesNoRecycledPictureOnThePage() {
        signIn("owner@example.com", "Owner", "screens-token", "1213");
        validatedWifi();
        agreed(true);
        findingOn("screens-boot-captcha");
        // The account server's next captcha is not a picture (as a device decodes it).
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        JsonObject data = new JsonObject();
        data.addProperty("base64Captcha", "bm90IGEgcGljdHVyZQ==");
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", data);
        server.register("/base64-captcha", request -> answer);

        BootVerifyPasswordPage page = resetAndStartPage();
        View content = page.contentFragment.requireView();
        UCBootRegAccountVerifyView verifyView = content.findViewById(R.id.boot_lock_verify_view);
        // The account server asked for a captcha (a 1x1 PNG); the user taps it for another one.
        verifyView.needToVerifyCode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
        View refresh = content.findViewById(R.id.img_refresh_verifycode);
        ImageView picture = refresh.findViewById(R.id.verify_code);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        refresh.performClick();
        waitFor(() -> server.calls().contains("/base64-captcha")
                && refresh.findViewById(R.id.uc_login_loading_bar).getVisibility() == View.GONE);

        assertTrue(server.calls().contains("/base64-captcha"));
        Drawable shown = picture.getDrawable();
        assertFalse(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() != null
                && ((BitmapDrawable) shown).getBitmap().isRecycled());
    }

    /** The phone is reset (nobody signed in; the account service still knows the account); the wizard starts the page. */
    private BootVerifyPasswordPage resetAndStartPage() {
        System.clearProperty("stub.account.token");
        FindProviders.getAccountProvider(app).refreshAccountState();

        // The wizard starts the page by name (declared, exported) with the next page's action.
        Intent start = new Intent().setClassName(app, BootVerifyPasswordPage.class.getName())
                .putExtra("connect_successful", NEXT_PAGE);
        ResolveInfo declared = app.getPackageManager().resolveActivity(start, 0);
        assertNotNull(declared);
        assertTrue(declared.activityInfo.exported);
        BootVerifyPasswordPage page = Robolectric.buildActivity(BootVerifyPasswordPage.class, start).setup().get();
        waitFor(() -> page.fragmentContainer.getVisibility() == View.VISIBLE);
        return page;
    }

    /** Taps the PIN on the page's keypad (keys 1-9, then the left key, 0 and the right key). */
    private static void type(ViewGroup keys, String pin) {
        for (char c : pin.toCharArray()) {
            keys.getChildAt(c == '0' ? 10 : c - '1').performClick();
        }
    }
}
