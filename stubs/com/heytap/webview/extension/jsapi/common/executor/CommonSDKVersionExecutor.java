/*
 * Stand-in for the web-view extension SDK's common.sdk_version JS API (CommonSDKVersionExecutor): the version of this web SDK stand-in.
 */
package com.heytap.webview.extension.jsapi.common.executor;

import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiExecutor;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApiObject;

import org.json.JSONObject;

@JsApi(product = "common", method = "sdk_version")
public class CommonSDKVersionExecutor implements JsApiExecutor {
    public static final String VERSION = "1.0.0-standin";

    @Override
    public void handle(JsApiFragment fragment, JsApiObject apiObject, JsApiCallback callback) {
        try {
            callback.success(new JSONObject().put("version", VERSION));
        } catch (Exception e) {
            callback.fail(1, "sdk_version: " + e);
        }
    }
}
