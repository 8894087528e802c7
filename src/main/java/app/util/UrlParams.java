/*
 * Wraps a URL string with a Uri for the host and path and a UrlQuerySanitizer for query values. A
 * null or empty string leaves both null, so every getter then returns an empty string.
 */
package app.util;

import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.text.TextUtils;

public class UrlParams {
    public UrlQuerySanitizer sanitizer;
    public Uri uri;

    public UrlParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        sanitizer = new UrlQuerySanitizer(url);
        uri = Uri.parse(url);
    }

    public static UrlParams parse(String url) {
        return new UrlParams(url);
    }
    public String getHost() {
        if (uri != null) {
           // Uri.getHost can return null, for example for a relative path, so callers can receive
           // null as well as "".
           return uri.getHost();
        }
        return "";
    }
    public String getPath() {
        if (uri != null) {
            return uri.getPath();
        }
        return "";
    }
    public String getQueryValue(String key) {
        if (sanitizer != null) {
            // UrlQuerySanitizer.getValue returns null for a key not in the query, which differs
            // from the empty string returned when there is no URL.
            return sanitizer.getValue(key);
        }
        return "";
    }
}
