/* Stand-in for the account SDK's OS version helper: the Android release. */
package com.platform.usercenter.tools.os;

import android.os.Build;

public final class UCOSVersionUtil {

    private UCOSVersionUtil() {
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
