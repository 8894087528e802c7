/*
 * Static helpers that read this app's version code and name from the package manager, check
 * whether another package is installed or a hardware feature is present, launch another app by
 * package name, and hold one process-wide Context that setAppContext stores and getAppContext
 * returns. Failures are logged and turned into fallback values instead of being thrown, so callers
 * get -1, null, "1.0.0", false or a toast rather than an exception.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import find.log.LogUtil2;

public class AppUtils {

    /**
     * Shared by every caller and stays null until setAppContext runs, so getAppContext returns
     * null before that call.
     */
    public static Context appContext;

    /**
     * Produces the same text as getAppVersionCodeString, including "-1" when the lookup fails.
     */
    public static String getAppVersionCodeText(Context context) {
        return String.valueOf(getAppVersionCode(context));
    }

    /**
     * Returns -1 for a null context or when the package lookup throws; otherwise the long version
     * code from the app's own PackageInfo.
     */
    public static long getAppVersionCode(Context context) {
        if (context == null) {
            LogUtil2.logDebug("AppUtils", "getAPPVersionCode context = null");
            return -1;
        }
        long versionCode = -1;
        PackageManager pkgMgr = context.getPackageManager();
        try {
            PackageInfo pkgInfo = pkgMgr.getPackageInfo(context.getPackageName(), 0);
            versionCode = pkgInfo.getLongVersionCode();
        } catch (NameNotFoundException e) {
            LogUtil2.logError("AppUtils", "getAPPVersionCode err:" + e.getMessage());
        }
        return versionCode;
    }

    public static String getAppVersionCodeString(Context context) {
        return Long.toString(getAppVersionCode(context));
    }

    public static String getVersionName(Context context) {
        return getAppVersionName(context);
    }

    /**
     * A null context yields the fixed "1.0.0", but a failed lookup yields null, so callers must
     * handle both kinds of fallback.
     */
    public static String getAppVersionName(Context context) {
        String verName = null;
        if (context == null) {
            Log.d("AppUtils", "getAPPVersionName context = null");
            return "1.0.0";
        }
        PackageManager pkgMgr = context.getPackageManager();
        try {
            PackageInfo pkgInfo = pkgMgr.getPackageInfo(context.getPackageName(), 0);
            verName = pkgInfo.versionName;
        } catch (Exception e) {
            LogUtil2.logException("AppUtils", e);
        }
        return verName;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Installation is judged only by whether getPackageInfo throws. A null context or empty name
     * counts as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            LogUtil2.logError("AppUtils", "isPackageInstalled error, context or packageName is null");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            LogUtil2.logError("AppUtils", "isPackageInstalled Exception = " + e.getMessage());
            return false;
        }

    }

    /**
     * Returns false when either the context or its package manager is null.
     */
    public static boolean hasLinearMotor(Context context) {
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                return pm.hasSystemFeature("oppo.hardware.linermotor.support");
            }
        }
        return false;
    }

    /**
     * Launches the target through its launch intent. When the package has none, uninstallTips is
     * shown as a short toast if non-empty. Any exception is only logged.
     */
    public static void jumpOtherApp(Context context, String packageName, String dataUri, String uninstallTips) {

        if (null == context) {
            LogUtil2.logError("AppUtils", "context==null");
            return;
        }

        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (null == intent) {
                LogUtil2.logError("AppUtils", "jumpOtherApp intent==null");

                if (TextUtils.isEmpty(uninstallTips)) {
                    LogUtil2.logError("AppUtils", "jumpOtherApp uninstallTips==null");
                } else {
                    ToastUtil.showShortToast(context, uninstallTips);
                }

            } else {
                // A null dataUri makes Uri.parse throw, and the catch below absorbs it. NEW_TASK
                // lets a context that is not an Activity start the launch.
                intent.setData(Uri.parse(dataUri));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil2.logError("AppUtils", "jumpOtherApp has exception=" + e);
        }
    }

    public static void setAppContext(Context context){
        appContext = context;
    }

}
