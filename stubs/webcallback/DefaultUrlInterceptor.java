/*
 * Stand-in for the web SDK's default URL interceptor: a page's link with a scheme other than http(s) (tel:,
 * mailto:, an app's deep link) is handed to the app that handles it instead of the web view.
 */
package webcallback;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.heytap.webview.extension.jsapi.JsApiFragment;

public class DefaultUrlInterceptor implements UrlInterceptor {
    @Override
    public boolean shouldOverrideUrl(JsApiFragment context, Uri previousUrl, Uri currentUrl) {
        String scheme = currentUrl == null ? null : currentUrl.getScheme();
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "about".equalsIgnoreCase(scheme) || "javascript".equalsIgnoreCase(scheme)) {
            return false;
        }
        FragmentActivity activity = context.getActivity();
        if (activity == null) {
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, currentUrl);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.w("WebUrl", "no app for " + scheme + ": " + e);
        }
        return true;
    }
}
