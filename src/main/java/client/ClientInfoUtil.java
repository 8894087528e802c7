package client;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Identifies this install of the app to the cloud: its package name and version code, e.g.
 * "com.coloros.findmyphone/1". An unknown version reads as 0.
 */
public final class ClientInfoUtil {

    private ClientInfoUtil() {
    }

    public static String getClientInfo(Context context) {
        if (context == null) {
            return "";
        }
        long version = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.getLongVersionCode();
        } catch (Exception e) {
            // Not installed as a package (a bare run): version 0.
        }
        return context.getPackageName() + "/" + version;
    }
}
