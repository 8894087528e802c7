/*
 * Lazily creates one shared file logger for track data and gates logging and uploads on flags. A
 * static check at class load records whether the log SDK's Logger class can be loaded; init,
 * debugLog, upload and isAvailable all consult it. init must run before anything is written: it
 * picks a cache directory, builds the Logger with a fixed level, expiry and trace package, and
 * marks itself initialized so later calls return early. debugLog and upload further require
 * setEnabled(true) and a created logger.
 */
package log.track;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.log.Logger;
import com.oplus.log.Settings;
import com.oplus.log.uploader.UploadManager;
import com.oplus.nearx.track.c_2;
import com.oplus.nearx.track.internal.common.content.b_2;
import com.oplus.nearx.track.internal.utils.ProcessUtil;
import com.oplus.nearx.track.internal.utils.s_2;

import java.io.File;
import java.util.List;

public class TrackLogger {

    /**
     * Created on the first getInstance call; the second null check inside the synchronized block
     * keeps two racing threads from each creating one.
     */
    public static TrackLogger instance;

    /**
     * Set by init to the package name plus ".track", e.g. app.pkg becomes app.pkg.track.
     */
    public String tracePkg;

    public Logger logger = null;

    public Context context;

    public static boolean loggerAvailable = false;

    static {
        // Checks whether the log SDK is present at runtime
        try {
            // Any Throwable, including a linkage error from referencing Logger when the SDK is
            // absent, leaves the flag false.
            Class.forName(Logger.class.getName());
            loggerAvailable = true;
        } catch (Throwable throwable) {
            loggerAvailable = false;
        }
    }

    /**
     * Tag passed to checkUpload in upload.
     */
    public final String logRecordTag = "log_record";
    public boolean initialized = false;
    /**
     * Starts false, so nothing is logged or uploaded until setEnabled(true) is called.
     */
    public boolean enabled = false;

    public TrackLogger() {
    }

    public static TrackLogger getInstance() {
        if (instance == null) {
            synchronized (TrackLogger.class) {
                if (instance == null) {
                    instance = new TrackLogger();
                }
            }
        }

        return instance;
    }

    public void upload(){
        if(!loggerAvailable || !enabled){
            return;
        }
        if(logger == null){
            return;
        }
        // The checker approves every upload check by returning true.
        logger.checkUpload(logRecordTag, "",
                new UploadManager.UploadCheckerListener() {
                    @Override
                    public boolean onUploadCheck(String logType, String date) {
                        return true;
                    }
                });
    }

    public void init(Context context) {
        if (!loggerAvailable) {
            return;
        }
        // Repeat calls return early, so the first context and settings stay in force.
        if (initialized) {
            return;
        }

        // Keeps the application context rather than the caller's, so a passed-in activity is not
        // held.
        this.context = context.getApplicationContext();

        String host = b_2.c.b();
        c_2 dnsRecord = b_2.c.d();

        String logPath;

        // External cache is used when storage is mounted or not removable and getExternalCacheDir
        // is non-null, otherwise internal cache; e.g. external cache /x/cache gives
        // /x/cache/Statistics/track_log.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() == null) {
                logPath = context.getCacheDir().getAbsolutePath();
            } else {
                logPath = context.getExternalCacheDir().getAbsolutePath();
            }

        } else {
            logPath = context.getCacheDir().getAbsolutePath();
        }

        logPath = logPath + File.separator + "Statistics" + File.separator + "track_log";

        s_2.b().a("HLog", "logPath：" + logPath, null);

        tracePkg = context.getPackageName() + ".track";

        // Log files and the mmap cache share logPath; file level 2, console level -1 and a 7-day
        // file expiry are fixed here.
        Logger.Builder builder = Logger.newBuilder()
                .withHttpDelegate(new LogHttpDelegate())
                .logFilePath(logPath)
                .mmapCacheDir(logPath)
                .fileLogLevel(2)
                .consoleLogLevel(-1)
                .fileExpireDays(7)
                .setTracePkg(tracePkg)
                .setImeiProvider(new Settings.IImeiProvider() {
                    @Override
                    public String a() {
                        return null;
                    }

                    @Override
                    public boolean b() {
                        return true;
                    }
                })
                .setOpenIdProvider(new Settings.IOpenIdProvider() {
                    @Override
                    public boolean b() {
                        return true;
                    }
                });

        // Process name is optional: an empty name is skipped, and any Throwable from looking it up
        // or setting it is caught and logged so init still completes.
        try {
            String filnaName = ProcessUtil.d
                    .c();
            if (!TextUtils.isEmpty(filnaName)) {
                builder.setProcessName(filnaName);
            }
        } catch (Throwable throwable) {
            s_2.b().a("HLog", "HLog don't support setProcessName", null);
        }
        // create receives the context argument, not the stored application context.
        this.logger = builder.create(context);

        this.logger.setUploaderListener(new UploadManager.UploaderListener() {
            @Override
            public void onDispose(@NonNull List<String> list) {

            }

            @Override
            public void onLogUploaded(@NonNull List<String> list) {

            }

            @Override
            public void onLogFileDeleted(@NonNull List<String> list) {

            }
        });
        // Set only after the logger exists, so if create throws, initialized stays false and a
        // later init tries again.
        initialized = true;

    }

    public boolean isAvailable() {
        return loggerAvailable;
    }

    /**
     * Writes at debug level only when the SDK is present, logging is enabled and init has created
     * the logger; otherwise the message is dropped.
     */
    public void debugLog(String tag, String message) {
        if (!loggerAvailable) {
            return;
        }

        if (!enabled) {
            return;
        }
        if (logger != null) {
            logger.getSimpleLog().d(tag, message);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
