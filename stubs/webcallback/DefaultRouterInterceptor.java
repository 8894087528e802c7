/*
 * Stand-in for the web SDK's default router: opens the routed page in its activity with its style fragment.
 */
package webcallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.heytap.webview.extension.activity.RouterData;
import com.heytap.webview.extension.activity.WebExtActivity;

public class DefaultRouterInterceptor implements RouterInterceptor {
    @Override
    public boolean intercept(Context context, RouterData routerData) {
        Intent intent = new Intent(context, routerData.getActivity());
        intent.putExtra(WebExtActivity.EXTRA_FRAGMENT, routerData.getFragment());
        intent.putExtra(WebExtActivity.EXTRA_URI, routerData.getUri());
        intent.putExtra(WebExtActivity.EXTRA_EXT_BUNDLE, routerData.getExtBundle());
        intent.addFlags(routerData.getFlag());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
