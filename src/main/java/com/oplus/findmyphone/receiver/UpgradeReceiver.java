/*
 * On an upgrade broadcast, logs the action and version, reports startup tracing with the "upgrade"
 * source, then disables three fixed package names one after another through disablePackage.
 */
package com.oplus.findmyphone.receiver;

import com.oplus.galvetro.receiver.BaseBroadcastReceiver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import find.log.LogUtil2;
import app.startup.StartupTraceHelper;
import app.util2.AppUtils;

public class UpgradeReceiver extends BaseBroadcastReceiver {
    private static final String TAG = "UpgradeReceiver";

    public final void disablePackage(Context context, String packageName) {
        // Failures are caught per package, such as a package that is not installed or a denied
        // permission. One failure therefore does not stop the remaining disable calls.
        try {
            PackageManager pm = context.getPackageManager();
            // Flags of 0 omit DONT_KILL_APP, so the platform may stop the disabled package's
            // process.
            pm.setApplicationEnabledSetting(packageName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    0);
        } catch (Exception e) {
            LogUtil2.logError(TAG, e.getMessage());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        LogUtil2.logDebug(TAG, "onReceive()" + intent.getAction() + ", "
                + AppUtils.getAppVersionCodeText(context));
        // report startup
        final String action = intent.getAction();
        StartupTraceHelper.getInstance().reportStartup(action, action, "upgrade");

        disablePackage(context, "com.coloros.findphone.client");
        disablePackage(context, "com.coloros.findphone.client2");
        disablePackage(context, "com.realme.findphone.client2");
    }
}
