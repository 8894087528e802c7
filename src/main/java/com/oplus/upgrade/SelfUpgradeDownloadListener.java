/*
 * Forwards download callbacks into the view model's LiveData. Progress goes to the progress
 * stream, success becomes COMPLETE and failure becomes FAIL, all through postValue, so these
 * callbacks may come on any thread. Start, cancel and update-available callbacks are only logged.
 */
package com.oplus.upgrade;

import androidx.annotation.NonNull;

import com.heytap.upgrade.model.UpgradeInfo;

import app.upgrade.core.DownloadListener;

import find.log.LogUtil2;

import java.io.File;

public class SelfUpgradeDownloadListener implements DownloadListener {

    private static final String LOG_TAG = "SelfUpgradeViewModel";
    private final SelfUpgradeViewModel viewModel;

    public SelfUpgradeDownloadListener(@NonNull SelfUpgradeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onProgress(int progress, long total) {
        LogUtil2.logDebug(LOG_TAG, "onUpdateDownloadProgress progress = " + progress);
        // Only the progress number reaches the view; the total is not forwarded.
        SelfUpgradeViewModel.progressOf(viewModel).postValue(progress);
    }

    @Override
    public void onDownloaded(File file) {
        LogUtil2.logDebug(LOG_TAG, "onDownloadSuccess");
        SelfUpgradeViewModel.stateOf(viewModel).postValue(UpgradeState.COMPLETE);
    }

    @Override
    public void onStart() {
        LogUtil2.logDebug(LOG_TAG, "onStartDownload");
    }

    @Override
    public void onFailed(int failCode) {
        LogUtil2.logDebug(LOG_TAG, "onDownloadFail reason = " + failCode);
        SelfUpgradeViewModel.stateOf(viewModel).postValue(UpgradeState.FAIL);
    }

    @Override
    public void onUpdateAvailable(UpgradeInfo info) {
        LogUtil2.logDebug(LOG_TAG, "onUpgradeCancel");
    }

    @Override
    public void onCancel() {
        LogUtil2.logDebug(LOG_TAG, "onPauseDownload");
    }
}
