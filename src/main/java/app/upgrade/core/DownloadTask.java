/*
 * Groups a download's name, UpgradeInfo and listener, built with chained setters that each return
 * this. Setting the listener also registers it with UpgradeSDK.instance, so create makes that
 * registration call every time, even when it is given a null listener. downloadId has no setter
 * and stays 0 unless the field is written directly.
 */
package app.upgrade.core;

import com.heytap.upgrade.UpgradeSDK;
import com.heytap.upgrade.model.UpgradeInfo;

/**
 * DownloadTask
 */
public class DownloadTask {
    public long downloadId;
    public String name;

    public UpgradeInfo info;
    public DownloadListener listener;

    public static DownloadTask create(String name, UpgradeInfo info, DownloadListener listener) {
        return new DownloadTask()
                .setName(name)
                .setInfo(info)
                .setListener(listener);
    }

    public DownloadListener getListener() {
        return listener;
    }

    public String getName() {
        return name;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public UpgradeInfo getInfo() {
        return info;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        // This method never removes an earlier listener from the SDK, so calling it twice on one
        // task leaves both registration calls in effect.
        UpgradeSDK.instance.addDownloadListener(listener);
        return this;
    }

    public DownloadTask setName(String name) {
        this.name = name;
        return this;
    }

    public DownloadTask setInfo(UpgradeInfo info) {
        this.info = info;
        return this;
    }
}
