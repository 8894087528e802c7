/*
 * Exposed to the page as "openFind". It starts another package's launcher action in a new task,
 * passes this app's package name as "navigate_parent_package", then finishes the current activity.
 * No callback result is sent on any path, including when there is no activity.
 */
package com.oplus.common.web.js;

import android.content.Intent;

import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiExecutor;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;

@JsApi(method = "openFind", product = "find_phone_client", uiThread = true)
public class JsExecutor implements JsApiExecutor {

    @Override
    public void handle(JsApiFragment jsApiContext, JsApiObject jsApiObject, JsApiCallback jsApiCallback) {
        if (jsApiContext.getActivity() == null) {
            return;
        }
        Intent intent = new Intent("com.oppo.galvetro.LAUNCHER");
        // Setting the package makes the intent explicit, so only that app can receive the launcher
        // action.
        intent.setPackage("com.coloros.galvetro");
        intent.putExtra("navigate_parent_package", jsApiContext.getActivity().getPackageName());
        // The target opens in its own task instead of being stacked on this activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        jsApiContext.getActivity().startActivity(intent);
        // Finishing right after the launch leaves the new screen in front and takes the web page
        // off the back stack.
        jsApiContext.getActivity().finish();
    }
}
