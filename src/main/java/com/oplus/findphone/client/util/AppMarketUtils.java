/*
 * Opens a market URI in one of two market packages. Each package is used only when its installed
 * version code reaches the required minimum, and the first package is preferred.
 */
package com.oplus.findphone.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import find.log.LogUtil2;

public class AppMarketUtils {
    /**
     * Example: with a required version 8000, a first package at 7000 and a second at 9000, only
     * the second is launched. Returns false when neither qualifies or the launch fails.
     */
    public static boolean launchMarketApp(Context context, String uriStr, long versionCode) {
        boolean jumpResult = false;

        if (getVersionCode(context, "com.heytap.market") >= versionCode) {
            Uri uri = Uri.parse(uriStr);
            jumpResult = launchApp(context, uri, "com.heytap.market");
        } else if (getVersionCode(context, "com.oppo.market") >= versionCode) {
            Uri uri = Uri.parse(uriStr);
            jumpResult = launchApp(context, uri, "com.oppo.market");
        }

        return jumpResult;
    }

    public static long getVersionCode(Context context, String pkgName) {
        // A missing package raises an exception that is caught here, so it reports -1 and fails
        // any non-negative requirement.
        long versionCode = -1L;
        PackageInfo pkgInfo;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);
            if (pkgInfo != null) {
                versionCode = pkgInfo.getLongVersionCode();
            }
        } catch (Exception e) {
            LogUtil2.logError("AppMarketUtil", "getVersionCode happen an e = " + e);
        }
        return versionCode;
    }

    public static boolean launchApp(Context context, Uri uri, String pkgName) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Restricting the intent to one package keeps other apps that handle the URI from
            // receiving it.
            intent.setPackage(pkgName);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil2.logError("AppMarketUtil", "launchApp happen an e = " + e);
            // Any start failure, such as no matching activity, is logged and reported as false.
            return false;
        }
        return true;
    }
}
