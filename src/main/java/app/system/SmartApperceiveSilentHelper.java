/*
 * Reads and writes a switch stored in Settings.System under KvUtil.smartApperceiveSilent, behind
 * one lazily created instance. The static setter does the write. enable and disable call it with 1
 * and 0 and log the result, and the reader maps exactly 1 to on and anything else, or a missing
 * key, to off.
 */
package app.system;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import app.prefs.KvUtil;
import find.log.LogUtil2;

public class SmartApperceiveSilentHelper {
  // static class Holder（用于支持单例模式）
  public static class InstanceHolder {
    // 创建静态的本类的实例
    public final static SmartApperceiveSilentHelper instance = new SmartApperceiveSilentHelper();

    // 创建并返回本类的实例的静态方法
    public static SmartApperceiveSilentHelper getInstance() {
      // InstanceHolder is public, so its field and getInstance both give the single instance.
      return SmartApperceiveSilentHelper.InstanceHolder.instance;
    }
  }

  // 将构造器私有化，不允许外界直接创建对象
  private SmartApperceiveSilentHelper() {}

  // 创建并返回本类的实例的静态方法
  public static SmartApperceiveSilentHelper getInstance() {
    return SmartApperceiveSilentHelper.InstanceHolder.getInstance();
  }

  public static boolean setSmartApperceiveSilent(@NonNull Context context, int state) {
    // Static, with no range check on state; putInt's boolean is the only result, and its
    // exceptions are not caught.
    return Settings.System.putInt(context.getContentResolver(), KvUtil.smartApperceiveSilent, state);
  }

  /**
   * 关闭静音模式
   */
  public boolean disableSmartApperceiveSilent(Context context) {
    final boolean result = setSmartApperceiveSilent(context, 0);
    // Log lines go out under the tag SystemSmartApperceiveSlientHelper, spelled as written, which
    // is the tag to filter on.
    LogUtil2.logDebug("SystemSmartApperceiveSlientHelper", "close SmartApperceiveSlient, result:" + result);
    return result;
  }

  /**
   * 静音模式是否开启
   */
  public boolean isSmartApperceiveSilentEnabled(@NonNull Context context) {
    try {
      // SettingNotFoundException for a never-written key is the only exception caught; any other
      // propagates.
      int switchState = Settings.System.getInt(context.getContentResolver(), KvUtil.smartApperceiveSilent);
      return switchState == 1;
    } catch (Settings.SettingNotFoundException e) {
      LogUtil2.logError("SystemSmartApperceiveSlientHelper", "isOpened, e:" + e);
    }
    // A missing key ends here, so it reads the same as a stored 0.
    return false;
  }

  /**
   * 启动静音模式
   */
  public boolean enableSmartApperceiveSilent(@NonNull Context context) {
    final boolean result = setSmartApperceiveSilent(context, 1);
    LogUtil2.logDebug("SystemSmartApperceiveSlientHelper", "open SmartApperceiveSlient, result:" + result);
    return result;
  }

}
