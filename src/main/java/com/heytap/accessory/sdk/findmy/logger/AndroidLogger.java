package com.heytap.accessory.sdk.findmy.logger;

import android.util.Log;

/**
 * Android default logger implement with Log output.
 */
public class AndroidLogger implements Logger {

    @Override
    public void log(Logger.Level level, String tag, String message) {
        // Log.println writes at the given priority without a Log.isLoggable check.
        Log.println(toAndroidPriority(level), tag, message);
    }

    /**
     * Converts log level.
     *
     * @param level the log level.
     * @return android priority level.
     */
    public final int toAndroidPriority(Level level) {
        int priority;
        // DEBUG and any level without its own case map to Log.DEBUG.
        switch (level) {
            case WARNING:
                priority = Log.WARN;
                break;

            case ERROR:
                priority = Log.ERROR;
                break;

            case INFO:
                priority = Log.INFO;
                break;

            case VERBOSE:
                priority = Log.VERBOSE;
                break;

            default:
                priority = Log.DEBUG;
                break;
        }

        return priority;
    }
}
