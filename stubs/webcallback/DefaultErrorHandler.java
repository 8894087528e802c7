/*
 * Stand-in for the web SDK's default error handler: writes a page's load and certificate errors to the log.
 */
package webcallback;

import android.net.http.SslError;
import android.util.Log;

import com.heytap.webview.extension.jsapi.JsApiFragment;

public class DefaultErrorHandler implements WebErrorHandler {
    private static final String TAG = "WebError";

    @Override
    public void onReceivedError(JsApiFragment fragment, int errorCode, String errorMsg) {
        Log.w(TAG, "page error " + errorCode + ": " + errorMsg);
    }

    @Override
    public void onReceivedSslError(JsApiFragment fragment, SslError error) {
        Log.w(TAG, "certificate error: " + error);
    }
}
