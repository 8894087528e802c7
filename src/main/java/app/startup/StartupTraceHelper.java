/*
 * Uploads the startup trace at most once for the shared instance. reportStartup queues a task on a
 * background thread. The first task to run claims the flag and uploads the params built from
 * source, scene and summary. Later tasks only log.
 */
package app.startup;

import com.coloros.galvetro.trace.FindTraceManager;
import com.coloros.galvetro.trace.TraceParams;

import app.thread.Scheduler2;
import find.log.LogUtil2;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class StartupTraceHelper {
    /**
     * Set by the first task that runs and never reset, so every later call only logs.
     */
    private AtomicBoolean reported = new AtomicBoolean(false);

    public static StartupTraceHelper getInstance() {
        return StartupTraceHelperHolder.getInstance();
    }

    public void reportStartup(String source, String scene, String summary) {
        Scheduler2.postBackground(new Runnable() {
            @Override
            public void run() {
                // getAndSet is atomic, so even concurrent background tasks see false exactly once.
                if (reported.getAndSet(true)) {
                    LogUtil2.logDebug("FindStartupTraceHelper", "reportStartup has been uploaded source:"
                            + source + " scene:" + scene + " extra:" + summary);
                    return;
                }
                LogUtil2.logDebug("FindStartupTraceHelper", "reportStartup source:"
                        + source + " scene:" + scene + " extra:" + summary);
                report(TraceParams.buildStartupParams(source, scene, summary));
            }
        });
    }

    public static class StartupTraceHelperHolder {
        /**
         * Public and not final, so it can be replaced; getInstance returns whatever it holds at
         * that moment.
         */
        public static StartupTraceHelper instance = new StartupTraceHelper();

        public static StartupTraceHelper getInstance() {
            return instance;
        }
    }

    public void report(Map<String, String> map) {
        // Public, so callers can upload any map directly without passing the once-only flag.
        FindTraceManager.Companion.getInstance().upload(map);
    }
}
