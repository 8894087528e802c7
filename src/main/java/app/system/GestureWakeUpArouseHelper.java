/*
 * Reads and writes a gesture wake-up switch kept in Settings.Secure under
 * KvUtil.gestureWakeUpArouse, behind one lazily created instance. The static setter does the
 * write. The enable and disable methods pass 1 or 0 through it and log the result, and the reader
 * maps exactly 1 to enabled.
 */
package app.system;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import app.prefs.KvUtil;
import find.log.LogUtil2;

public class GestureWakeUpArouseHelper {
  // static class Holder（用于支持单例模式）
  public static class InstanceHolder {
    // 创建静态的本类的实例
    public final static GestureWakeUpArouseHelper instance = new GestureWakeUpArouseHelper();

    // 创建并返回本类的实例的静态方法
    public static GestureWakeUpArouseHelper getInstance() {
      // InstanceHolder is public, so its instance field can also be read directly; both routes
      // return the same object.
      return GestureWakeUpArouseHelper.InstanceHolder.instance;
    }
  }

  // 将构造器私有化，不允许外界直接创建对象
  private GestureWakeUpArouseHelper() {}

  // 创建并返回本类的实例的静态方法
  public static GestureWakeUpArouseHelper getInstance() {
    return GestureWakeUpArouseHelper.InstanceHolder.getInstance();
  }

  public static boolean setGestureWakeUpArouse(@NonNull Context context, int state) {
    // Static, so it needs no instance; state is written unchecked, and the boolean from putInt is
    // the only result.
    return Settings.Secure.putInt(context.getContentResolver(), KvUtil.gestureWakeUpArouse, state);
  }

  /**
   * 关闭手势唤醒
   */
  public boolean disableGestureWakeUpArouse(Context context) {
    final boolean result = setGestureWakeUpArouse(context, 0);
    LogUtil2.logDebug("SystemGestureWakeUpArouseHelper", "close GestureWakeUpArouse, result:" + result);
    return result;
  }

  /**
   * 手势唤醒是否开启
   */
  public boolean isGestureWakeUpArouseEnabled(@NonNull Context context) {
    try {
      // This getInt overload has no default and throws SettingNotFoundException for a key that was
      // never written; the broad catch below handles that and any other exception, so an unset
      // switch reads as off.
      int switchState = Settings.Secure.getInt(context.getContentResolver(), KvUtil.gestureWakeUpArouse);
      return switchState == 1;
    } catch (Exception e) {
      LogUtil2.logError("SystemGestureWakeUpArouseHelper", "isOpened, Exception e:" + e);
    }
    return false;
  }

  /**
   * 使能手势唤醒
   */
  public boolean enableGestureWakeUpArouse(@NonNull Context context) {
    final boolean result = setGestureWakeUpArouse(context, 1);
    LogUtil2.logDebug("SystemGestureWakeUpArouseHelper", "open GestureWakeUpArouse, result:" + result);
    return result;
  }
}
