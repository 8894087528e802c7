/*
 * Robolectric tests that walk the verify chain one activity at a time. The caller starts the SDK's
 * main activity, which starts the web page for a result. Each test drives the page, hands its
 * result back to the main activity by hand, and checks what reached the shared callback. openPage
 * stores the main activity and the page request in fields that the tests reuse afterwards, so it
 * must run before receiveResult.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.coloros.findmyphone.api.interfaces.IAccountProvider;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessExtraParams;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig;
import com.platform.usercenter.sdk.verifysystembasic.opensdk.AccountVerifyAgent;
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySystemBasicMainActivity;
import com.platform.usercenter.sdk.verifysystembasic.ui.webview.VerifySysWebExtActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import account.verify.AccountVerifyHandler;

/**
 * Account re-verification: the verify flow opens its page, the page ends with a ticket (or the user backs out),
 * and the caller's callback gets the result.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountVerifyFlowTest {

    /**
     * Slot 0 holds which callback ran and slot 1 its token or error code; a cancel leaves slot 1
     * null.
     */
    private final String[] result = new String[2];

    /**
     * JUnit makes a new test instance for each test, so neither this callback nor result carries
     * over between tests.
     */
    private final IAccountProvider.VerifyCallback callback = new IAccountProvider.VerifyCallback() {
        @Override
        public void onVerifySuccess(String token) {
            result[0] = "success";
            result[1] = token;
        }

        @Override
        public void onVerifyFailure(String errorCode, String errorMsg) {
            result[0] = "failure";
            result[1] = errorCode;
        }

        @Override
        public void onVerifyCancel() {
            result[0] = "cancel";
        }
    };

    /** Starts a verify for request code 1006 and returns the opened verify page. */
    private VerifySysWebExtActivity[] openPage(Activity caller) {
        // The handler is begun with the callback under request code 1006 and then passed to
        // startOperateVerify, which connects the SDK's outcome to callback.
        AccountVerifyHandler handler = new AccountVerifyHandler(caller);
        handler.begin(callback, "1006");
        // Same request code as given to begin; the business id is what the page URL is later
        // expected to carry.
        VerifyBusinessParamConfig config = new VerifyBusinessParamConfig.Builder().addUserToken("token-1")
                .businessId("scene-1006").appId("app").requestCode("1006").create();
        AccountVerifyAgent.startOperateVerify(caller, config, handler, false, new VerifyBusinessExtraParams());

        // Robolectric records started activities instead of running them, so each activity in the
        // chain is built by hand from its recorded intent.
        Intent toMain = shadowOf(caller).getNextStartedActivity();
        assertEquals(VerifySystemBasicMainActivity.class.getName(), toMain.getComponent().getClassName());
        mainActivity = Robolectric.buildActivity(VerifySystemBasicMainActivity.class, toMain).setup().get();
        // The page is started for a result; pageRequest is kept so that result can be delivered
        // back to the main activity later.
        pageRequest = shadowOf(mainActivity).getNextStartedActivityForResult();
        assertEquals(VerifySysWebExtActivity.class.getName(), pageRequest.intent.getComponent().getClassName());
        return new VerifySysWebExtActivity[] {
                Robolectric.buildActivity(VerifySysWebExtActivity.class, pageRequest.intent).setup().get()};
    }

    private VerifySystemBasicMainActivity mainActivity;
    private ShadowActivity.IntentForResult pageRequest;

    @Test
    public void verifyPageReturnsItsTicketToTheCaller() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VerifySysWebExtActivity page = openPage(caller)[0];
        // Runs posted work, such as the page's URL load, before the WebView is inspected.
        ShadowLooper.idleMainLooper();

        WebView web = findWebView(page.getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("verify/index.html") && url.contains("businessId=scene-1006"));

        // The page ends through its JS bridge with a ticket.
        Object bridge = shadowOf(web).getJavascriptInterface("VerifySys");
        // The bridge comes back as an Object, so onFinish is called by reflection; the JSON
        // carries the ticket under data.ticket.
        bridge.getClass().getMethod("onFinish", String.class).invoke(bridge, "{\"data\":{\"ticket\":\"T-1\"}}");
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());

        // Robolectric does not pass results between activities by itself, so the page's recorded
        // result code and intent are handed to the main activity, which reports to the callback.
        shadowOf(mainActivity).receiveResult(pageRequest.intent, shadowOf(page).getResultCode(),
                shadowOf(page).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("success", result[0]);
        assertEquals("T-1", result[1]);
    }

    @Test
    public void leavingThePageWithoutTicketIsACancel() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VerifySysWebExtActivity page = openPage(caller)[0];
        ShadowLooper.idleMainLooper();

        // Backing out leaves no ticket; the expected outcome is a cancel with no token.
        page.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();

        shadowOf(mainActivity).receiveResult(pageRequest.intent, shadowOf(page).getResultCode(),
                shadowOf(page).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("cancel", result[0]);
        assertNull(result[1]);
    }

    /**
     * Depth-first search of the view tree for the first WebView; returns null if there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
