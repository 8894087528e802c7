/*
 * Reads and writes a switch stored in Settings.System under KvUtil.smartApperceiveScreenCapture,
 * behind one lazily created instance. The static setter performs the write. enable and disable
 * pass 1 and 0 through it and log the result, and the reader reports on only for exactly 1.
 */
package app.system;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import app.prefs.KvUtil;
import find.log.LogUtil2;

public class SmartScreenCaptureHelper {
  // static class Holder（用于支持单例模式）
  public static class InstanceHolder {
    // 创建静态的本类的实例
    public final static SmartScreenCaptureHelper instance = new SmartScreenCaptureHelper();

    // 创建并返回本类的实例的静态方法
    public static SmartScreenCaptureHelper getInstance() {
      // InstanceHolder is public, so its instance field yields the same object as getInstance.
      return InstanceHolder.instance;
    }
  }

  // 将构造器私有化，不允许外界直接创建对象
  private SmartScreenCaptureHelper() {
  }

  // 创建并返回本类的实例的静态方法
  public static SmartScreenCaptureHelper getInstance() {
    return InstanceHolder.getInstance();
  }

  public static boolean setSmartScreenCapture(@NonNull Context context, int state) {
    // state is written unchecked; putInt's boolean is returned, and any exception it throws
    // reaches the caller.
    return Settings.System.putInt(context.getContentResolver(), KvUtil.smartApperceiveScreenCapture, state);
  }

  /**
   * 关闭智能截屏
   */
  public boolean disableSmartScreenCapture(Context context) {
    final boolean result = setSmartScreenCapture(context, 0);
    LogUtil2.logDebug("SystemSmartScreenCaptureHelper", "close SmartScreenCapture, result:" + result);
    return result;
  }

  /**
   * 智能截屏是否开启
   */
  public Boolean isSmartScreenCaptureEnabled(@NonNull Context context) {
    // The return type is the boxed Boolean, but every return boxes a primitive, so it is never
    // null.
    try {
      // A never-written key throws SettingNotFoundException, the only exception caught below, so
      // that case returns false.
      int switchState = Settings.System.getInt(context.getContentResolver(), KvUtil.smartApperceiveScreenCapture);
      return switchState == 1;
    } catch (Settings.SettingNotFoundException e) {
      LogUtil2.logError("SystemSmartScreenCaptureHelper", "isOpened, e:" + e);
    }
    return false;
  }

  /**
   * 启动智能截屏
   */
  public boolean enableSmartScreenCapture(@NonNull Context context) {
    final boolean result = setSmartScreenCapture(context, 1);
    LogUtil2.logDebug("SystemSmartScreenCaptureHelper", "open SmartScreenCapture, result:" + result);
    return result;
  }
}
