/* Stand-in for the web-view extension SDK's JsApiCallback: the answer channel of one JS call. */
package com.heytap.webpro.jsapi;

import org.json.JSONObject;

public interface JsApiCallback {
    void invoke(JSONObject result);
}
