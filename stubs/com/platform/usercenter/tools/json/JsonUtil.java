/* Stand-in for the account SDK's JsonUtil: a string field of a JSON object ("" when absent). */
package com.platform.usercenter.tools.json;

import org.json.JSONObject;

public final class JsonUtil {

    private JsonUtil() {
    }

    public static String getjsonString(JSONObject object, String key) {
        if (object == null || key == null || object.isNull(key)) {
            return "";
        }
        return object.optString(key, "");
    }
}
