/*
 * Writes log lines to standard error, each prefixed with a fixed tag, the time in milliseconds,
 * and the thread name and id. The i methods always print, while the d methods print only while the
 * static debug flag is set.
 */
package com.heytap.finding.protocol.utils;

public class Printer {
    /**
     * Starts true and is shared by every caller, so setDebuggable turns d output on or off
     * everywhere at once.
     */
    private static boolean isDebug = true;
    private static final String TAG = "Fog";


    public static void i(String fmt) {
        System.err.println("[" + TAG + "][" + System.currentTimeMillis() + "][" +
                Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "]" + " I default: " + fmt);
    }

    public static void d(String fmt) {
        if (isDebug)
            System.err.println("[" + TAG + "][" + System.currentTimeMillis() + "][" +
                    Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "]" + " D default: " + fmt);
    }

    public static void setDebuggable(boolean debug) {
        isDebug = debug;
    }

    public static void i(String tag, String fmt) {
        System.err.println("[" + TAG + "][" + System.currentTimeMillis() + "][" +
                Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "]" + " I " + tag + ": " + fmt);
    }

    public static void d(String tag, String fmt) {
        if (isDebug)
            System.err.println("[" + TAG + "][" + System.currentTimeMillis() + "][" +
                    Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "]" + " D " + tag + ": " + fmt);
    }
}
