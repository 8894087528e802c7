/* Stand-in for the account SDK's UCUtils: MD5 hex of bytes and a string field of a JSON object ("" when absent). */
package com.platform.usercenter.tools;

import org.json.JSONObject;

import java.security.MessageDigest;

public final class UCUtils {

    private UCUtils() {
    }

    public static String getMD5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getjsonString(JSONObject object, String key) {
        if (object == null || object.isNull(key)) {
            return "";
        }
        return object.optString(key, "");
    }
}
