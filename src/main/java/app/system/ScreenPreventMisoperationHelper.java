/*
 * Reads and writes an on/off switch stored in Settings.System under
 * KvUtil.preventMisoperationEnabled, behind one lazily created instance. The static
 * setScreenPreventMisoperation does the write. enable and disable pass 1 and 0 through it and log
 * the result, and the reader treats only exactly 1 as on.
 */
package app.system;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import app.prefs.KvUtil;
import find.log.LogUtil2;

public class ScreenPreventMisoperationHelper {
  // static class Holder（用于支持单例模式）
  public static class InstanceHolder {
    // 创建静态的本类的实例
    public final static ScreenPreventMisoperationHelper instance = new ScreenPreventMisoperationHelper();

    // 创建并返回本类的实例的静态方法
    public static ScreenPreventMisoperationHelper getInstance() {
      // InstanceHolder is public, so its instance field is reachable directly too; both routes
      // yield the same object.
      return ScreenPreventMisoperationHelper.InstanceHolder.instance;
    }
  }

  // 将构造器私有化，不允许外界直接创建对象
  private ScreenPreventMisoperationHelper() {}

  // 创建并返回本类的实例的静态方法
  public static ScreenPreventMisoperationHelper getInstance() {
    return ScreenPreventMisoperationHelper.InstanceHolder.getInstance();
  }

  public static boolean setScreenPreventMisoperation(@NonNull Context context, int state) {
    // If the caller may not write system settings, putInt throws, and nothing here catches it, so
    // the exception reaches the enable or disable caller.
    return Settings.System.putInt(context.getContentResolver(), KvUtil.preventMisoperationEnabled, state);
  }

  /**
   * 关闭屏幕防误触
   */
  public boolean disableScreenPreventMisoperation(Context context) {
    final boolean result = setScreenPreventMisoperation(context, 0);
    LogUtil2.logDebug("SystemScreenPreventMisoperationHelper", "close ScreenPreventMisoperation, result:" + result);
    return result;
  }

  /**
   * 屏幕防误触是否开启
   */
  public boolean isScreenPreventMisoperationEnabled(@NonNull Context context) {
    try {
      // This overload throws SettingNotFoundException for a key never written; only that exception
      // is caught, so an unset switch reads as off while any other exception propagates.
      int switchState = Settings.System.getInt(context.getContentResolver(), KvUtil.preventMisoperationEnabled);
      return switchState == 1;
    } catch (Settings.SettingNotFoundException e) {
      LogUtil2.logError("SystemScreenPreventMisoperationHelper", "isOpened, e:" + e);
    }
    // Reached only after SettingNotFoundException, which makes a missing key look the same as a
    // stored 0.
    return false;
  }

  /**
   * 使能屏幕防误触
   */
  public boolean enableScreenPreventMisoperation(@NonNull Context context) {
    final boolean result = setScreenPreventMisoperation(context, 1);
    LogUtil2.logDebug("SystemScreenPreventMisoperationHelper", "open ScreenPreventMisoperation, result:" + result);
    return result;
  }
}
