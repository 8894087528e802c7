/* Stand-in for the account SDK's GsonUtil: JSON through Gson. */
package com.heytap.usercenter.accountsdk.utils;

import com.google.gson.Gson;

public final class GsonUtil {

    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static String toJson(Object object) {
        return object == null ? "" : GSON.toJson(object);
    }
}
