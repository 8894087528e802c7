package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.webview.extension.activity.DefaultStyleFragment;
import com.heytap.webview.extension.activity.WebExtActivity;
import com.heytap.webview.extension.fragment.WebChromeClient;
import com.heytap.webview.extension.fragment.WebExtFragment;
import com.oplus.StartedApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.prefs.KvUtil;
import standin.cloud.CloudServer;
import web.WebConstant;
import web.WhiteDomainUrlHelper;

/**
 * The in-app web pages as the app's start sets them up (WebSdk.init from the Application): a page of the stand-in
 * server opens in the web SDK's page activity, and the page's calls go through the SDK's dispatch.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends StartedApp {
    @Before
    public void setUp() {
        ShadowLog.clear();
    }

    private ActivityController<WebExtActivity> openPage(String path) {
        Uri uri = Uri.parse(WebConstant.getBaseUrl(app, path));
        Intent intent = WebExtActivity.intentFor(app, DefaultStyleFragment.class, uri, null);
        return Robolectric.buildActivity(WebExtActivity.class, intent).setup();
    }

    private static WebExtFragment page(WebExtActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("@webext_root_tag");
        return (WebExtFragment) fragment;
    }

    private static ShadowWebView webView(WebExtActivity activity) {
        WebView view = page(activity).getWebView(WebView.class);
        assertNotNull(view);
        return shadowOf(view);
    }

    private static void call(ShadowWebView web, String name, String args, String id) throws Exception {
        Object bridge = web.getJavascriptInterface(WebExtFragment.BRIDGE_NAME);
        bridge.getClass().getMethod("invoke", String.class, String.class, String.class).invoke(bridge, name, args, id);
        ShadowLooper.idleMainLooper();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    @Test
    public void pageOfTheStandInServerOpensAndCommonToastAnswersThePage() throws Exception {
        try (ActivityController<WebExtActivity> controller = openPage("/find/findlossmode.html")) {
            ShadowWebView web = webView(controller.get());
            String url = web.getLastLoadedUrl();
            assertTrue(url, url.startsWith(System.getProperty(CloudServer.URL_PROPERTY)));
            assertTrue(fetch(url).contains("<h1>findlossmode</h1>"));

            call(web, "common.toast", "{\"message\":\"Ring sent\"}", "7");
            assertEquals("Ring sent", ShadowToast.getTextOfLatestToast());
            String answer = web.getLastEvaluatedJavascript();
            assertTrue(answer, answer.contains("heytapJsApiCallback(\"7\",{\"code\":0"));
        }
    }

    @Test
    public void pageCallsWithNoExecutorOrNoMessageAreAnsweredWithAnError() throws Exception {
        try (ActivityController<WebExtActivity> controller = openPage("/find/findremoteboot.html")) {
            ShadowWebView web = webView(controller.get());
            call(web, "common.no_such_api", "{}", "1");
            assertTrue(web.getLastEvaluatedJavascript().contains("{\"code\":404"));
            call(web, "common.toast", "{}", "2");
            assertTrue(web.getLastEvaluatedJavascript().contains("heytapJsApiCallback(\"2\",{\"code\":1"));
            call(web, "common.toast", "not json", "3");
            assertTrue(web.getLastEvaluatedJavascript().contains("heytapJsApiCallback(\"3\",{\"code\":400"));
        }
    }

    @Test
    public void commonOpenRoutesToAnotherPageWithItsTitle() throws Exception {
        try (ActivityController<WebExtActivity> controller = openPage("/find/findlossmode.html")) {
            ShadowWebView web = webView(controller.get());
            String next = WebConstant.getBaseUrl(app, "/usermanual/findguide/findoverview.html");
            call(web, "common.open", "{\"url\":\"" + next + "\",\"title\":\"How finding works\"}", "4");
            assertTrue(web.getLastEvaluatedJavascript().contains("{\"code\":0"));
            Intent started = shadowOf(controller.get()).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(WebExtActivity.class.getName(), started.getComponent().getClassName());
            try (ActivityController<WebExtActivity> second =
                         Robolectric.buildActivity(WebExtActivity.class, started).setup()) {
                assertEquals(next, webView(second.get()).getLastLoadedUrl());
                COUIToolbar toolbar = second.get().findViewById(com.heytap.webview.extension.activity.R.id.coui_toolbar);
                assertEquals("How finding works", String.valueOf(toolbar.getTitle()));
            }
        }
    }

    @Test
    public void consoleMessagesOfAPageReachTheLog() {
        try (ActivityController<WebExtActivity> controller = openPage("/find/findlossmode.html")) {
            WebChromeClient chrome = new WebChromeClient(page(controller.get()));
            chrome.onConsoleMessage(new ConsoleMessage("map ready", "page.js", 12, ConsoleMessage.MessageLevel.LOG));
            assertTrue(ShadowLog.getLogsForTag("WebConsole").stream()
                    .anyMatch(l -> l.msg.contains("map ready (page.js:12)")));
        }
    }

    @Test
    public void urlOutsideTheAllowedDomainsIsRefusedUntilTheStoredListNamesIt() {
        String page = WebConstant.getBaseUrl(app, "/find/findlossmode.html");
        WhiteDomainUrlHelper helper = WhiteDomainUrlHelper.getInstance();
        assertFalse(helper.isWhiteUrl(page));
        assertFalse(helper.isWhiteUrl("https://elsewhere.example/find/findlossmode.html"));
        KvUtil.putString("web_white_domain_list_key", "[\"http://127.0.0.1\"]");
        helper.refreshWhiteDomains();
        assertTrue(helper.isWhiteUrl(page));
        // Only the host counts; a sub-domain of an allowed host is still refused.
        assertFalse(helper.isWhiteUrl("http://x.127.0.0.1/find/findlossmode.html"));
        KvUtil.putString("web_white_domain_list_key", "");
        helper.refreshWhiteDomains();
    }
}
