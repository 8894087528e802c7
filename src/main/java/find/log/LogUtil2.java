/*
 * Static logging facade that prefixes every tag and writes to both the platform Log and the shared
 * file logger. The enabled flag comes from two system properties and gates only the console output
 * of the debug, info and verbose levels. Warnings and errors always reach the console. init sets
 * the prefix, rereads the flag and registers a settings observer once. The observer runs on a
 * dedicated handler thread and rereads the properties whenever the watched setting changes.
 */
package find.log;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.system2.SystemPropertiesUtil;

public class LogUtil2 {
    // tag 必须先于 enabled 初始化, readSwitch() 会用到它
    public static String tag = "GalveTro.";
    /**
     * Computed during class loading. readSwitch itself logs a warning here, which also reaches the
     * shared file logger.
     */
    public static volatile boolean enabled = readSwitch();

    /**
     * Declared after enabled, so it is still null while readSwitch runs. This works only because
     * nothing in readSwitch touches the thread.
     */
    public static HandlerThread logThread = new HandlerThread("LogSwitchThread");

    static {
        logThread.start();
    }

    public static HandlerThread getLogThread() {
        return logThread;
    }

    public static void refresh() {
        refreshEnabled();
    }

    /**
     * The file-logger call is outside the if, so file logging depends on the shared logger's own
     * init state, not on enabled.
     */
    public static void logDebug(String tag, String msg) {
        if (enabled) {
            Log.d(LogUtil2.tag + tag, msg);
        }
        LogCatchHelper.getInstance().debug(LogUtil2.tag + tag, msg);
    }

    // The short names some callers use for the levels above.
    public static void d(String tag, String msg) { logDebug(tag, msg); }
    public static void debug(String tag, String msg) { logDebug(tag, msg); }
    public static void i(String tag, String msg) { logInfo(tag, msg); }
    public static void info(String tag, String msg) { logInfo(tag, msg); }
    public static void warn(String tag, String msg) { logWarn(tag, msg); }
    public static void w(String tag, String msg) { logWarn(tag, msg); }
    public static void v(String tag, String msg) { logVerbose(tag, msg); }
    public static void e(String tag, String msg) { logError(tag, msg); }
    public static void log(String tag, String msg) { logDebug(tag, msg); }
    public static void printStackTrace(String tag, Exception e) { logException(tag, e); }
    public static void error(String tag, String msg) { logError(tag, msg); }

    /**
     * Skips the console entirely and writes only to the file logger.
     */
    public static void logDebugRemote(String tag, String msg) {
        LogCatchHelper.getInstance().debug(LogUtil2.tag + tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (enabled) {
            Log.i(LogUtil2.tag + tag, msg);
        }
        LogCatchHelper.getInstance().info(LogUtil2.tag + tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        if (enabled) {
            Log.v(LogUtil2.tag + tag, msg);
        }
        LogCatchHelper.getInstance().verbose(LogUtil2.tag + tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(LogUtil2.tag + tag, msg);
        LogCatchHelper.getInstance().warn(LogUtil2.tag + tag, msg);
    }

    /**
     * Only the console receives throwable-bearing messages. Neither this nor logErrorThrowable
     * forwards to the file logger.
     */
    public static void logWarnThrowable(String tag, String msg, Throwable e) {
        Log.w(LogUtil2.tag + tag, msg, e);
    }

    public static void logError(String tag, String msg) {
        Log.e(LogUtil2.tag + tag, msg);
        LogCatchHelper.getInstance().error(LogUtil2.tag + tag, msg);
    }

    public static void logErrorThrowable(String tag, String msg, Throwable e) {
        Log.e(LogUtil2.tag + tag, msg, e);
    }

    /**
     * Renders the full stack trace into one string, so it reaches the console and the file logger
     * as a single error message.
     */
    public static void logException(String tag, Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.close();
        LogUtil2.logError(tag, sw.toString());
    }

    /**
     * The new prefix applies only to messages logged after this call.
     */
    public static void init(Context context, String projectTag) {
        if (!TextUtils.equals(tag, projectTag)) {
            tag = projectTag;
        }
        refreshEnabled();
        registerObserver(context);
    }

    public static void refreshEnabled() {
        enabled = readSwitch();
    }

    public static LogUtil2.LogSwitchObserver observer;

    public static void registerObserver(Context context) {
        // The observer is static, so only the first Context passed to init is used to register it,
        // and later calls register nothing.
        if (observer == null) {
            observer = new LogSwitchObserver();
            // The observed setting only triggers a refresh. The flag's value always comes from the
            // two system properties in readSwitch.
            Uri uri = Settings.System.getUriFor("log_switch_type");
            context.getContentResolver().registerContentObserver(uri, false, observer);
        }
    }

    public static boolean readSwitch() {
        boolean logOpen = false;
        try {
            String openStr = SystemPropertiesUtil.getPropertyOrDefault("persist.sys.assert.panic", "false");
            String openStrMtk = SystemPropertiesUtil.getPropertyOrDefault("persist.sys.assert.enable", "false");
            logWarn("GalveTro", "refresh logOpen:" + openStr + " logOpenMtk:" + openStrMtk);
            // Either property set to "true", in any letter case, turns logging on. Any other
            // value, or an exception while reading, leaves it off.
            logOpen = "true".equalsIgnoreCase(openStr) || "true".equalsIgnoreCase(openStrMtk);
        } catch (Exception e) {
            logWarn("GalveTro", "getBooleanSysProperties() e: " + e.getMessage());
        }
        return logOpen;
    }

    public static class LogSwitchObserver extends ContentObserver {

        public LogSwitchObserver() {
            // Callbacks are delivered on logThread, so refreshes happen off the caller's thread.
            super(new Handler(getLogThread().getLooper()));
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refresh();
        }
    }

}
