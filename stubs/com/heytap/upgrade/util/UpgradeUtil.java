// Stand-in for the self-upgrade SDK's context helper (com.heytap.upgrade.util.UpgradeUtil): getContext() is
// the context the SDK was set up with, getProcessName(context) the name of the running process.
package com.heytap.upgrade.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class UpgradeUtil {
    public static Context context;

    public static Context getContext() {
        return context;
    }

    public static String getProcessName(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return ctx.getPackageName();
    }
}
