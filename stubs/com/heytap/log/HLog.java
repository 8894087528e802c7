// Stand-in for the log SDK (com.heytap.log.HLog), which writes log files and uploads them on a push request:
// here each line goes to logcat at or above the configured console level; nothing is uploaded.
package com.heytap.log;

import android.content.Context;
import android.util.Log;

public class HLog {
    private static volatile Settings settings;

    public static void initHLog(Context context, Settings s) {
        settings = s;
    }

    private static void log(int level, String tag, String msg) {
        Settings s = settings;
        if (s != null && level >= s.consoleLogLevel) {
            Log.println(level, tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    /** Lines go to logcat unbuffered: nothing to flush. */
    public static void flush(boolean linkMode) {
    }

    /** The SDK would upload the log files the push asks for; there is no log server here. */
    public static void checkOPushDataContent(String dataContent) {
        Log.i("HLog", "log upload asked for: " + dataContent);
    }
}
