/*
 * Static logging facade that forwards to two delegates that initHLog creates together: a Logger in
 * innerLog, which serves the a methods, flushing, file listing, uploads and dynamic config, and a
 * SimpleLog in mSimpleLog, which serves d, e, i, v and w. Until initHLog succeeds both are null,
 * so each logging method writes the message at error level to the platform log with a
 * not-initialized prefix, while the other methods do nothing or return null or false. mSettings is
 * assigned in the same step, just before innerLog, so code guarded by innerLog can read it.
 */
package com.heytap.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.log.config.IDynConfig;
import com.heytap.log.log.SimpleLog;
import com.heytap.log.uploader.UploadManager;
import com.heytap.log.util.AppUtil;

import java.io.File;
import java.util.HashMap;

/**
 * <p>Static entry point to the HLog {@link Logger}.
 * <p>Call init({@link #initHLog(Context, Settings)}) and setDebug({@link #setDebug(boolean)}) first.
 * For example:<p><p>
 * 1. in your main thread.
 *  HLog.initHLog(this, new Settings());<p>
 *  HLog.setDebug(BuildConfig.DEBUG);<p>
 * 2. in your code
 *  HLog.d("debug message");<p>
 */
public class HLog {

    /**
     * Tag for the single-argument logging methods, used in both their delegated and fallback
     * output.
     */
    private static final String TAG = "NearX-HLog";

    /**
     * Settings from the last successful initHLog; its business, mdp name and secret feed the
     * upload calls, and setNxLogConfig writes the key into it.
     */
    private static Settings mSettings;
    /**
     * Replaced by a new Logger on each successful initHLog; null before that.
     */
    private static Logger innerLog;
    /**
     * Non-null after initHLog, which falls back to a SimpleLog built with null when the Logger
     * offers none.
     */
    private static SimpleLog mSimpleLog;

    /**
     * Unlike d, e, i, v and w, the a methods check and delegate to innerLog, not mSimpleLog.
     */
    public static void a(String msg) {
        if (innerLog == null) {
            Log.e(TAG, "HLog未初始化-->" + msg);
        } else {
            innerLog.a(TAG, msg);
        }
    }

    /**
     * Null or empty content is dropped before reaching the Logger.
     */
    public static void checkOPushDataContent(final String cdoDataContent) {
        if (innerLog != null && !TextUtils.isEmpty(cdoDataContent)) {
            innerLog.checkOPushDataContent(cdoDataContent);
        }
    }

    @Deprecated
    public static void checkUploadForCdn(final UploadManager.UploadCheckerForCdnListener listener) {
        if (innerLog != null) {
            // mSettings is non-null here because initHLog sets it before creating innerLog.
            innerLog.checkMultiUploadForCdnSilent(mSettings.getBusiness(), listener);
        }
    }

    public static void d(String msg) {
        if (mSimpleLog == null) {
            Log.e(TAG, "HLog未初始化-->" + msg);
        } else {
            mSimpleLog.d(TAG, msg);
        }
    }

    /**
     * Deletes each file the Logger lists, skipping null entries; the boolean from File.delete is
     * ignored.
     */
    public static void deleteLogFile() {
        if (innerLog != null) {
            File[] files = innerLog.getAllFiles();
            if (files != null) {
                for (File file : files) {
                    if (file != null) {
                        file.delete();
                    }
                }
            }
        }
    }

    public static void e(String msg) {
        if (mSimpleLog == null) {
            Log.e(TAG, "HLog未初始化-->" + msg);
        } else {
            mSimpleLog.e(TAG, msg);
        }
    }

    public static void flush(boolean sync) {
        if (innerLog != null) {
            innerLog.flush(sync);
        }
    }

    /**
     * Returns null both before init and when the Logger itself returns null, so callers must
     * null-check.
     */
    public static File[] getAllFiles() {
        if (innerLog != null) {
            return innerLog.getAllFiles();
        }
        return null;
    }

    /**
     * get current innerlog
     */
    public static Logger getInnerLog() {
        return innerLog;
    }

    public static String getNxBaggageInfo() {
        // Returns null when there is no Logger or no dynamic config manager; otherwise the manager
        // supplies the baggage string.
        if (innerLog != null && innerLog.getDynConfigManager() != null) {
            return innerLog.getDynConfigManager().getBaggageInfos();
        }
        return null;
    }

