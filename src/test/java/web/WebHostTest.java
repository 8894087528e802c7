package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oplus.common.web.BaseWebExtActivity;
import com.oplus.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.prefs.KvUtil;
import web.WebConstant;
import web.WebJumpHelper;
import web.WhiteDomainUrlHelper;

/** The app's web page host: WebJumpHelper opens BaseWebExtActivity on a page of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WebHostTest extends StartedApp {

    /** Opens the page as the app's screens do (jumpWebActivity with the host class) and starts the host. */
    static ActivityController<BaseWebExtActivity> open(Application app, String path) {
        // The phone is on Wi-Fi (the host shows its offline view otherwise).
        wifi();
        WebJumpHelper.jumpWebActivity(app, BaseWebExtActivity.class, WebConstant.getBaseUrl(app, path), "", true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BaseWebExtActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(BaseWebExtActivity.class, started).setup();
    }

    @Test
    public void jumpWebActivityOpensTheHostOnThePageOfTheStandInServer() throws Exception {
        try (ActivityController<BaseWebExtActivity> controller = open(app, "/find/findremoteboot.html")) {
            WebView web = controller.get().fragment.getWebView();
            String loaded = shadowOf(web).getLastLoadedUrl();
            assertTrue(loaded, loaded.startsWith(WebConstant.getBaseUrl(app, "/find/findremoteboot.html?")));
            // The host adds the page's language and theme parameters.
            assertTrue(loaded, loaded.contains("OCLOUD-LANG=") && loaded.contains("OCLOUD-THEME-STYLE="));
            HttpURLConnection c = (HttpURLConnection) new URL(loaded).openConnection();
            assertEquals(200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>findremoteboot</h1>"));
            }
        }
    }

    @Test
    public void aValueThatThePageUrlCarriesEncodedStaysEncoded() {
        try (ActivityController<BaseWebExtActivity> controller = open(app, "/find/findremoteboot.html?back=a%26b%3Dc")) {
            String loaded = shadowOf(controller.get().fragment.getWebView()).getLastLoadedUrl();
            assertTrue(loaded, loaded.contains("?back=a%26b%3Dc&"));
        }
    }

    @Test
    public void aLinkOutsideTheAllowedDomainsGoesToTheBrowserAndANewOpenLinkToANewHost() {
        try (ActivityController<BaseWebExtActivity> controller = open(app, "/find/findlossmode.html")) {
            WebView web = controller.get().fragment.getWebView();
            WebViewClient client = shadowOf(web).getWebViewClient();
            String foreign = "https://elsewhere.example/offer.html?new_open=true";
            assertTrue(client.shouldOverrideUrlLoading(web, foreign));
            Intent browser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(foreign, browser.getDataString());

            KvUtil.putString("web_white_domain_list_key", "[\"http://127.0.0.1\"]");
            WhiteDomainUrlHelper.getInstance().refreshWhiteDomains();
            String next = WebConstant.getBaseUrl(app, "/find/findremoteboot.html?new_open=true");
            assertTrue(client.shouldOverrideUrlLoading(web, next));
            Intent host = shadowOf(app).getNextStartedActivity();
            assertEquals(BaseWebExtActivity.class.getName(), host.getComponent().getClassName());
            assertTrue(host.getStringExtra(WebConstant.EXTRA_URL).startsWith(next));
            // Without new_open an allowed link stays in this host.
            assertFalse(client.shouldOverrideUrlLoading(web, WebConstant.getBaseUrl(app, "/find/findlossmode.html")));
        } finally {
            KvUtil.putString("web_white_domain_list_key", "");
            WhiteDomainUrlHelper.getInstance().refreshWhiteDomains();
        }
    }
}
