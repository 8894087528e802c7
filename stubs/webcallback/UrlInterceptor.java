/*
 * Stand-in for the web SDK's URL interceptor (webcallback.UrlInterceptor): may take a navigation of a page (true)
 * so that the web view does not load it.
 */
package webcallback;

import android.net.Uri;

import com.heytap.webview.extension.jsapi.JsApiFragment;

public interface UrlInterceptor {
    boolean shouldOverrideUrl(JsApiFragment context, Uri previousUrl, Uri currentUrl);
}
