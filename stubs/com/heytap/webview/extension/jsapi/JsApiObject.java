/*
 * Stand-in for the web-view extension SDK's JS-API argument object: the JSON arguments of one page call.
 */
package com.heytap.webview.extension.jsapi;

import org.json.JSONObject;

public class JsApiObject {
    private final JSONObject payload;

    public JsApiObject(JSONObject payload) {
        this.payload = payload == null ? new JSONObject() : payload;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public String getString(String key) {
        return payload.optString(key, "");
    }

    public String optString(String key, String defaultValue) {
        return payload.has(key) ? payload.optString(key, defaultValue) : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return payload.optBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return payload.optInt(key, defaultValue);
    }

    @Override
    public String toString() {
        return payload.toString();
    }
}
