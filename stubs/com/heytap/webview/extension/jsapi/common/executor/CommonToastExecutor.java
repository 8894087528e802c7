/*
 * Stand-in for the web-view extension SDK's common.toast JS API (CommonToastExecutor): shows the page's message as a toast.
 */
package com.heytap.webview.extension.jsapi.common.executor;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiExecutor;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApiObject;

@JsApi(product = "common", method = "toast", uiThread = true)
public class CommonToastExecutor implements JsApiExecutor {
    @Override
    public void handle(JsApiFragment fragment, JsApiObject apiObject, JsApiCallback callback) {
        String message = apiObject.getString("message");
        FragmentActivity activity = fragment.getActivity();
        if (TextUtils.isEmpty(message) || activity == null) {
            callback.fail(1, TextUtils.isEmpty(message) ? "message is empty" : "activity not available");
            return;
        }
        boolean isLong = "long".equalsIgnoreCase(apiObject.optString("duration", "short"));
        Toast.makeText(activity, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        callback.success();
    }
}
