/*
 * Finds process names for the current app. The current process name comes from ActivityThread
 * through ReflectUtils, and a component's process comes from its ActivityInfo in the manifest. The
 * two are compared to tell whether code runs in that component's process.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import find.log.LogUtil2;

public class ProcessUtil2 {

  public static String getCurrentProcessName() {
    // Returns null if the reflective call fails.
    return (String) ReflectUtils.invokeStaticMethod("android.app.ActivityThread",
        "currentProcessName", new Class[0], null);
  }

  @SuppressLint("WrongConstant")
  public static String getComponentProcessName(Context context, Class componentClass) {
    final PackageManager packageManager = context.getPackageManager();
    ComponentName compName = new ComponentName(context.getPackageName(),
        componentClass.getName());
    try {
      // The component is looked up as an activity, so a class that is not a declared activity
      // throws, is logged, and gives null.
      ActivityInfo activityInfo = packageManager.getActivityInfo(compName,
          PackageManager.GET_ACTIVITIES);
      return activityInfo.processName;
    } catch (Exception happen) {
      LogUtil2.logError("ProcessUtil", "getSyncActivityProcessName happen an e = "
          + happen);
    }
    return null;
  }

  public static boolean isMainProcess(Application application) {
    String processName = getProcessName(application);
    // True when the process name equals the package name, which is the default process name.
    return TextUtils.equals(processName, application.getPackageName());
  }

  public static boolean isCurrentComponentProcess(Application app, Class componentClass) {
    String curProcessName = getCurrentProcessName();
    String componentProcessName = getComponentProcessName(app, componentClass);
    Log.w("ProcessUtil", "curProcessName:" + curProcessName
        + " componentProcessName:" + componentProcessName);
    // If both lookups fail, two nulls compare equal and this returns true.
    return TextUtils.equals(curProcessName, componentProcessName);
  }

  public static String getProcessName(Application application) {
    return Application.getProcessName();
  }
}
