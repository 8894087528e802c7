/*
 * Callbacks for a download's life: start, progress with total size, finished file, cancel, failure
 * code and available update.
 */
package app.upgrade.core;

import com.heytap.upgrade.model.UpgradeInfo;

import java.io.File;

/**
 * DownloadListener
 */
public interface DownloadListener {

    void onDownloaded(File file);

    void onProgress(int progress, long totalSize);

    void onStart();

    void onCancel();

    void onFailed(int code);

    void onUpdateAvailable(UpgradeInfo info);
}
