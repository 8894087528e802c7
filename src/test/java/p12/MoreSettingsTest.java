package p12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.oplus.common.ui.MoreSettingActivity;
import com.oplus.common.ui.MoreSettingFragment;
import com.oplus.StartedApp;
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySystemBasicMainActivity;
import com.platform.usercenter.sdk.verifysystembasic.ui.webview.VerifySysWebExtActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import find.provider.FindProviders;
import findswitch.api.FindSwitchApi;
import kvstore.KvManager;
import obrivo.SwitchCloseProcess;
import obrivo.SwitchOpenProcess;
import pretoken.PreTokenUtil;
import standin.account.AccountVerifyPage;
import standin.cloud.SwitchEndpoints;

/** More settings: with finding on, its find switch turned off (and the account password verified) closes finding. */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingsTest extends StartedApp {

    @After
    public void tearDown() {
        SwitchOpenProcess.step2Running.set(false);
        SwitchCloseProcess.step2Running.set(false);
        KvManager.instance = null;
        signOut();
        System.clearProperty("stub.account.password");
        FindProviders.getAccountProvider(app).refreshAccountState();
    }

    @Test
    public void theFindSwitchClosesFindingAfterTheAccountPasswordCheck() throws Exception {
        signIn("owner@example.com", "Owner", "p12-token", "1212");
        System.setProperty("stub.account.password", "p12-secret");
        validatedWifi();
        agreed(true);
        // Finding is on.
        findingOn("p12-on");
        String deviceId = FindRpmbApi.getDeviceId(app).getData();
        assertTrue(SwitchEndpoints.isOpen(deviceId));

        MoreSettingActivity activity = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        idle();
        MoreSettingFragment fragment = (MoreSettingFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.more_container);
        assertTrue(fragment.mFindFunctionPref.isChecked());

        // A wrong account password leaves finding on.
        turnOffAndVerify(app, fragment, "wrong");
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.mFindFunctionPref.isChecked());
        assertTrue(SwitchEndpoints.isOpen(deviceId));

        turnOffAndVerify(app, fragment, "p12-secret");
        waitFor(() -> !SwitchEndpoints.isOpen(deviceId) && PreTokenUtil.getCloseRetryBean() == null);
        idle();

        assertFalse(fragment.mFindFunctionPref.isChecked());
        assertTrue(FindSwitchApi.isOff(FindSwitchApi.queryState(app)));
        assertFalse(SwitchEndpoints.isOpen(deviceId));
    }

    /** The user taps the switch, confirms the warning and types the password on the account's verify page. */
    private static void turnOffAndVerify(Application app, MoreSettingFragment fragment, String password)
            throws Exception {
        fragment.mFindFunctionPref.performClick();
        idle();
        fragment.mDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent toVerify = shadowOf(app).getNextStartedActivity();
        assertEquals(VerifySystemBasicMainActivity.class.getName(), toVerify.getComponent().getClassName());
        VerifySystemBasicMainActivity main = Robolectric.buildActivity(VerifySystemBasicMainActivity.class, toVerify)
                .setup().get();
        ShadowActivity.IntentForResult pageRequest = shadowOf(main).getNextStartedActivityForResult();
        VerifySysWebExtActivity page = Robolectric.buildActivity(VerifySysWebExtActivity.class, pageRequest.intent)
                .setup().get();
        idle();
        WebView web = findWebView(page.getWindow().getDecorView());
        Object bridge = shadowOf(web).getJavascriptInterface("VerifySys");
        bridge.getClass().getMethod("onFinish", String.class).invoke(bridge,
                AccountVerifyPage.submit(shadowOf(web).getLastLoadedUrl(), password));
        idle();
        shadowOf(main).receiveResult(pageRequest.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle();
    }

    private static void idle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
