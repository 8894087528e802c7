/* Stand-in for the account SDK's ApkInfoHelper: package queries through the PackageManager. */
package com.platform.usercenter.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

public final class ApkInfoHelper {

    /** The account app's package; an empty name since the SDK keeps it hidden. */
    private static final String UC_AC_PACKAGE = "";

    private ApkInfoHelper() {
    }

    public static boolean hasAPK(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getUcAcPackage(Context context) {
        return UC_AC_PACKAGE;
    }

    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return (int) info.getLongVersionCode();
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    public static String getAppFormatVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
