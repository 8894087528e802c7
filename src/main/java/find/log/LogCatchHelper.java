/*
 * Sets up the shared file-logging library once per process and then forwards leveled log calls to
 * it. init builds the library settings from caller-supplied IMEI, id and flush providers. Every
 * log method drops its message until init has fully finished. uploadLog reads a pushed JSON
 * message and passes it to the library only when its business field matches.
 */
package find.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.log.HLog;
import com.heytap.log.Settings;

import identity.IdProvider;
import identity.ImeiProvider;
import identity.ProcessFlusher;

import org.json.JSONObject;

public class LogCatchHelper {

    /**
     * Three states: null means init has never run, false means init has started but not finished,
     * and true means the library is ready. Only true lets messages through.
     */
    public volatile Boolean initialized;

    public static class SingletonHolder {
        public static final LogCatchHelper INSTANCE = new LogCatchHelper();

        public static LogCatchHelper getInstance() {
            return INSTANCE;
        }
    }

    public LogCatchHelper() {

    }

    public static LogCatchHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    public void init(final Context context, String process, String logPrefix, final ImeiProvider imeiProvider,
                     final IdProvider idProvider, final ProcessFlusher processFlusher) {
        // A second call returns here even while the first is still running, so init's arguments
        // take effect only the first time.
        if (initialized != null) {
            return;
        }
        initialized = false;
        Log.w("GalveTro.LogCatchHelper", "init HLog start, processName:" + process);
        // The IMEI and id providers are not called here. The anonymous wrappers ask them only when
        // the library requests a value, so they must stay usable after init returns.
        Settings.Builder builder = new Settings.Builder(context,
                "find",
                "YOUR_APP_ID",
                "YOUR_APP_SECRET",
                new Settings.IImeiProvider() {
                    @Override
                    public String getImei() {
                        return imeiProvider.getImei();
                    }
                }, new Settings.IOpenIdProvider() {
                    @Override
                    public String getOuid() {
                        return idProvider.getOuid();
                    }

                    @Override
                    public String getGuid() {
                        return idProvider.getGuid();
                    }

                    @Override
                    public String getDuid() {
                        return idProvider.getDuid();
                    }
                });

        // Files keep VERBOSE and above, the console gets only ERROR and above, and log files
        // expire after 7 days.
        builder.logNamePrefix(logPrefix)
                .fileLogLevel(Log.VERBOSE)
                .consoleLogLevel(Log.ERROR)
                .fileExpireDays(7)
                .setTracePkg(context.getPackageName())
                .setProcessName(process)
                .setFlushCallback(new Settings.IFlushCallback() {
                    @Override
                    public void flushAllProcess() {
                        // A null processFlusher is allowed, and flush requests are then ignored.
                        if (processFlusher != null) {
                            processFlusher.flushAllProcess();
                        }
                    }

                });
        HLog.initHLog(context.getApplicationContext(), builder.build(context.getApplicationContext()));
        Log.w("GalveTro.LogCatchHelper", "init HLog complete");
        // This is set only after initHLog returns. If that call throws, the state stays false and
        // every later log call is dropped.
        initialized = true;
    }

    public final boolean isEnabled() {
        return initialized != null && initialized;
    }

    public void debug(String tag, String msg) {
        if (isEnabled()) {
            HLog.d(tag, msg);
        }
    }

    public void info(String tag, String msg) {
        if (isEnabled()) {
            HLog.i(tag, msg);
        }
    }

    public void verbose(String tag, String msg) {
        if (isEnabled()) {
            HLog.v(tag, msg);
        }
    }

    public void warn(String tag, String msg) {
        if (isEnabled()) {
            HLog.w(tag, msg);
        }
    }

    public void error(String tag, String msg) {
        if (isEnabled()) {
            HLog.e(tag, msg);
        }
    }

    /**
     * Unlike the log methods, this is not gated by isEnabled and calls the library even before
     * init.
     */
    public void flush(Boolean linkMode) {
        HLog.flush(linkMode);
    }

    /**
     * Expects JSON whose "content" field is itself a JSON string, for example
     * {"content":"{\"business\":\"find\"}"}. Only the inner string is handed on.
     */
    public void uploadLog(String dataContent) {
        Log.d("GalveTro.LogCatchHelper", "uploadLog pushContent:" + dataContent);
        try {
            JSONObject jsonObject = new JSONObject(dataContent);
            String realDataString = jsonObject.getString("content");
            JSONObject realData = new JSONObject(realDataString);
            String businessStr = realData.getString("business");
            if (TextUtils.equals(businessStr, "find")) {
                Log.d("GalveTro.LogCatchHelper", "uploadLog checkOPushDataContent");
                HLog.checkOPushDataContent(realDataString);
            } else {
                Log.w("GalveTro.LogCatchHelper", "uploadLog fail: business no match");
            }
        } catch (Exception e) {
            Log.e("GalveTro.LogCatchHelper", "uploadLog e:" + e.getMessage());
        }
    }

}
