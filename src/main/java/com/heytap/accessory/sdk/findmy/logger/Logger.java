package com.heytap.accessory.sdk.findmy.logger;

/**
 * General interface of logger.
 */
public interface Logger {

    /**
     * Log a message with specific {@param level} to be sent to the specific logger service.
     *
     * @param level   the priority/type of this log message.
     * @param tag     the tag of this log message.
     * @param message the body of message.
     */
    void log(Level level, String tag, String message);

    /**
     * Log Level.
     */
    enum Level {
        /**
         * Verbose.
         */
        VERBOSE,
        /**
         * Debug.
         */
        DEBUG,
        /**
         * Info.
         */
        INFO,
        /**
         * Warning.
         */
        WARNING,
        /**
         * Error.
         */
        ERROR
    }
}
