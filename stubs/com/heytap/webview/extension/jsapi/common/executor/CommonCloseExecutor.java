/*
 * Stand-in for the web-view extension SDK's common.close JS API (CommonCloseExecutor): closes the page's activity.
 */
package com.heytap.webview.extension.jsapi.common.executor;

import androidx.fragment.app.FragmentActivity;

import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiExecutor;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApiObject;

@JsApi(product = "common", method = "close", uiThread = true)
public class CommonCloseExecutor implements JsApiExecutor {
    @Override
    public void handle(JsApiFragment fragment, JsApiObject apiObject, JsApiCallback callback) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            callback.fail(1, "activity not available");
            return;
        }
        callback.success();
        activity.finish();
    }
}
