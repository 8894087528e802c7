/*
 * Reports which package launched an activity by reading the referer through the user-center
 * helper. A launch of this app by itself through its main-entrance action counts as a launcher
 * launch, and any failure yields an empty string.
 */
package com.oplus.findphone.client.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.platform.usercenter.tech_support.visit.util.UcVisitPkgUtil;

import find.log.LogUtil2;

public class ActivityRefererUtils {

    /**
     * Returns true only when the referer equals this app's own package and the launching intent
     * carries the MAIN_ENTRANCE action; a different package or a null intent gives false.
     */
    public static boolean isMainEntranceIntent(Activity activity, String referer) {
        if (!TextUtils.equals(activity.getPackageName(), referer)) {
            return false;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        LogUtil2.logDebug("ActivityUtils", "refer:" + referer + ", action:" + intent.getAction() + ", intent:" + intent);
        return "findphoneclient.intent.action.MAIN_ENTRANCE".equals(intent.getAction());
    }

    // A launch through the app's own main entrance is reported as coming from the launcher.
    public static String getReferer(Activity activity) {
        try {
            String referer = UcVisitPkgUtil.getRefererCompat(activity);
            if (isMainEntranceIntent(activity, referer)) {
                referer = "com.android.launcher";
            }
            return referer;
        } catch (Exception e) {
            LogUtil2.logError("ActivityUtils", "getRefererCompatInner error = " + e.getMessage());
        }
        // Reached only when the lookup throws, so callers get "" rather than null.
        return "";
    }
}
