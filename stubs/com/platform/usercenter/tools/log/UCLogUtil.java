/* Stand-in for the account SDK's log helper com.platform.usercenter.tools.log.UCLogUtil: writes to android.util.Log. */
package com.platform.usercenter.tools.log;

import android.util.Log;

public final class UCLogUtil {

    private static final String DEFAULT_TAG = "UCLog";

    private UCLogUtil() {
    }

    public static void d(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(DEFAULT_TAG, String.valueOf(e), e);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
