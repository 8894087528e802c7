/* Stand-in for the web-view extension SDK's JsApiResponse: answers a JS call with {code, msg, data}. */
package com.heytap.webpro.jsapi;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsApiResponse {

    private JsApiResponse() {
    }

    public static void invokeSuccess(JsApiCallback callback, JSONObject data) {
        invoke(callback, 0, "success", data);
    }

    public static void invokeFailed(JsApiCallback callback, String msg) {
        invoke(callback, 1, msg, null);
    }

    private static void invoke(JsApiCallback callback, int code, String msg, JSONObject data) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("msg", msg);
            if (data != null) {
                result.put("data", data);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.invoke(result);
    }
}
