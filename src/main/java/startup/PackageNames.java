/*
 * Supplies two fixed package-name strings, returned typed as Object rather than String.
 */
package startup;

public class PackageNames {
    public static Object getHeyTapPackage() {
        return "com.heytap.appplatform";
    }

    public static Object getDispatcherPackage() {
        return "com.heytap.appplatform.dispatcher";
    }
}
