/*
 * Builds the content of the upgrade dialog: a title with version and size, release notes, a
 * later/exit tip, a download progress button, and an install button hidden until the download
 * completes. It shares a SelfUpgradeViewModel scoped to the top activity and observes its progress
 * and state LiveData. Updates run on the UI thread and swap the progress bar for the install
 * button on completion. Forced upgrades download inside the dialog and offer exit through a
 * confirmation dialog. Non-forced ones close the panel and hand the download to UpgradeDownloader
 * with the notification listener.
 */
package com.oplus.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.progressbar.COUIInstallLoadProgress;
import com.garberex.appcompat.textview.COUITextView;
import com.heytap.upgrade.model.UpgradeInfo;

import activity.ActivityStackManager;

import app.crash.AppConfig;

import app.tracking2.UpgradeEvents;

import app.util2.NetworkUtil;
import app.util2.ToastUtil;

import find.log.LogUtil2;

import selfupgrade.FileSizeFormatter;
import selfupgrade.NotificationListener;
import selfupgrade.UpgradeDownloader;
import selfupgrade.UpgradeManager;

import panel.PanelController;

import trace.report.TraceReporter;

/**
 * 版本升级弹窗
 */
public class SelfUpgradeDialogView extends LinearLayout {
    private static final String LOG_TAG = "SelfUpgradePanelFragment";
    public Context context;
    /**
     * True when upgradeFlag is 2. It decides the tip text, how the progress and tip clicks are
     * routed, and whether install closes the panel.
     */
    public boolean forceUpdate;
    /**
     * Taken from the activity stack in initView rather than from the constructor context.
     * dismissPanel sets it to null, after which the notify methods stop updating the UI.
     */
    public FragmentActivity activity;
    public UpgradeInfo upgradeInfo;
    /**
     * Passed to UpgradeDownloader for non-forced downloads; the helper sets it after construction.
     */
    public NotificationListener downloadListener;
    /**
     * dismissPanel calls this first; the helper sets it right after building the view.
     */
    public CancelListener cancelListener;
    public String versionName;
    public String eventTag;
    /**
     * Trace value: "2" for a forced upgrade, "1" otherwise.
     */
    public String upgradeType;
    /**
     * Null when no activity was found or after dismissPanel. The progress click returns early and
     * the install click skips install while it is null.
     */
    public SelfUpgradeViewModel viewModel;
    public COUIInstallLoadProgress progressBar;
    public COUIButton actionButton;
    public COUITextView tipView;
    public PanelController panelController;
    /**
     * Kept as fields so the exact registered instances can be removed later; a fresh method
     * reference would not match the observer that was added.
     */
    private final Observer<Integer> progressObserver = this::notifyDownloadProgress;
    private final Observer<UpgradeState> stateObserver = this::onUpgradeStateChanged;

    /**
     * All setup runs in initView here, before the helper has set any listener.
     */
    public SelfUpgradeDialogView(@NonNull Context context, @NonNull Bundle args) {
        super(context);
        this.context = context;
        initView(args);
    }

    /**
     * Reached through notifyDownloadComplete on the UI thread; leaves only the install button
     * visible.
     */
    private void showDownloadCompleteUi() {
        TraceReporter.reportTrace(UpgradeEvents.
                trackUpgradeInstallDialogView(this.eventTag, this.versionName));
        actionButton.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        tipView.setVisibility(GONE);
    }

    /**
     * Example: progress 42 hides the install button, shows the bar, and sets its text to the
     * left-to-right mark U+200E followed by "42%".
     */
    private void updateDownloadProgressUi(@NonNull Integer progress) {
        LogUtil2.logDebug(LOG_TAG, "doDownloadProgressUiChange progress = " + progress);
            if (actionButton.getVisibility() != GONE) {
                actionButton.setVisibility(GONE);
            }

            if (progressBar.getVisibility() != VISIBLE) {
                progressBar.setVisibility(VISIBLE);
            }
            progressBar.setProgress(progress);
            progressBar.setText("\u200e" + progress + "%");
    }

    /**
     * Records the tip click and traces button "2". Forced upgrades then ask for exit confirmation,
     * while others just close the panel.
     */
    private void onTipClicked(View view) {
        UpgradeManager.recordTipClick();
        TraceReporter.reportTrace(UpgradeEvents.
                trackUpgradeDialogButton(this.eventTag, this.upgradeType, "2", this.versionName));
        if (forceUpdate) {
            showReallyExitDialog();
        } else {
            dismissPanel();
        }
    }

