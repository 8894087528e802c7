/*
 * Holds fixed package-name strings returned through static getters typed as Object, so callers
 * needing a String must cast.
 */
package binder;

/**
 * 用于保存各个App的包名
 */
public class PackageNames {

    public static Object getAppPlatformPackage() {
        return "com.heytap.appplatform";
    }

    public static Object getEponaBinderPackage() {
        return "com.heytap.epona.binder";
    }

    public static Object getEponaExtBinderPackage() {
        return "com.heytap.epona.ext_binder";
    }
}
