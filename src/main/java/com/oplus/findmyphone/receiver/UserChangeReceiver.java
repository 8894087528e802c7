/*
 * Reports startup tracing for each user-change broadcast. On ACTION_USER_INITIALIZE in a
 * non-system user, it disables this app's own package and ends its own process.
 */
package com.oplus.findmyphone.receiver;

import com.oplus.galvetro.receiver.BaseBroadcastReceiver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

import find.log.LogUtil2;
import app.startup.StartupTraceHelper;
import app.util2.SystemUtils;

public class UserChangeReceiver extends BaseBroadcastReceiver {
    private static final String TAG = "UserChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil2.logDebug(TAG, "onReceive()");
        if (intent == null) {
            return;
        }

        // report startup
        final String action = intent.getAction();
        // The startup report is sent for every action, before the action or user is checked.
        StartupTraceHelper.getInstance().reportStartup(
                action, action, "userChange");

        // For a non-system user, disable the app and kill the current process
        if (Intent.ACTION_USER_INITIALIZE.equals(intent.getAction())) {
            boolean isSystemUser = SystemUtils.isSystemUser2(context);
            if (!isSystemUser) {
                LogUtil2.logInfo(TAG, "onReceive() setApplicationEnabledSetting DISABLED.");
                PackageManager pm = context.getPackageManager();
                // The app disables itself for this user; flags of 0 let the platform stop it as
                // well.
                pm.setApplicationEnabledSetting(context.getPackageName(),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                // Killing the current pid ends the process at once, so nothing after this line
                // runs.
                Process.killProcess(Process.myPid());
            }
        }
    }
}
