package startup;

import android.os.Build;

import find.log.LogUtil2;

/**
 * Android version check (written from its caller app.sms.SmsSubIdHelper) and the log of the setup wizard's
 * transition controller (written from its caller com.oplus.boot.ui.transition.TransitionAnimationController):
 * debug, warn and error lines go to the app's log; trace() logs the method that called it.
 */
public final class DnsRecord {
    private DnsRecord() {
    }

    /** Whether the device runs Android 7.0 (N, API 24) or later. */
    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static void trace() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack.length > 3) {
            LogUtil2.debug(stack[3].getClassName(), "trace " + stack[3].getMethodName());
        }
    }

    public static void debug(String tag, String msg) {
        LogUtil2.debug(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogUtil2.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogUtil2.error(tag, msg);
    }
}
