package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import com.heytap.webview.extension.fragment.WebExtFragment;
import com.oplus.common.web.BaseWebExtActivity;
import com.oplus.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The page's find_phone_client.* calls in the host, registered at the app's start (JsApiRegistrar): each goes
 * through the bridge that the host's web view carries and is answered to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgesTest extends StartedApp {

    private static ShadowWebView invoke(BaseWebExtActivity host, String name, String args, String id)
            throws Exception {
        ShadowWebView web = shadowOf(host.fragment.getWebView());
        Object bridge = web.getJavascriptInterface(WebExtFragment.BRIDGE_NAME);
        bridge.getClass().getMethod("invoke", String.class, String.class, String.class).invoke(bridge, name, args, id);
        return web;
    }

    /** A page call through the bridge; returns the answer that reached the page. */
    private static String call(BaseWebExtActivity host, String name, String args, String id) throws Exception {
        ShadowWebView web = invoke(host, name, args, id);
        String mark = "heytapJsApiCallback(\"" + id + "\"";
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            String last = web.getLastEvaluatedJavascript();
            if (last != null && last.contains(mark)) {
                return last;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to " + name);
    }

    @Test
    public void setTitleBarColoursTheHostsTitleBar() throws Exception {
        try (ActivityController<BaseWebExtActivity> c = WebHostTest.open(app, "/find/findlossmode.html")) {
            BaseWebExtActivity host = c.get();
            String answer = call(host, "find_phone_client.setTitleBar",
                    "{\"background\":\"#FF336699\",\"textColor\":\"#FFFFFFFF\",\"dark\":false}", "1");
            assertTrue(answer, answer.contains("{\"code\":0"));
            ShadowLooper.idleMainLooper();
            assertEquals(0xFF336699, ((ColorDrawable) host.titleBarBg.getBackground()).getColor());
        }
    }

    @Test
    public void showToastShowsThePagesMessage() throws Exception {
        try (ActivityController<BaseWebExtActivity> c = WebHostTest.open(app, "/find/findlossmode.html")) {
            String answer = call(c.get(), "find_phone_client.showToast", "{\"message\":\"Phone locked\"}", "2");
            assertTrue(answer, answer.contains("{\"code\":0"));
            assertEquals("Phone locked", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void onFinishClosesTheHostWithThePagesResult() throws Exception {
        try (ActivityController<BaseWebExtActivity> c = WebHostTest.open(app, "/find/findlossmode.html")) {
            BaseWebExtActivity host = c.get();
            invoke(host, "find_phone_client.onFinish", "{\"resultData\":\"locked\"}", "3");
            ShadowLooper.idleMainLooper();
            assertTrue(host.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
            assertEquals("locked", shadowOf(host).getResultIntent().getStringExtra("extra_result_data"));
        }
    }

    @Test
    public void getHeaderJsonAnswersTheAppsHeaders() throws Exception {
        try (ActivityController<BaseWebExtActivity> c = WebHostTest.open(app, "/find/findlossmode.html")) {
            String answer = call(c.get(), "find_phone_client.getHeaderJson", "{}", "4");
            assertTrue(answer, answer.contains("{\"code\":0"));
            assertTrue(answer, answer.contains("\"OCLOUD-PACKAGENAME\":\"com.coloros.galvetro\""));
            assertTrue(answer, answer.contains("\"OCLOUD-LANG\""));
        }
    }

    @Test
    public void getAppInfoAnswersInstalledPackagesAndSkipsOthers() throws Exception {
        try (ActivityController<BaseWebExtActivity> c = WebHostTest.open(app, "/find/findlossmode.html")) {
            String own = app.getPackageName();
            String answer = call(c.get(), "find_phone_client.getAppInfo", "{\"packageNameList\":[{\"packageName\":\""
                    + own + "\"},{\"packageName\":\"no.such.app\"}]}", "5");
            assertTrue(answer, answer.contains("{\"code\":0"));
            assertTrue(answer, answer.contains("\"packageName\":\"" + own + "\""));
            assertTrue(answer, !answer.contains("no.such.app"));
            String empty = call(c.get(), "find_phone_client.getAppInfo", "{\"packageNameList\":[]}", "6");
            assertTrue(empty, !empty.contains("{\"code\":0"));
        }
    }
}
