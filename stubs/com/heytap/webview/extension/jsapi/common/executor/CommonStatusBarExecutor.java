/*
 * Stand-in for the web-view extension SDK's common.status_bar JS API (CommonStatusBarExecutor): sets dark (light=true) or light status-bar text for the page.
 */
package com.heytap.webview.extension.jsapi.common.executor;

import androidx.fragment.app.FragmentActivity;

import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiExecutor;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApiObject;

import style.StyleResolver;

@JsApi(product = "common", method = "status_bar", uiThread = true)
public class CommonStatusBarExecutor implements JsApiExecutor {
    @Override
    public void handle(JsApiFragment fragment, JsApiObject apiObject, JsApiCallback callback) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            callback.fail(1, "activity not available");
            return;
        }
        StyleResolver.setStatusBarLight(activity, apiObject.getBoolean("light", true));
        callback.success();
    }
}
