/*
 * Shows the self-upgrade prompt as a full-screen dialog that hosts a SelfUpgradeDialogView, and
 * keeps the latest dialog in a shared static field. showDialog decides whether to show at all.
 * Background requests always show. Foreground non-forced prompts are limited by the recorded show
 * count, and when one is skipped the licence activity is told the upgrade step is over.
 * showSelfUpgradeDialog builds the dialog and wires the view's cancel to dismissal. On dismissal
 * it clears the field and, for non-forced upgrades, releases the licence activity.
 */
package com.oplus.upgrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.coloros.galvetro.baseui.utils.FindCommonDialogHelper;
import com.heytap.upgrade.model.UpgradeInfo;
import com.oplus.base.BaseCTALicenceActivity;

import find.log.LogUtil2;

import selfupgrade.NotificationListener;
import selfupgrade.UpgradeManager;

import app.crash.AppConfig;

public class SelfUpgradeDialogHelper {
    /**
     * Holds the latest dialog shown. The dismiss listener clears it only while it still refers to
     * the dismissed dialog, so an older dialog's dismissal reported after a newer one is stored
     * leaves the newer one in place.
     */
    public static AlertDialog dialog;

    public static AlertDialog getDialog() {
        return dialog;
    }

    public static AlertDialog setDialog(AlertDialog dialog) {
        return SelfUpgradeDialogHelper.dialog = dialog;
    }

    /**
     * Called from the dismiss listener; it has the same effect as disableCtaLicence.
     */
    public static void dismissCtaLicence(@NonNull Activity activity) {
        disableCtaLicence(activity);
    }

    /**
     * Hosts that are not a BaseCTALicenceActivity are left untouched.
     */
    public static void disableCtaLicence(@NonNull Activity activity) {
        // 通知协议页面自升级弹窗流程已结束
        if (activity instanceof BaseCTALicenceActivity) {
            ((BaseCTALicenceActivity) activity).onSelfUpgradeFinish(false);
        }
    }

    public static void showSelfUpgradeDialog(@NonNull Activity activity, @NonNull UpgradeInfo upgradeInfo,
                                             @NonNull String eventTag, NotificationListener listener) {
        // A dialog already on screen is dismissed before a new one is built, so repeated calls do
        // not stack dialogs.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // upgradeFlag 2 means a forced upgrade. The dialog then cannot be cancelled by back or an
        // outside tap, and its dismissal does not release the licence activity.
        boolean forceUpdate = (upgradeInfo.upgradeFlag == 2);
        Bundle args = new Bundle();
        // SelfUpgradeDialogView.initView reads these two keys.
        args.putSerializable("upgradeInfo", upgradeInfo);
        args.putSerializable("eventTag", eventTag);
        SelfUpgradeDialogView view = new SelfUpgradeDialogView(activity, args);
        FindCommonDialogHelper.CloudAlertDialogBuilder builder =
                FindCommonDialogHelper.Companion.createBuilder(activity);
        builder.setFullScreen(true);
        builder.setView(view);
        builder.setCancelable(!forceUpdate);
        // show() returns the dialog, so the field is set before the cancel and dismiss callbacks
        // below read it through getDialog.
        dialog = builder.show();
        view.setOnSelfUpgradeCancel(new SelfUpgradeDialogView.CancelListener() {
                    @Override
                    public void onCancel() {
                        // Dismisses whichever dialog is stored in the field when the view's cancel
                        // fires.
                        getDialog().dismiss();
                    }
                }
        );
        view.setNotificationDownloadListener(listener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtil2.logInfo("SelfUpgradeDialogHelper", "SelfUpgradeDialog OnDismiss");
                if (getDialog() == dialog) {
                    setDialog(null);
                }
                if (forceUpdate) {
                    LogUtil2.logInfo("SelfUpgradeDialogHelper", "SelfUpgradeDialog OnDismiss mForceUpdate = "
                            + true);
                } else {
                    dismissCtaLicence(activity);
                }
            }
        });
        // Logging is turned on while the dialog is up; the view's dismissPanel turns it off.
        AppConfig.getInstance().setLogging(true);
    }

    public static void showDialog(@NonNull Activity activity, @NonNull UpgradeInfo upgradeInfo,
                                  boolean backgroundFlag, @NonNull String eventTag,
                                  NotificationListener listener) {
        // Background requests bypass the show-count limit and never record a showing.
        if (backgroundFlag) {
            showSelfUpgradeDialog(activity, upgradeInfo, eventTag, listener);
        } else {
            boolean forceUpdate = (upgradeInfo.upgradeFlag == 2);
            int lastShowUpgradeTime = UpgradeManager.getLastShowTime();
            LogUtil2.logDebug("SelfUpgradeDialogHelper",
                    "showDialog lastShowUpgradeTime = " + lastShowUpgradeTime);
            // Example: a non-forced prompt already shown once (count 1) is skipped and the licence
            // page is released, while a forced prompt shows regardless of the count.
            if (!forceUpdate && lastShowUpgradeTime >= 1) {
                LogUtil2.logDebug("SelfUpgradeDialogHelper",
                        "showDialog time more than times = 1");

                disableCtaLicence(activity);
                return;
            }
            if (!forceUpdate) {
                // 非强制升级时记录弹窗显示次数
                UpgradeManager.recordShowTime();
            }
            showSelfUpgradeDialog(activity, upgradeInfo, eventTag, listener);
        }
    }
}
