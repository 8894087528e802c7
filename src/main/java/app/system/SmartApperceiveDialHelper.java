/*
 * Reads and writes a switch stored in Settings.System under KvUtil.smartApperceiveDial, behind one
 * lazily created instance. The static setter writes the value. enable and disable pass 1 and 0
 * through it and log the result, and the reader reports true only when the stored value is exactly
 * 1.
 */
package app.system;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import app.prefs.KvUtil;
import find.log.LogUtil2;

public class SmartApperceiveDialHelper {
  // static class Holder（用于支持单例模式）
  public static class InstanceHolder {
    // 创建静态的本类的实例
    public final static SmartApperceiveDialHelper instance = new SmartApperceiveDialHelper();

    // 创建并返回本类的实例的静态方法
    public static SmartApperceiveDialHelper getInstance() {
      // Because InstanceHolder is public, its field gives the same object as getInstance.
      return SmartApperceiveDialHelper.InstanceHolder.instance;
    }
  }

  // 将构造器私有化，不允许外界直接创建对象
  private SmartApperceiveDialHelper() {}

  // 创建并返回本类的实例的静态方法
  public static SmartApperceiveDialHelper getInstance() {
    return SmartApperceiveDialHelper.InstanceHolder.getInstance();
  }

  public static boolean setSmartApperceiveDial(@NonNull Context context, int state) {
    // The static write takes state as given; any exception from putInt is left to the caller.
    return Settings.System.putInt(context.getContentResolver(), KvUtil.smartApperceiveDial, state);
  }

  /**
   * 关闭智能感知拨号
   */
  public boolean disableSmartApperceiveDial(Context context) {
    final boolean result = setSmartApperceiveDial(context, 0);
    LogUtil2.logDebug("SystemSmartApperceiveDialHelper", "close SmartApperceiveDial, result:" + result);
    return result;
  }

  /**
   * 智能感知拨号是否开启
   */
  public boolean isSmartApperceiveDialEnabled(@NonNull Context context) {
    try {
      // A missing key throws SettingNotFoundException, which is the only exception caught below.
      int switchState = Settings.System.getInt(context.getContentResolver(), KvUtil.smartApperceiveDial);
      return switchState == 1;
    } catch (Settings.SettingNotFoundException e) {
      LogUtil2.logError("SystemSmartApperceiveDialHelper", "isOpened, e:" + e);
    }
    // Reached only for a missing key, so that case reads as off, the same as a stored 0.
    return false;
  }

  /**
   * 使能智能感知拨号
   */
  public boolean enableSmartApperceiveDial(@NonNull Context context) {
    final boolean result = setSmartApperceiveDial(context, 1);
    LogUtil2.logDebug("SystemSmartApperceiveDialHelper", "open SmartApperceiveDial, result:" + result);
    return result;
  }
}
