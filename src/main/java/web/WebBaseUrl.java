/*
 * Appends path to the stored base URL, or to the server property with trailing slashes stripped.
 */
package web;

import app.prefs.KvUtil;

import android.content.Context;

public class WebBaseUrl {
    public static String getBaseUrl(Context context, String path) {
        return KvUtil.getString("", "web_base_url_key", System.getProperty("find.server.url", "https://assets.example").replaceAll("/+$", "")) + path;
    }
}
