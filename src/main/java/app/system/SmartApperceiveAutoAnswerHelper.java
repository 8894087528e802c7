/*
 * Reads and writes a switch stored in Settings.System under KvUtil.smartApperceiveAutoAnswer,
 * behind one lazily created instance. The static setter performs the write. The enable and disable
 * methods call it with 1 and 0, log its result and return it, and the reader returns true only for
 * a stored 1.
 */
package app.system;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import app.prefs.KvUtil;
import find.log.LogUtil2;

public class SmartApperceiveAutoAnswerHelper {
  // static class Holder（用于支持单例模式）
  public static class InstanceHolder {
    // 创建静态的本类的实例
    public final static SmartApperceiveAutoAnswerHelper instance = new SmartApperceiveAutoAnswerHelper();

    // 创建并返回本类的实例的静态方法
    public static SmartApperceiveAutoAnswerHelper getInstance() {
      // The holder and its field are public, so the instance can be reached without getInstance;
      // both return the same object.
      return SmartApperceiveAutoAnswerHelper.InstanceHolder.instance;
    }
  }

  // 将构造器私有化，不允许外界直接创建对象
  private SmartApperceiveAutoAnswerHelper() {}

  // 创建并返回本类的实例的静态方法
  public static SmartApperceiveAutoAnswerHelper getInstance() {
    return SmartApperceiveAutoAnswerHelper.InstanceHolder.getInstance();
  }

  public static boolean setSmartApperceiveAutoAnswer(@NonNull Context context, int state) {
    // Static, so it needs no instance; state is stored without a range check, and an exception
    // from putInt propagates to the caller.
    return Settings.System.putInt(context.getContentResolver(), KvUtil.smartApperceiveAutoAnswer, state);
  }

  /**
   * 关闭自动应答
   */
  public boolean disableSmartApperceiveAutoAnswer(Context context) {
    final boolean result = setSmartApperceiveAutoAnswer(context, 0);
    LogUtil2.logDebug("SystemSmartApperceiveAutoAnswerHelper", "close SmartApperceiveAutoAnswer, result:" + result);
    return result;
  }

  /**
   * 自动应答是否开启
   */
  public boolean isSmartApperceiveAutoAnswerEnabled(@NonNull Context context) {
    try {
      // getInt without a default throws SettingNotFoundException for a missing key; that case
      // alone is caught, so other failures propagate.
      int switchState = Settings.System.getInt(context.getContentResolver(), KvUtil.smartApperceiveAutoAnswer);
      return switchState == 1;
    } catch (Settings.SettingNotFoundException e) {
      LogUtil2.logError("SystemSmartApperceiveAutoAnswerHelper", "isOpened, e:" + e);
    }
    // A missing key ends here, so it reads the same as a stored 0.
    return false;
  }

  /**
   * 启动自动应答
   */
  public boolean enableSmartApperceiveAutoAnswer(@NonNull Context context) {
    final boolean result = setSmartApperceiveAutoAnswer(context, 1);
    LogUtil2.logDebug("SystemSmartApperceiveAutoAnswerHelper", "open SmartApperceiveAutoAnswer, result:" + result);
    return result;
  }

}
