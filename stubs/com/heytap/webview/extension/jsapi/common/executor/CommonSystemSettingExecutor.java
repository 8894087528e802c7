/*
 * Stand-in for the web-view extension SDK's common.system_setting JS API (CommonSystemSettingExecutor): opens the system settings page that the page names (an intent action; the main settings by default).
 */
package com.heytap.webview.extension.jsapi.common.executor;

import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiExecutor;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApiObject;

@JsApi(product = "common", method = "system_setting", uiThread = true)
public class CommonSystemSettingExecutor implements JsApiExecutor {
    @Override
    public void handle(JsApiFragment fragment, JsApiObject apiObject, JsApiCallback callback) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            callback.fail(1, "activity not available");
            return;
        }
        try {
            activity.startActivity(new Intent(apiObject.optString("action", Settings.ACTION_SETTINGS)));
            callback.success();
        } catch (Exception e) {
            callback.fail(1, "system_setting: " + e);
        }
    }
}
