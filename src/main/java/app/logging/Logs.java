/*
 * Static front for a replaceable Logger2. warn always passes true, while warnIf passes along the
 * caller's flag.
 */
package app.logging;

public class Logs {

    public static Logger2 logger = new AndroidLogger();

    public static void warn(String tag, String message) {
        warnIf(tag, message, true);
    }

    public static void warnIf(String tag, String message, boolean printStack) {
        logger.warn(tag, message, printStack);
    }

}