    public static String getNxBaggageInfo(String def) {
        if (innerLog != null && innerLog.getDynConfigManager() != null) {
            return innerLog.getDynConfigManager().getBaggageInfos(def);
        }
        return null;
    }

    public static String getNxLogDto() {
        if (innerLog != null && innerLog.getDynConfigManager() != null) {
            return innerLog.getDynConfigManager().getNxLogConfig();
        }
        return null;
    }

    public static void i(String msg) {
        if (mSimpleLog == null) {
            Log.e(TAG, "HLog未初始化-->" + msg);
        } else {
            mSimpleLog.i(TAG, msg);
        }
    }

    /**
     * init HLog static, usually call in your main process
     *
     * @param context  app process related context
     * @param settings ues spec log settings
     * @see Settings
     */
    public static void initHLog(Context context, Settings settings) {

        // Null arguments are a hard error, unlike the checks below, which return quietly.
        if (context == null || settings == null) {
            throw new IllegalStateException("init log context or settings is null !");
        }

        // An empty path or missing files directory aborts without touching mSettings, innerLog or
        // mSimpleLog, so an earlier initialization, if any, stays active.
        if (TextUtils.isEmpty(settings.getPath()) || context.getFilesDir() == null) {
            return;
        }

        // The cache dir is rewritten through AppUtil.createPathWithProcessName, starting from the
        // app files dir when none was set, so the Settings object passed in is modified.
        if (settings.getCacheDir() == null || settings.getCacheDir().isEmpty()) {
            //check cache dir by default
            settings.setCacheDir(AppUtil.createPathWithProcessName(context, context.getFilesDir().getAbsolutePath()));
        } else {
            //check cache dir setting by spec
            settings.setCacheDir(AppUtil.createPathWithProcessName(context, settings.getCacheDir()));
        }

        mSettings = settings;
        if (innerLog != null) {
            innerLog = null;
        }
        // Each call builds a fresh Logger and runs init with the resolved settings; the simple log
        // is taken from it after init runs.
        innerLog = new Logger();
        innerLog.init(settings);
        mSimpleLog = innerLog.getSimpleLog() != null ? (SimpleLog) innerLog.getSimpleLog() : new SimpleLog(null);
    }

    /**
     * False until initHLog has run, whatever setDebug was given earlier.
     */
    public static boolean isDebug() {
        if (innerLog != null) {
            return innerLog.isDebug();
        }
        return false;
    }

    public static void quit() {
        if (innerLog != null) {
            innerLog.quit();
        }
    }

    /**
     * report upload of recent logs with the given listener
     *
     * @param hours    span of logs to upload, in hours (at least 1)
     * @param cdnIp    files upload cdn host
     * @param listener listen for upload process/state
     */
    public static void reportUpload(int hours, String cdnIp, final UploadManager.ReportUploaderListener listener) {
        // A null listener stops the request before the Logger is touched, so nothing is uploaded.
        if (listener == null) {
            return;
        }
        long time = System.currentTimeMillis();
        // Zero or negative hours are clamped to one; for example, hours -5 becomes 1, giving a
        // window of 3,600,000 ms.
        hours = hours <= 0 ? 1 : hours;
        // Computed in long. For example, 24 hours gives 86,400,000 ms.
        long delta = hours * 60L * 60 * 1000;
        // The upload covers time - delta to time; the same timestamp, as a decimal string, is also
        // the second argument, and the listener is registered before the request.
        if (innerLog != null) {
            innerLog.setReporterListener(listener);
            innerLog.reportUpload(mSettings.getBusiness(), time + "", time - delta, time, true, "",
                mSettings.getMdpName(), cdnIp, mSettings.getMdpSecret());
        }
    }

    /**
     * call by yourself to specialize init log <p>
     *
     * <ol>
     * for example:
     * <li>HLog.setDebug(BuildConfig.DEBUG);</li>
     * </ol>
     *
     * @param debug
     * @see #initHLog(Context, Settings)
     */
    public static void setDebug(boolean debug) {
        // Before initHLog there is no Logger, so the flag is dropped, not stored; call this after
        // initHLog.
        if (innerLog != null) {
            innerLog.setDebug(debug);
        }
    }

