/* Stand-in for the account SDK's JsonUtil: a string field of a JSON object ("" when absent); JSON text to and
   from objects over Gson (null for empty or bad text). */
package com.platform.usercenter.tools.json;

import org.json.JSONObject;

public final class JsonUtil {

    private JsonUtil() {
    }

    public static <T> T stringToClass(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new com.google.gson.Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return new com.google.gson.Gson().toJson(object);
    }

    public static String getjsonString(JSONObject object, String key) {
        if (object == null || key == null || object.isNull(key)) {
            return "";
        }
        return object.optString(key, "");
    }
}
