/*
 * Shared header helpers for the OkHttp interceptors that decorate outgoing requests. getVersion
 * reads the request's ApiVersion annotation and falls back to "V1". addHeader URL-encodes each
 * value as UTF-8 before setting it, and replaces any earlier header with the same key.
 */
package network;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.fenlavo.ApiVersion;

import app.network.check.RequestAnnotations;
import find.log.LogUtil2;

import okhttp3.Interceptor;
import okhttp3.Request;

public abstract class BaseHeaderInterceptor implements Interceptor {

    public static String TAG = "FindBaseHeaderInterceptor";

    public String getVersion(Request request) {
        ApiVersion apiVersion = RequestAnnotations.findAnnotation(request, ApiVersion.class);
        if (apiVersion != null) {
            return apiVersion.version();
        }
        return "V1";
    }

    public void addHeader(Request.Builder requestBuilder, String key, String value) {
        // A null or empty value still sets the header, as an empty string, so the key is always
        // present.
        if (value == null || value.isEmpty()) {
            requestBuilder.header(key, ""); // 添加空的Header
            return;
        }
        try {
            // The encoding is form-style, so for example "Pixel 7" is sent as "Pixel+7".
            value = URLEncoder.encode(value, StandardCharsets.UTF_8.name());
            requestBuilder.header(key, value);
            LogUtil2.logDebug(TAG, "Header: " + key + " = " + value);
        } catch (Exception e) {
            // If encoding throws, the header is set to empty and the request continues.
            requestBuilder.header(key, "");
        }
    }
}
