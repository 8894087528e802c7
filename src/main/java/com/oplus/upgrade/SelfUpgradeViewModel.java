/*
 * Holds the upgrade state, download progress and fetched upgrade info as LiveData shared with
 * whoever observes them. Checks and downloads run on a background scheduler and report through
 * postValue, so observers receive the results on the main thread. checkUpgrade turns the manager's
 * callback into states. startDownload begins a task only when none is running, and
 * SelfUpgradeDownloadListener feeds its progress and outcome back into these streams.
 */
package com.oplus.upgrade;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.heytap.upgrade.exception.UpgradeException;
import com.heytap.upgrade.model.UpgradeInfo;
import com.oplus.common.utils.BusMutableLiveData;

import find.log.LogUtil2;

import selfupgrade.UpgradeManager;

import upgrade.callback.UpgradeInfoCallback;

import app.thread.Scheduler2;

/**
 * 版本升级页面关联的 ViewModel
 */
public class SelfUpgradeViewModel extends AndroidViewModel {
    private final static String LOG_TAG = "SelfUpgradeViewModel";
    public final MutableLiveData<Integer> progressLiveData = new BusMutableLiveData<>();
    public final MutableLiveData<UpgradeState> stateLiveData = new BusMutableLiveData<>();
    public final MutableLiveData<UpgradeInfo> infoLiveData = new BusMutableLiveData<>();

    public SelfUpgradeViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * These static accessors let SelfUpgradeDownloadListener reach the streams.
     */
    public static MutableLiveData<UpgradeState> stateOf(SelfUpgradeViewModel viewModel) {
        return viewModel.stateLiveData;
    }

    public static MutableLiveData<UpgradeInfo> infoOf(SelfUpgradeViewModel viewModel) {
        return viewModel.infoLiveData;
    }

    public static MutableLiveData<Integer> progressOf(SelfUpgradeViewModel viewModel) {
        return viewModel.progressLiveData;
    }

    private void onCheckDownloadComplete(@NonNull UpgradeInfo upgradeInfo) {
        boolean isDownloadComplete = UpgradeManager.isDownloadComplete(upgradeInfo);
        // Posts COMPLETE only when the file is finished; otherwise nothing is posted.
        if (isDownloadComplete) {
            stateLiveData.postValue(UpgradeState.COMPLETE);
        }
    }

    private void checkExistDownloadTask(@NonNull UpgradeInfo upgradeInfo) {
        boolean existDownLoadTask = UpgradeManager.hasExistDownloadTask(upgradeInfo);
        LogUtil2.logDebug(LOG_TAG, "hasExistDownLoadTask existDownLoadTask = " + existDownLoadTask);
        // EXIST makes the dialog view show its resume label.
        if (existDownLoadTask) {
            stateLiveData.postValue(UpgradeState.EXIST);
        }
    }

    private void downloadUpgrade(@NonNull UpgradeInfo upgradeInfo) {
        boolean isDownloading = UpgradeManager.isDownloading();
        // Guards against a second task, so a repeated start click during a download does nothing.
        if (isDownloading) {
            return;
        }
        // Each task gets a new listener bound to this view model.
        UpgradeManager.startDownloadTask(
                upgradeInfo, new SelfUpgradeDownloadListener(this));
    }

    public void checkDownloadComplete(@NonNull UpgradeInfo upgradeInfo) {
        LogUtil2.logDebug(LOG_TAG, "checkHasDownloadComplete");
        // Runs off the main thread; the result arrives later through postValue.
        Scheduler2.postBackground(() -> onCheckDownloadComplete(upgradeInfo));
    }

    public void checkExistTask(@NonNull UpgradeInfo upgradeInfo) {
        Scheduler2.postBackground(() -> checkExistDownloadTask(upgradeInfo));
    }

    public void checkUpgrade() {
        LogUtil2.logDebug(LOG_TAG, "checkUpgrade");
        // Null info gives IDLE. upgradeFlag 1 gives NEWEST. Any other info gives NEW and also
        // publishes that info. An error gives IDLE and no update gives START.
        UpgradeManager.checkUpgrade(new UpgradeInfoCallback() {
            @Override
            public void onUpgradeInfo(UpgradeInfo upgradeInfo) {
                if (upgradeInfo == null) {
                    stateLiveData.postValue(UpgradeState.IDLE);
                    return;
                }
                if (upgradeInfo.upgradeFlag == 1) {
                    stateLiveData.postValue(UpgradeState.NEWEST);
                    return;
                }
                stateLiveData.postValue(UpgradeState.NEW);
                infoLiveData.postValue(upgradeInfo);
            }

            @Override
            public void onError(@NonNull UpgradeException upgradeException) {
                stateLiveData.postValue(UpgradeState.IDLE);
                LogUtil2.logError(LOG_TAG, "onCheckError upgradeException=" + upgradeException);
            }

            @Override
            public void onNoUpdate() {
                stateLiveData.postValue(UpgradeState.START);
            }
        });
    }

    public MutableLiveData<Integer> getProgressLiveData() {
        return progressLiveData;
    }

    public MutableLiveData<UpgradeInfo> getInfoLiveData() {
        return infoLiveData;
    }

    public MutableLiveData<UpgradeState> getStateLiveData() {
        return stateLiveData;
    }

    public void startDownload(@NonNull UpgradeInfo upgradeInfo) {
        Scheduler2.postBackground(() -> downloadUpgrade(upgradeInfo));
    }
}
