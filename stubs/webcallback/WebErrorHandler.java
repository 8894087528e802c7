/*
 * Stand-in for the web SDK's error handler (webcallback.WebErrorHandler): told a page's load and certificate errors.
 */
package webcallback;

import android.net.http.SslError;

import com.heytap.webview.extension.jsapi.JsApiFragment;

public interface WebErrorHandler {
    void onReceivedError(JsApiFragment fragment, int errorCode, String errorMsg);

    void onReceivedSslError(JsApiFragment fragment, SslError error);
}
