/*
 * Reads and writes a switch stored in Settings.System under KvUtil.smartApperceiveAdjustSpeaker,
 * behind one lazily created instance. The static setter does the write. enable and disable call it
 * with 1 and 0 and log the boolean it returns, and the reader treats exactly 1 as on and
 * everything else, including a missing key, as off.
 */
package app.system;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import app.prefs.KvUtil;
import find.log.LogUtil2;

public class SmartApperceiveAdjustSpeakerHelper {

  // static class Holder（用于支持单例模式）
  public static class InstanceHolder {
    // 创建静态的本类的实例
    public final static SmartApperceiveAdjustSpeakerHelper instance = new SmartApperceiveAdjustSpeakerHelper();

    // 创建并返回本类的实例的静态方法
    public static SmartApperceiveAdjustSpeakerHelper getInstance() {
      // The public holder makes this instance reachable as a field as well; either route gives the
      // same object.
      return SmartApperceiveAdjustSpeakerHelper.InstanceHolder.instance;
    }
  }

  // 将构造器私有化，不允许外界直接创建对象
  private SmartApperceiveAdjustSpeakerHelper() {}

  // 创建并返回本类的实例的静态方法
  public static SmartApperceiveAdjustSpeakerHelper getInstance() {
    return SmartApperceiveAdjustSpeakerHelper.InstanceHolder.getInstance();
  }

  public static boolean setSmartApperceiveAdjustSpeaker(@NonNull Context context, int state) {
    // Static and stateless, so it can be called without getInstance; state is written unchecked,
    // and an exception from putInt is not caught here.
    return Settings.System.putInt(context.getContentResolver(), KvUtil.smartApperceiveAdjustSpeaker, state);
  }

  /**
   * 关闭智能感知调节扬声器
   */
  public boolean disableSmartApperceiveAdjustSpeaker(Context context) {
    final boolean result = setSmartApperceiveAdjustSpeaker(context, 0);
    LogUtil2.logDebug("SystemSmartApperceiveAdjustSpeakerHelper", "close SmartApperceiveAdjustSpeaker, result:" + result);
    return result;
  }

  /**
   * 智能感知调节扬声器是否开启
   */
  public boolean isSmartApperceiveAdjustSpeakerEnabled(@NonNull Context context) {
    try {
      // A key that was never written throws SettingNotFoundException, caught below; other
      // exceptions are not caught and reach the caller.
      int switchState = Settings.System.getInt(context.getContentResolver(), KvUtil.smartApperceiveAdjustSpeaker);
      return switchState == 1;
    } catch (Settings.SettingNotFoundException e) {
      LogUtil2.logError("SystemSmartApperceiveAdjustSpeakerHelper", "isOpened, e:" + e);
    }
    // Reached only after SettingNotFoundException, so a missing key and a stored 0 both give
    // false.
    return false;
  }

  /**
   * 启动智能感知调节扬声器
   */
  public boolean enableSmartApperceiveAdjustSpeaker(@NonNull Context context) {
    final boolean result = setSmartApperceiveAdjustSpeaker(context, 1);
    LogUtil2.logDebug("SystemSmartApperceiveAdjustSpeakerHelper", "open SmartApperceiveAdjustSpeaker, result:" + result);
    return result;
  }

}
