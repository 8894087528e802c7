package web;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import brand.BrandConfig;
import com.oplus.FindMyPhoneApplication;

import find.log.LogUtil2;
import app.ui2.FlexibleWindowHelper;
import app.util2.LanguageUtils;
import app.util2.SystemUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Url prepare for web use
 */
public class UrlHelper {
    
    /**
     * Append common query params (language, brand, theme style, flexible window) to the url
     * 
     * @param url String of the url to be process
     * 
     * @return String of the processed url. Return empty string if
     *          the url is empty or the application context is not available
     */
    public static String appendHeaders(String url) {
        // The app context is checked first; when it is missing the result is an empty string even
        // for a valid url.
        Context appContext = FindMyPhoneApplication.getInstance();
        if (appContext == null) {
            return "";
        }
        
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("OCLOUD-LANG", LanguageUtils.getLanguageTagForId());
        params.put("OCLOUD-BRAND", BrandConfig.instance.getBrand());
        // Values are written through toString, so FLEXIBLE-WINDOW appears as true or false.
        params.put("OCLOUD-THEME-STYLE", "" + SystemUtils.getNightModeCode(appContext));
        params.put("FLEXIBLE-WINDOW", 
            FlexibleWindowHelper.isFlexibleSuitable(appContext.getResources().getConfiguration()));

        return appendParams(url, params);
    }

    /**
     * append params to the path, they will be added as query params before the fragment
     *
     * @param url target url
     * @param addParams params to be added
     * @return new url
     */
    public static String appendParams(String url, Map<String, Object> addParams) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (addParams == null || addParams.isEmpty()) {
            return url;
        }

        // The url is rebuilt as given, so an already percent-encoded url keeps its
        // encoding. The added values are not encoded.
        Uri uri = Uri.parse(url);

        StringBuilder urlBuilder = new StringBuilder();
        String fragment = uri.getEncodedFragment();
        if (!TextUtils.isEmpty(fragment)) {
            urlBuilder.append(url.substring(0, url.lastIndexOf(fragment) - 1));
        } else {
            urlBuilder.append(url);
        }

        if (urlBuilder.toString().contains("?")) {
            urlBuilder.append("&");
        } else {
            urlBuilder.append("?");
        }

        // HashMap iteration order is not fixed, so the order of the params in the url may vary.
        for (Map.Entry<String, Object> param : addParams.entrySet()) {
            urlBuilder.append(param.getKey());
            urlBuilder.append("=");
            urlBuilder.append(param.getValue());
            urlBuilder.append("&");
        }
        // Drops the trailing '&' left by the loop. The map is non-empty here, so there is always
        // one to drop.
        urlBuilder.deleteCharAt(urlBuilder.length() - 1);
        if (!TextUtils.isEmpty(fragment)) {
            urlBuilder.append("#");
            urlBuilder.append(fragment);
        }

        return urlBuilder.toString();
    }


    /**
     * URLComponentDecode
     *
     * @param url encoded string
     * @return decoded string, or null if decoding fails
     */
    public static  String decodeUrl(String url) {
        // URLDecoder also turns '+' into a space. Malformed escapes such as a lone '%', or a null
        // url, yield null.
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            LogUtil2.logError("UrlHelper", "decodeURIComponent error:" + e);
            return null;
        }
    }

    /**
     * Get query param of given Uri.
     *
     * @param uri uri to read
     * @param key param name
     * @return param value, or null for an opaque uri
     */
    public static String getQueryParameter(@NonNull Uri uri, @NonNull String key) {
        // Cannot use Uri.getQueryParameter(key) directly on an opaque URI,
        // because it throws for opaque URIs.
        if (uri.isOpaque()) {
            return null;
        }
        return uri.getQueryParameter(key);
    }

    /**
     * Get query param of given Uri. If param not exist, return default value.
     *
     * @param uri uri to read
     * @param key param name
     * @param defaultValue value returned when the param is empty
     * @return param value or default value
     */
    public static String getQueryParameterOrDefault(@NonNull Uri uri, @NonNull String key, String defaultValue) {
        // An empty value counts as missing, so "?key=" also returns defaultValue.
        String value = getQueryParameter(uri, key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

}
