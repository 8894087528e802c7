/* Stand-in for the account SDK's older log helper com.platform.usercenter.common.lib.utils.UCLogUtil: writes to android.util.Log. */
package com.platform.usercenter.common.lib.utils;

import android.util.Log;

public final class UCLogUtil {

    private UCLogUtil() {
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
