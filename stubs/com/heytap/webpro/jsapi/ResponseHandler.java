/* Stand-in for the web-view extension SDK's ResponseHandler: the arguments of one JS call. */
package com.heytap.webpro.jsapi;

import org.json.JSONObject;

public class ResponseHandler {

    private final JSONObject jsonObject;

    public ResponseHandler(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
