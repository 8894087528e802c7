/*
 * Gathers device and app facts as strings, each read on demand from Android's Build fields,
 * Settings.Global, PackageManager, the app's resource configuration or system properties reached
 * by reflection. Nothing is cached, so every call reads again. Lookups that can throw fall back to
 * an empty string. The device name falls back to the market name, which in turn falls back to
 * Build.MODEL, so getDeviceName and its aliases end on a model string when nothing better is set.
 */
package app.network.check;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;

import app.util2.SystemUtils;

/**
 * The device and app facts that go into request headers and server beans (missing from the tree; written from
 * its callers: the header interceptor, the open/join requests, the web headers). Each comes from Android's
 * Build, Settings and PackageManager.
 */
public class DefaultNameProvider {

    private static final String ACCOUNT_PACKAGE = "com.heytap.usercenter";

    /**
     * Calls android.os.SystemProperties.get(key, def) by reflection with "" as the default. Any
     * failure, including the class or method not being reachable, also gives "", so callers never
     * see an exception or null from here.
     */
    private static String prop(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Gives an app's versionName, or "" when the package is not installed (the lookup throws and
     * is caught here) or when it declares no version name.
     */
    private static String versionName(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAccountVersion(Context context) {
        return versionName(context, ACCOUNT_PACKAGE);
    }

    public static String getAppVersion(Context context) {
        return versionName(context, context.getPackageName());
    }

    public static String getHostPackage(Context context) {
        return context.getPackageName();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getModelName(Context context) {
        return Build.MODEL;
    }

    public static String getMarketName() {
        // A vendor property holds the marketing name. When it is unset or unreadable, prop gives
        // "" and the name falls back to Build.MODEL.
        String name = prop("ro.vendor.oplus.market.name");
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }

    public static String getDeviceName(Context context) {
        // A lookup that throws leaves name null. Both null and empty go on to getMarketName, so
        // the chain ends at Build.MODEL at worst.
        String name = null;
        try {
            name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        } catch (Exception ignored) {
        }
        return TextUtils.isEmpty(name) ? getMarketName() : name;
    }

    public static String getDefaultDeviceName(Context context) {
        return getDeviceName(context);
    }

    public static String getDefaultName(Context context) {
        return getDeviceName(context);
    }

    public static String getMobileName(Context context) {
        return getDeviceName(context);
    }

    public static String getProductId(Context context) {
        return Build.PRODUCT;
    }

    public static String getDeviceType(Context context) {
        return SystemUtils.getDeviceFormFactor(context);
    }

    public static String getConfidentialMode(Context context) {
        return String.valueOf(SystemUtils.getStealthMode(context));
    }

    public static String getEnvironment(Context context) {
        // Only "test" or "release" can come out, following the debug-environment switch.
        return app.debugenv.DebugEnvUtil.isDebugEnv() ? "test" : "release";
    }

    public static String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getLanguage(Context context) {
        // Uses the first locale of the app's configuration, which can differ from the
        // Locale.getDefault used by getLanguageTag. An empty country leaves a trailing dash, e.g.
        // "en-".
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getRomVersion() {
        return prop("ro.build.version.opporom");
    }

    public static String getRomVersionCode() {
        return prop("ro.build.version.oplusrom");
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getOsBuildTime() {
        // Build.TIME is the build time in milliseconds since the epoch, sent as its decimal
        // string.
        return String.valueOf(Build.TIME);
    }

    public static String getRpName() {
        return prop("ro.product.name");
    }

    public static String getRotaver() {
        return prop("ro.build.version.ota");
    }
}
