/*
 * Holds the intent extra keys for web page screens and builds server and static-file URLs from
 * stored settings.
 */
package web;

import app.prefs.KvUtil;

import android.content.Context;

import find.log.LogUtil2;

public class WebConstant {
    public static final String EXTRA_COULD_USE_NETWORK = "extra_could_use_network";
    public static final String EXTRA_FIND_ACTION_LICENSE = "find_action_license";
    public static final String EXTRA_HEAD_VIEW_TITLE = "extra_head_view_title";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_URL_BANNER = "extra_url_banner";
    public static final String EXTRA_URL_BANNER_IMAGE = "extra_url_banner_img";

    public static String getBaseUrl(Context context, String path) {
        // Only the fallback from the find.server.url property has trailing slashes stripped, so a
        // base ending in "//" loses both; a stored value is used unchanged before path is
        // appended.
        return KvUtil.getString("", "web_base_url_key", System.getProperty("find.server.url", "https://assets.example").replaceAll("/+$", "")) + path;
    }
    /**
     * 获取静态资源地址页面
     */
    public static String getPdfUrl(Context context, String path) {
        // Unlike getBaseUrl, the stored domain is not trimmed, so path is appended directly to
        // whatever is stored or to the default.
        String basePdfUrl = KvUtil.getString("web_pfl_domain_key", "https://files.example");
        LogUtil2.logDebug("WebConstant", "basePdfUrl:" + basePdfUrl);
        return basePdfUrl + path;
    }
}
