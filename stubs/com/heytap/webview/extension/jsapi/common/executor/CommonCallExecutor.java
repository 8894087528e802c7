/*
 * Stand-in for the web-view extension SDK's common.call JS API (CommonCallExecutor): opens the dialer with the page's number.
 */
package com.heytap.webview.extension.jsapi.common.executor;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiExecutor;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApiObject;

@JsApi(product = "common", method = "call", uiThread = true)
public class CommonCallExecutor implements JsApiExecutor {
    @Override
    public void handle(JsApiFragment fragment, JsApiObject apiObject, JsApiCallback callback) {
        String number = apiObject.getString("number");
        FragmentActivity activity = fragment.getActivity();
        if (TextUtils.isEmpty(number) || activity == null) {
            callback.fail(1, TextUtils.isEmpty(number) ? "number is empty" : "activity not available");
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
            callback.success();
        } catch (Exception e) {
            callback.fail(1, "call: " + e);
        }
    }
}
