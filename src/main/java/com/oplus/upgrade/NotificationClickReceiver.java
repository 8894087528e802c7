/*
 * Handles a broadcast from a notification click. It reads the serialized upgrade info from the
 * intent, reports an install trace event with its version name, then asks the upgrade manager to
 * install that package. Any exception along the way, such as one from a missing extra, is only
 * logged.
 */
package com.oplus.upgrade;

import android.content.Context;
import android.content.Intent;

import com.heytap.upgrade.model.UpgradeInfo;
import com.oplus.galvetro.receiver.BaseBroadcastReceiver;

import find.log.LogUtil2;

import selfupgrade.UpgradeManager;

import app.tracking2.UpgradeEvents;

import trace.report.TraceReporter;

public class NotificationClickReceiver extends BaseBroadcastReceiver {
    private static final String LOG_TAG = "NotificationClickReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        LogUtil2.logDebug(LOG_TAG, "onReceive click");
        try {
            UpgradeInfo upgradeInfo = (UpgradeInfo) intent.getSerializableExtra("upgradeInfo");
            // The trace is sent before install is attempted, so the click is recorded even when
            // install then throws.
            TraceReporter.reportTrace(
                    UpgradeEvents.trackNoticeInstall(upgradeInfo.versionName));
            UpgradeManager.install(upgradeInfo);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, "onReceive happen an e = " + e);
        }
    }
}