    private void onProgressClicked(View view) {
        if (viewModel == null) {
            return;
        }
        // An offline device only gets a toast; the click still goes on to trace and start the
        // download.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtil.showShortToastResId(context, R.string.network_is_not_available);
         }
        TraceReporter.reportTrace(UpgradeEvents.trackUpgradeDialogButton(this.eventTag, this.upgradeType, "1", this.versionName));
        // Forced: the view model downloads, so progress shows in this dialog. Non-forced: the
        // panel closes first, then the download runs with the notification listener.
        if (forceUpdate) {
            viewModel.startDownload(this.upgradeInfo);
        } else {
            dismissPanel();
            UpgradeDownloader.openUpdate(this.upgradeInfo, downloadListener);
        }
    }

    /**
     * Installs only while the view model is attached. A forced dialog stays open after install.
     */
    private void onActionClicked(View view) {
        if (viewModel != null) {
            UpgradeManager.install(upgradeInfo);
            TraceReporter.reportTrace(
                    UpgradeEvents.trackUpgradeInstallDialogButton(
                            this.eventTag, this.versionName));
        }
        if (!forceUpdate) {
            dismissPanel();
        }
    }

    /**
     * FAIL and EXIST both relabel the bar with the resume text. COMPLETE switches to the install
     * button. Every other state changes nothing.
     */
    private void onUpgradeStateChanged(@NonNull UpgradeState upgradeState) {
        LogUtil2.logDebug(LOG_TAG,
                "onChanged upgradeState = " + upgradeState.getCode());
        switch (upgradeState) {
            case FAIL:
            case EXIST:
                progressBar.setText(getResources().getString(R.string.download_silent_resume));
                break;
            case COMPLETE:
                notifyDownloadComplete();
                break;
            case START:
            case NEWEST:
            case NEW:
            case IDLE:
            default:
                break;
        }
    }

    /**
     * Negative button: closes both dialogs, traces "1", then exits the whole app through the
     * activity stack manager.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        dismissPanel();
        TraceReporter.reportTrace(UpgradeEvents.
                trackUpgradeQuitDialogButton(this.eventTag, upgradeInfo.versionName, "1"));
        ActivityStackManager.getInstance().exitApp();
    }

    /**
     * Positive button: closes only the confirmation and traces "2", so the forced dialog stays.
     */
    private void onExitCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
        TraceReporter.reportTrace(UpgradeEvents.
                trackUpgradeQuitDialogButton(this.eventTag, upgradeInfo.versionName, "2"));
    }

    /**
     * The cancel listener dismisses the host dialog first, then the observers are detached and
     * logging is turned off. One try block covers every step, so an exception in an earlier step
     * skips the later ones and is only logged.
     */
    public final void dismissPanel() {
        LogUtil2.logDebug(LOG_TAG, "dismissPanel");
        try {
            cancelListener.onCancel();

            if (viewModel != null) {
                viewModel.getProgressLiveData().removeObserver(progressObserver);
                viewModel.getStateLiveData().removeObserver(stateObserver);
                viewModel = null;
            }

            // With the activity cleared, later notify calls return early.
            if (activity != null) {
                activity = null;
            }
            AppConfig.getInstance().setLogging(false);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, "dismissPanel happen an e = " + e);
        }
    }

    /**
     * runOnUiThread runs the update at once when already on the main thread, and posts it
     * otherwise.
     */
    public final void notifyDownloadComplete() {
        if (activity == null) {
            LogUtil2.logDebug(LOG_TAG, "doDownloadCompleteUiChange mActivity is null");
            return;
        }
        activity.runOnUiThread(this::showDownloadCompleteUi);
    }

    public final void notifyDownloadProgress(Integer progress) {
        if (activity == null) {
            LogUtil2.logDebug(LOG_TAG, "doDownloadProgressUiChange mActivity is null");
            return;
        }
        activity.runOnUiThread(() -> updateDownloadProgressUi(progress));
    }


    /**
     * Reads upgradeInfo and eventTag (defaulting to "2022") from the args, inflates the layout
     * into this view, sets the initial visibilities, wires the clicks and connects the view model.
     * On any exception it logs and returns null, leaving the view partly built.
     */
    public View initView(Bundle arguments) {
        try {
            this.upgradeInfo = (UpgradeInfo) arguments.getSerializable("upgradeInfo");
            eventTag = arguments.getString("eventTag", "2022");
            LogUtil2.logDebug(LOG_TAG, "initView");
            // During construction activity is still null, so the top of the activity stack is
            // used; the cast requires it to be a FragmentActivity.
            if (activity == null) {
                LogUtil2.logDebug(LOG_TAG, "initView mActivity is null get form stack ");
                activity = (FragmentActivity) ActivityStackManager.getInstance().getTopActivity();
            }
            View view = LayoutInflater.from(context).inflate(R.layout.self_upgrade_dialog_layout, this, true);
            forceUpdate = (upgradeInfo.upgradeFlag == 2);
            upgradeType = forceUpdate ? "2"
                    : "1";
            versionName = upgradeInfo.versionName;
            TraceReporter.reportTrace(
                    UpgradeEvents.trackUpgradeDialogView(this.eventTag, upgradeType, versionName));
            tipView = view.findViewById(R.id.tip);
            actionButton = view.findViewById(R.id.action);
            progressBar = view.findViewById(R.id.progress);
            // Forced shows the exit label and non-forced the later label. The install button stays
            // hidden until COMPLETE arrives.
            if (!forceUpdate) {
                tipView.setText(R.string.later_upgrade);
                tipView.setVisibility(VISIBLE);
            } else {
                tipView.setVisibility(VISIBLE);
                tipView.setText(R.string.exit);
            }
            actionButton.setVisibility(GONE);
            progressBar.setText(getResources().getString(R.string.download_not_auto));
            tipView.setOnClickListener(this::onTipClicked);
            COUITextView title = view.findViewById(R.id.find_upgrade_title);
            COUITextView content = view.findViewById(R.id.find_upgrade_dialog_content);
            if (upgradeInfo != null) {
                // Example: the title is upgrade_title filled with the version name, then a space,
                // then upgrade_size filled with the formatted APK size, prefixed with U+200E.
                title.setText(String.format(context.getString(R.string.upgrade_title), versionName) + " " +
                        String.format(context.getString(R.string.upgrade_size), "\u200e" + FileSizeFormatter.formatter.format(upgradeInfo.apkSize)));
                content.setText(upgradeInfo.upgradeComment);
            }
            progressBar.setOnClickListener(this::onProgressClicked);
            actionButton.setOnClickListener(this::onActionClicked);
            // Called last, so any state delivered to the observers finds the views already bound.
            initViewModel();
            return view;
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, "initView happen an e = " + e);
        }
        return null;
    }

    /**
     * 初始化关联的 ViewModel
     */
    public final void initViewModel() {
        // Without an activity no view model is created, and the progress click then does nothing.
        if (activity == null) {
            LogUtil2.logDebug(LOG_TAG, "initViewModel activity is null");
            return;
        }
        // Scoped to the activity, so this view shares the instance and its LiveData with anything
        // else in that activity that asks for the same class.
        viewModel = new ViewModelProvider(activity).get(SelfUpgradeViewModel.class);
        // 检查已下载完成的任务
        viewModel.checkDownloadComplete(upgradeInfo);
        // 检查已存在的下载任务
        viewModel.checkExistTask(upgradeInfo);
        // 订阅下载进度以及下载状态更新事件
        viewModel.getProgressLiveData().observe(activity, progressObserver);
        // Both checks post their results from a background thread. LiveData keeps the latest
        // value, so these observers still receive a state posted before they were registered.
        viewModel.getStateLiveData().observe(activity, stateObserver);
    }

    /**
     * 将自己升级 UI 和当前 ConfigChange 事件进行绑定。
     *
     * @param newConfig The new device configuration.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (panelController != null) {
            panelController.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Unlike dismissPanel, this keeps viewModel set and leaves logging on.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A dialog closed by back or an outside tap skips dismissPanel, so its observers go here.
        if (viewModel != null) {
            viewModel.getProgressLiveData().removeObserver(progressObserver);
            viewModel.getStateLiveData().removeObserver(stateObserver);
        }
        if (panelController != null) {
            panelController.release();
            panelController = null;
        }
    }

    public void setNotificationDownloadListener(NotificationListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setOnSelfUpgradeCancel(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Returns early unless the upgrade is forced. The confirmation cannot be cancelled, so the
     * user must press one of its two buttons.
     */
    public final void showReallyExitDialog() {
        LogUtil2.logDebug(LOG_TAG, "showReallyExitDialog mForceUpdate = " + forceUpdate);
        if (!forceUpdate) {
            return;
        }
        try {
            TraceReporter.reportTrace(UpgradeEvents.
                    trackUpgradeQuitDialogView(this.eventTag, upgradeInfo.versionName));
            AlertDialog dialog = new COUIAlertDialogBuilder(context)
                    .setWindowGravity(Gravity.BOTTOM).setTitle(context.getString(R.string.are_you_sure))
                    .setMessage(context.getString(R.string.upgrade_ready_to_exit))
                    .setCancelable(false)
                    .setNegativeButton(context.getString(R.string.confirm_exit),
                            this::onExitConfirmed)
                    .setPositiveButton(context.getString(R.string.cancel_exit),
                            this::onExitCancelled).show();
            // AlertDialog buttons exist only after show(), so their colours are set afterwards.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getColor(R.color.clear_find));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getColor(R.color.clear_find));
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, "showReallyExitDialog  happen an e = " + e);
        }
    }

    /**
     * The helper implements this to dismiss the host dialog.
     */
    public interface CancelListener {
        void onCancel();
    }
}
