// Stand-in for the log SDK's core (com.heytap.log.Logger): writes log lines to one file a day in the settings'
// cache dir (and to logcat at or above the console level), and uploads the files when a push asks for them
// (checkOPushDataContent: {"business", "taskId"/"traceId", optional "beginTime"/"endTime" in ms}) or a report is
// requested, through UploadManager to the log server.
package com.heytap.log;

import android.util.Log;

import com.heytap.log.config.IDynConfig;
import com.heytap.log.log.SimpleLog;
import com.heytap.log.uploader.UploadManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Logger {
    private Settings settings;
    private SimpleLog simpleLog;
    private volatile boolean debug;
    private UploadManager.ReportUploaderListener reporterListener;
    private final DynConfigManager dynConfigManager = new DynConfigManager();

    /** The dynamic log config the app hands in (baggage and NearX log config text). */
    public static class DynConfigManager {
        private IDynConfig dynConfig;
        private volatile String logConfig;

        public String getBaggageInfos() {
            return getBaggageInfos(null);
        }

        public String getBaggageInfos(String def) {
            return logConfig == null ? def : logConfig;
        }

        public String getNxLogConfig() {
            return logConfig;
        }

        public void setiDynConfig(IDynConfig dynConfig) {
            this.dynConfig = dynConfig;
        }
    }

    public void init(Settings settings) {
        this.settings = settings;
        this.simpleLog = new SimpleLog(this);
    }

    public Object getSimpleLog() {
        return simpleLog;
    }

    public DynConfigManager getDynConfigManager() {
        return dynConfigManager;
    }

    private File dir() {
        File dir = new File(settings.getCacheDir(), settings.getPath());
        dir.mkdirs();
        return dir;
    }

    /** Appends one line to today's file; at or above the console level also to logcat. */
    public synchronized void write(int level, String tag, String msg) {
        if (settings == null) {
            return;
        }
        if (level >= settings.getConsoleLogLevel() || debug) {
            Log.println(level, tag, msg);
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        File file = new File(dir(), settings.getNamePrefix() + "_" + day + ".log");
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT).format(new Date());
        try (Writer out = new FileWriter(file, true)) {
            out.write(time + " " + "VDIWEA".charAt(Math.max(0, Math.min(5, level - 2))) + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w("HLog", "write failed: " + e);
        }
    }

    public void a(String tag, String msg) {
        write(Log.ASSERT, tag, msg);
    }

    public void a(String tag, String msg, HashMap<String, String> extra) {
        write(Log.ASSERT, tag, msg + (extra == null ? "" : " " + extra));
    }

    public File[] getAllFiles() {
        return settings == null ? new File[0] : dir().listFiles();
    }

    public void flush(boolean sync) {
        // Each line is written through at once; nothing is buffered.
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void quit() {
        settings = null;
    }

    public void updateLogConfig(String config) {
        dynConfigManager.logConfig = config;
    }

    public void setReporterListener(UploadManager.ReportUploaderListener listener) {
        this.reporterListener = listener;
    }

    private List<File> filesBetween(long begin, long end) {
        List<File> out = new ArrayList<>();
        File[] files = getAllFiles();
        if (files != null) {
            for (File f : files) {
                long modified = f.lastModified();
                if ((begin <= 0 || modified >= begin) && (end <= 0 || modified - 24L * 3600 * 1000 <= end)) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    private String openId() {
        Settings.IOpenIdProvider ids = settings.getOpenIdProvider();
        return ids == null ? "" : ids.getDuid();
    }

    /** A push asked for the logs: uploads the files of the asked time range on a worker thread. */
    public void checkOPushDataContent(String content) {
        new Thread(() -> {
            try {
                JSONObject data = new JSONObject(content);
                if (settings.getFlushCallback() != null) {
                    settings.getFlushCallback().flushAllProcess();
                }
                String task = data.optString("taskId", data.optString("traceId", ""));
                UploadManager.upload(settings.getBusiness(), task, openId(),
                        filesBetween(data.optLong("beginTime", 0), data.optLong("endTime", 0)));
            } catch (Exception e) {
                Log.w("HLog", "push upload failed: " + e);
            }
        }, "hlog-upload").start();
    }

    public void checkMultiUploadForCdnSilent(String business, UploadManager.UploadCheckerForCdnListener listener) {
        if (listener != null) {
            listener.onDontNeedUpload("no upload task");
        }
    }

    public void reportUpload(String business, String traceId, long begin, long end, boolean force, String extra,
                             String mdpName, String cdnIp, String mdpSecret) {
        new Thread(() -> {
            try {
                boolean ok = UploadManager.upload(business, traceId, openId(), filesBetween(begin, end));
                if (reporterListener != null) {
                    if (ok) {
                        reporterListener.onReporterSuccess();
                    } else {
                        reporterListener.onReporterFailed("server refused");
                    }
                }
            } catch (Exception e) {
                if (reporterListener != null) {
                    reporterListener.onReporterFailed(String.valueOf(e));
                }
            }
        }, "hlog-report").start();
    }
}
