/*
 * getInstance builds one instance with double-checked locking; the constructor stores the
 * application context, gets the process name from it, and fills config, request, download task and
 * options with empty defaults, so none of them is null at the start. The Context given to later
 * getInstance calls is ignored once the instance exists.
 */
package app.upgrade.core;

import android.content.Context;

import com.heytap.upgrade.model.UpgradeInfo;
import com.heytap.upgrade.util.UpgradeUtil;

import java.util.HashMap;

/**
 * Process-wide singleton holding the upgrade configuration and state.
 */
public class UpgradeManager {
    /**
     * Volatile so the double-checked locking publishes a fully built instance.
     */
    public static volatile UpgradeManager instance;
    public Context context;

    public String processName;

    public UpgradeConfig config;
    public UpgradeRequest request;
    public DownloadTask downloadTask;

    public UpgradeRequest.Options options;

    public DownloadListener listener;

    public HashMap<String, UpgradeInfo> upgradeInfos;

    public int status = 1;

    public UpgradeManager(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to a shorter-lived context.
        this.context = context.getApplicationContext();
        upgradeInfos = new HashMap<String, UpgradeInfo>();
        processName = UpgradeUtil.getProcessName(this.context);
        config = UpgradeConfig.create();
        request = UpgradeRequest.create(null, null, null);
        // This create call also sends a null listener to UpgradeSDK through setListener.
        downloadTask = DownloadTask.create(null, null, null);
        options = new UpgradeRequest.Options();
    }

    public DownloadListener getListener() {
        return listener;
    }

    public static UpgradeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    // The first caller's context is the one kept for the life of the process.
                    instance = new UpgradeManager(context);
                }
            }
        }
        return instance;
    }
}
