/*
 * Stand-in for the web SDK's router interceptor (webcallback.RouterInterceptor): may take a page's request to
 * open another page (true) or leave it to the next one (false).
 */
package webcallback;

import android.content.Context;

import com.heytap.webview.extension.activity.RouterData;

public interface RouterInterceptor {
    boolean intercept(Context context, RouterData routerData);
}
