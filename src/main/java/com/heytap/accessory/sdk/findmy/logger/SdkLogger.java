/*
 * Wraps a Logger with a fixed tag. Each level-named method routes through logMessage, which swaps
 * empty text for the word "empty" before passing the level, tag and text on. getDefault pairs the
 * tag with an AndroidLogger, so entries go to the Android log.
 */
package com.heytap.accessory.sdk.findmy.logger;

import android.text.TextUtils;

public class SdkLogger {

    public final String tag;

    public final Logger logger;

    public SdkLogger(String tag, Logger logger) {
        this.tag = tag;
        this.logger =logger;
    }

    public static SdkLogger getDefault(String tag) {
        // For example, getDefault("AppIpc") yields the tag "FindmySdk.AppIpc".
        return new SdkLogger("FindmySdk." + tag, new AndroidLogger());
    }

    /**
     * sdk log uniform processing entry
     * @param message log message
     * @param level log level
     */
    public final void logMessage(String message, Logger.Level level) {
        // TextUtils.isEmpty is true for both null and "", so either one is logged as "empty".
        if (TextUtils.isEmpty(message)) {
            message = "empty";
        }
        logger.log(level, tag, message);
    }

    public void debug(String message){
        logMessage(message, Logger.Level.DEBUG);
    }

    public void error(String message){
        logMessage(message, Logger.Level.ERROR);
    }

    public void info(String message){
        logMessage(message, Logger.Level.INFO);
    }

    public void verbose(String message){
        logMessage(message, Logger.Level.VERBOSE);
    }

    public void warning(String message){
        logMessage(message, Logger.Level.WARNING);
    }

    public void error(String message, Throwable throwable){
        // The throwable's message is appended with no separator, so "failed" plus "timeout" logs
        // as "failedtimeout".
        logMessage(message+ throwable.getMessage(), Logger.Level.ERROR);
    }

    public void warning(String message, Throwable throwable){
        logMessage(message+ throwable.getMessage(), Logger.Level.WARNING);
    }

}
