/*
 * Stand-in for the web-view extension SDK's H5ThemeHelper: keeps a page's web view in the app's day/night theme.
 */
package com.heytap.webview.extension.theme;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebView;

public final class H5ThemeHelper {
    private static boolean nightMode;

    private H5ThemeHelper() {
    }

    /** Notes whether the configuration is in night mode, for the web views themed after it. */
    public static void applyTheme(Activity activity, Configuration configuration) {
        nightMode = configuration != null
                && (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Lets the web view darken its page in night mode, unless forceLight. */
    public static void applyWebViewTheme(WebView webView, boolean forceLight) {
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webView.setForceDarkAllowed(nightMode && !forceLight);
        }
    }
}
