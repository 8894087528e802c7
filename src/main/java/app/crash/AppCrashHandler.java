/*
 * Captures uncaught exceptions once install has made this the JVM default handler, and still
 * passes each one on to the handler it replaced. On a crash the stack trace and a timestamp are
 * written under one key-value entry and to the error log. Because each crash writes the same key,
 * only the latest one is kept. A later reportSavedException call, on a worker thread, sends that
 * text as a tracking event and then empties the entry.
 */
package app.crash;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import app.prefs.KvUtil;
import app.tracking2.FindDeviceEvents;
import app.util2.DateUtils;
import find.log.LogUtil2;
import trace.report.TraceReporter;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Crash 捕获处理类
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    public static volatile AppCrashHandler instance;
    public Thread.UncaughtExceptionHandler defaultHandler;

    public static AppCrashHandler getInstance() {
        if (instance == null) {
            synchronized (AppCrashHandler.class) {
                if (instance == null) {
                    instance = new AppCrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false only for null input. printStackTrace also writes nested causes, so the whole
     * chain goes into the single stored string.
     */
    public final boolean saveException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        printWriter.close();
        String exception = stringWriter.toString();
        // The " et:" suffix carries the save time; this overwrites any earlier unreported crash.
        KvUtil.putString("app_prefs", "sp_key_app_exception", exception + " et:" + DateUtils.getCurrentDateTimeString(), false);
        LogUtil2.logError("AppExceptionHelper", exception);
        return true;
    }

    public void install() {
        // Keeps the previous handler so every crash still reaches it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @WorkerThread
    public void reportSavedException(){
        // The empty default covers both "never saved" and "already reported and cleared".
        String exception = KvUtil.getString("app_prefs", "sp_key_app_exception", "");
        if (!TextUtils.isEmpty(exception)) {
            // 上报Exception后清空缓存
            TraceReporter.reportTrace(FindDeviceEvents.trackAppCrash(exception));
            // Cleared only after reportTrace returns, so if reporting throws, the record stays for
            // the next attempt and the same crash is not sent twice.
            KvUtil.putString("app_prefs", "sp_key_app_exception", "", false);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The crash is saved first, then the previous handler is still called.
        saveException(ex);
        // With no earlier handler, nothing runs after the save.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