    /**
     * set nx log configs by given key
     *
     * @param nxLogKey
     * @param iDynConfig
     */
    public static void setNxLogConfig(String nxLogKey, IDynConfig iDynConfig) {
        // The two steps are independent: the key is stored whenever settings exist and it is
        // non-empty, while the dynamic config is set whenever a manager exists, even if the key
        // was skipped.
        if (mSettings != null && !TextUtils.isEmpty(nxLogKey)) {
            mSettings.setNxLogKey(nxLogKey);
        }
        if (innerLog != null && innerLog.getDynConfigManager() != null) {
            innerLog.getDynConfigManager().setiDynConfig(iDynConfig);
        }
    }

    /**
     * try to update config with new configuration.
     *
     * @param config 新的配置文件
     */
    public static void updateLogConfig(String config) {
        // Null or empty config strings are ignored.
        if (innerLog != null && !TextUtils.isEmpty(config)) {
            innerLog.updateLogConfig(config);
        }
    }

    public static void v(String msg) {
        if (mSimpleLog == null) {
            Log.e(TAG, "HLog未初始化-->" + msg);
        } else {
            mSimpleLog.v(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (mSimpleLog == null) {
            Log.e(TAG, "HLog未初始化-->" + msg);
        } else {
            mSimpleLog.w(TAG, msg);
        }
    }

    /**
     * These two-argument overloads act like the single-argument ones but pass the caller's tag to
     * both the delegate and the fallback.
     */
    public static void a(String tag, String msg) {
        if (innerLog == null) {
            Log.e(tag, "HLog未初始化-->" + msg);
        } else {
            innerLog.a(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (mSimpleLog == null) {
            Log.e(tag, "HLog未初始化-->" + msg);
        } else {
            mSimpleLog.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (mSimpleLog == null) {
            Log.e(tag, "HLog未初始化-->" + msg);
        } else {
            mSimpleLog.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (mSimpleLog == null) {
            Log.e(tag, "HLog未初始化-->" + msg);
        } else {
            mSimpleLog.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (mSimpleLog == null) {
            Log.e(tag, "HLog未初始化-->" + msg);
        } else {
            mSimpleLog.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (mSimpleLog == null) {
            Log.e(tag, "HLog未初始化-->" + msg);
        } else {
            mSimpleLog.w(tag, msg);
        }
    }

    public static void a(String tag, String msg, HashMap<String, String> extra) {
        if (innerLog == null) {
            Log.e(TAG, "HLog未初始化-->" + msg);
        } else {
            innerLog.a(tag, msg, extra);
        }
    }

    /**
     * The localizable flag reaches SimpleLog unchanged; the fallback path ignores it.
     */
    public static void d(String tag, String msg, boolean localizable) {
        if (mSimpleLog == null) {
            Log.e(tag, "HLog未初始化-->" + msg);
        } else {
            mSimpleLog.d(tag, msg, localizable);
        }
    }

    public static void e(String tag, String msg, boolean localizable) {
        if (mSimpleLog == null) {
            Log.e(tag, "HLog未初始化-->" + msg);
        } else {
            mSimpleLog.e(tag, msg, localizable);
        }
    }

    public static void i(String tag, String msg, boolean localizable) {
        if (mSimpleLog == null) {
            Log.e(tag, "HLog未初始化-->" + msg);
        } else {
            mSimpleLog.i(tag, msg, localizable);
        }
    }

    public static void v(String tag, String msg, boolean localizable) {
        if (mSimpleLog == null) {
            Log.e(tag, "HLog未初始化-->" + msg);
        } else {
            mSimpleLog.v(tag, msg, localizable);
        }
    }

    public static void w(String tag, String msg, boolean localizable) {
        if (mSimpleLog == null) {
            Log.e(tag, "HLog未初始化-->" + msg);
        } else {
            mSimpleLog.w(tag, msg, localizable);
        }
    }

    /**
     * Shorthand for a one-hour upload window.
     */
    public static void reportUpload(final String cdnIp, final UploadManager.ReportUploaderListener listener) {
        reportUpload(1, cdnIp, listener);
    }

}
