/*
 * Stand-in for the web-view extension SDK's common.device_info JS API (CommonDeviceInfoExecutor): the device's brand, model and Android version.
 */
package com.heytap.webview.extension.jsapi.common.executor;

import android.os.Build;

import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiExecutor;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApiObject;

import org.json.JSONObject;

@JsApi(product = "common", method = "device_info")
public class CommonDeviceInfoExecutor implements JsApiExecutor {
    @Override
    public void handle(JsApiFragment fragment, JsApiObject apiObject, JsApiCallback callback) {
        try {
            JSONObject data = new JSONObject();
            data.put("brand", Build.BRAND);
            data.put("model", Build.MODEL);
            data.put("osVersion", Build.VERSION.RELEASE);
            data.put("sdkInt", Build.VERSION.SDK_INT);
            callback.success(data);
        } catch (Exception e) {
            callback.fail(1, "device_info: " + e);
        }
    }
}
