/*
 * Gives the web page the request headers from WebJsHelper, copied into one flat JSON object. It
 * always reports success, even when the object ends up empty. putHeader does the copy for each
 * entry; it is public static, so it works on any JSONObject.
 */
package com.oplus.common.web.js;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;
import com.oplus.common.web.BaseJsApiExecutor;
import find.log.LogUtil2;
import web.WebJsHelper;

import org.json.JSONException;
import org.json.JSONObject;

@JsApi(method = "getHeaderJson", product = "find_phone_client", uiThread = false)
public class GetHeaderJson extends BaseJsApiExecutor {
    /**
     * Writes one key and value, and logs instead of throwing if JSONObject rejects them. A bad
     * entry only leaves out that key, and the other headers still go through.
     */
    public static void putHeader(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            LogUtil2.logError("GetHeaderJson", "getToken e: " + e.getMessage());
        }
    }

    @Override
    public void execute(@Nullable Handler filterHandler, @NonNull JsApiFragment jsApiContext,
                        @NonNull JsApiObject jsApiObject, @NonNull JsApiCallback jsApiCallback) {
        LogUtil2.logInfo("GetHeaderJson", "js call GetHeaderJson");
        JSONObject json = new JSONObject();
        // Each entry goes through putHeader because the lambda passed to forEach cannot throw the
        // checked JSONException itself.
        WebJsHelper.getInstance().getFindHeaders()
                .forEach((key, value) -> {
                    putHeader(json, key, value);
                });
        LogUtil2.logInfo("GetHeaderJson", "js call GetHeaderJson:" + json);
        jsApiCallback.success(json);
    }
}
