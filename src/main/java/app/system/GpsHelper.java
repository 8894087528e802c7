/*
 * Reads and writes the Settings.Secure location_mode value, behind one lazily created instance.
 * setGpsMode writes any mode, enableGps writes the fixed 3 that isGpsModeHighAccuracy tests for,
 * and getGpsMode reads the value back. Each write turns exceptions into false, and the read falls
 * back to 0.
 */
package app.system;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import find.log.LogUtil2;

public class GpsHelper {
  // static class Holder（用于支持单例模式）
  public static class InstanceHolder {
    // 创建静态的本类的实例
    public final static GpsHelper instance = new GpsHelper();

    // 创建并返回本类的实例的静态方法
    public static GpsHelper getInstance() {
      return GpsHelper.InstanceHolder.instance;
    }
  }

  // 将构造器私有化，不允许外界直接创建对象
  private GpsHelper() {}

  // 创建并返回本类的实例的静态方法
  public static GpsHelper getInstance() {
    return GpsHelper.InstanceHolder.getInstance();
  }

  /**
   * 设置系统GPS模式
   */
  public boolean setGpsMode(@NonNull Context context, int gpsMode) {
    try {
      // The mode is written unchecked; an exception such as SecurityException is logged and
      // becomes false.
      return Settings.Secure.putInt(context.getContentResolver(), "location_mode", gpsMode);
    } catch (Exception e) {
      LogUtil2.logError("SystemGpsHelper", "close gps, e:" + e);
    }
    return false;
  }

  /**
   * 取得系统GPS模式
   */
  public int getGpsMode(@NonNull Context context) {
    // 0 is returned when the key is missing or the read throws, so callers cannot tell that case
    // from a stored 0.
    int mode = 0;
    try {
      mode = Settings.Secure.getInt(context.getContentResolver(), "location_mode");
    } catch (Exception e) {
      LogUtil2.logError("SystemGpsHelper", "getSwitchState, e:" + e);
    }
    return mode;
  }

  /**
   * 判断给定模式是否匹配高精度模式
   */
  public boolean isGpsModeHighAccuracy(int gpsMode) {
    // Pure comparison with no settings access; use it on a value from getGpsMode, for example
    // isGpsModeHighAccuracy(getGpsMode(ctx)).
    return (gpsMode == 3);
  }

  /**
   * 启动高精度模式GPS
   */
  public boolean enableGps(@NonNull Context context) {
    try {
      return Settings.Secure.putInt(context.getContentResolver(), "location_mode", 3);
    } catch (Exception e) {
      LogUtil2.logError("SystemGpsHelper", "open gps, e:" + e);
    }
    return false;
  }

}
