/*
 * Resolves a package name for a caller from its uid and pid. If the uid maps to exactly one
 * package, that package is used. Otherwise the running processes are searched for the pid, and the
 * first entry of its package list is taken, or else its process name up to any colon. An empty
 * string is returned when there is no context or no process matches.
 */
package app.process;

import android.app.ActivityManager;
import android.content.Context;

import com.oplus.epona.Epona;

import tracing.TraceLogger;

public class ProcessNameUtils {
    public static String getProcessName(Context context, int pid) {
        String processName = "";
        // The string "activity" is the value of Context.ACTIVITY_SERVICE.
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        if (am != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                try {
                    if (info.pid == pid) {
                        processName = getProcessPackage(info);
                        // The search stops at the first process whose pid matches.
                        return processName;
                    }
                } catch (Exception e) {
                    // An exception from one entry is logged and the search continues with the next
                    // process.
                    TraceLogger.debug("Epona->PackageUtils", "get processName form " +
                            "running app processes exception %s", e.getMessage());
                }
            }
        }

        return processName;
    }

    public static String getCallerPackage(int uid, int pid) {
        Context context = Epona.getContext();
        if (context == null) {
            return "";
        } else {
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            // A uid shared by several packages is ambiguous, so the pid lookup decides instead.
            return packages != null && packages.length == 1 ? packages[0] : getProcessName(context, pid);
        }
    }

    public static String getProcessPackage(ActivityManager.RunningAppProcessInfo info) {
        String pkg = "";
        if (info.pkgList != null && info.pkgList.length != 0) {
            pkg = info.pkgList[0];
        } else {
            pkg = info.processName;
            // A secondary process name such as "com.example.app:remote" is cut to
            // "com.example.app".
            if (pkg.contains(":")) {
                pkg = pkg.substring(0, pkg.indexOf(":"));
            }
        }

        return pkg;
    }
}
