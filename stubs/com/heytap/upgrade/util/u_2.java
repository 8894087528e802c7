// Stand-in for the self-upgrade SDK's context helper (com.heytap.upgrade.util.u_2, obfuscated in the app's
// calls): b() is the context the SDK was set up with, j(context) the name of the running process.
package com.heytap.upgrade.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class u_2 {
    public static Context context;

    public static Context b() {
        return context;
    }

    public static String j(Context ctx) {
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
