/*
 * Reads and toggles the system-wide ADB switch stored in Settings.Global, through one lazily
 * created instance. enableAdb and disableAdb pass 1 or 0 to setAdbEnabled, log what it returned
 * and hand that back; isAdbEnabled reads the same key.
 */
package app.system;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import find.log.LogUtil2;

public class AdbHelper {
  // static class Holder
  public static class InstanceHolder {
    // 步骤2：创建静态的本类的实例
    public final static AdbHelper instance = new AdbHelper();

    // 步骤3：创建并返回本类的实例的静态方法
    public static AdbHelper getInstance() {
      // The holder class loads on first use, so the single instance is built on the first
      // getInstance call.
      return instance;
    }
  }

  // 步骤1：将构造器私有化，不允许外界直接创建对象
  private AdbHelper() {}

  // 步骤3：创建并返回本类的实例的静态方法
  public static AdbHelper getInstance() {
    return AdbHelper.InstanceHolder.getInstance();
  }

  /**
   * 关闭adb
   */
  public boolean disableAdb(@NonNull Context context) {
    boolean result = setAdbEnabled(context, 0);
    LogUtil2.logDebug("SystemAdbHelper", "close adb, result:" + result);
    return result;
  }

  /**
   * adb 开关是否开启
   */
  public boolean isAdbEnabled(@NonNull Context context) {
    // A missing key reads as 0, and only exactly 1 counts as enabled, so a stored 2 would read as
    // off.
    int value = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
    return value == 1;
  }

  /**
   * 开启adb
   */
  public boolean enableAdb(@NonNull Context context) {
    boolean result = setAdbEnabled(context, 1);
    LogUtil2.logDebug("SystemAdbHelper", "open adb, result:" + result);
    return result;
  }

  /**
   * 设置系统是否支持adb
   *
   * @param state 0:关闭 1:开启
   */
  public final boolean setAdbEnabled(@NonNull Context context, int state) {
    // state is written without a range check; if the caller may not write global settings, putInt
    // throws SecurityException, which is not caught here.
    return Settings.Global.putInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, state);
  }

}
