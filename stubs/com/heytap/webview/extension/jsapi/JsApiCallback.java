/*
 * Stand-in for the web-view extension SDK's JS-API callback: answers one page call with data or with an error.
 */
package com.heytap.webview.extension.jsapi;

import org.json.JSONObject;

public interface JsApiCallback {
    void success(JSONObject data);

    default void success() {
        success(new JSONObject());
    }

    void fail(int code, String message);
}
