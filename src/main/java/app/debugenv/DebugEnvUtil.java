/*
 * Holds a process-wide debug-environment flag in a public static field. The setter ignores its
 * context, and both accessors log the value.
 */
package app.debugenv;

import android.content.Context;

import find.log.LogUtil2;

public class DebugEnvUtil {
    public static boolean debugEnabled = false;

    public static boolean isDebugEnv() {
        LogUtil2.logInfo("DebugEnvUtil", "isDebugEnv() debugEnvEffect: " + debugEnabled);
        return debugEnabled;
    }

    public static void setDebugEnv(final Context context, final boolean enable) {
        LogUtil2.logInfo("DebugEnvUtil", "setDebugEnv() " + enable);
        debugEnabled = enable;
    }
}
