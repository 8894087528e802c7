/*
 * Turns battery saver on or off by sending a control broadcast to the com.oplus.battery package,
 * and reads the current state from PowerManager, behind one lazily created instance. enable and
 * disable pass 1 and 0 to setPowerSaveMode2. That method only sends the broadcast, so their true
 * result says nothing about whether the receiver acted. isPowerSaveModeEnabled is how to observe
 * the effect.
 */
package app.system;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.annotation.NonNull;

import find.log.LogUtil2;

public class PowerSaveHelper {
  // static class Holder（用于支持单例模式）
  public static class InstanceHolder {
    // 创建静态的本类的实例
    public final static PowerSaveHelper instance = new PowerSaveHelper();

    // 创建并返回本类的实例的静态方法
    public static PowerSaveHelper getInstance() {
      return instance;
    }
  }

  // 将构造器私有化，不允许外界直接创建对象
  private PowerSaveHelper() {}

  // 创建并返回本类的实例的静态方法
  public static PowerSaveHelper getInstance() {
    return PowerSaveHelper.InstanceHolder.getInstance();
  }

  /**
   * 关闭省电模式
   */
  public boolean disablePowerSaveMode(@NonNull Context context) {
    final boolean result = setPowerSaveMode2(context, 0);
    LogUtil2.logDebug("SystemBatteryHelper", "close PowerSaveMode, result:" + result);
    return result;
  }

  /**
   * 省电模式是否开启
   */
  public boolean isPowerSaveModeEnabled(@NonNull Context context) {
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    // No power service is reported as saver off.
    if (powerManager == null) {
      return false;
    }

    return powerManager.isPowerSaveMode();
  }

  /**
   * 启动省电模式
   */
  public boolean enablePowerSaveMode(@NonNull Context context) {
    final boolean result = setPowerSaveMode2(context, 1);
    LogUtil2.logDebug("SystemBatteryHelper", "open PowerSaveMode, result:" + result);
    return result;
  }

  public final boolean setPowerSaveMode2(@NonNull Context context, int state) {
    LogUtil2.logInfo("SystemBatteryHelper",
        "setPowerSaveMode() state: " + state);
    // 发送广播
    Intent intent = new Intent("com.oplus.ACTION_SAVEMODE_CONTROL_SYSTEMUI_TO_POWERMANAGER"); // 声明Intent
    // setPackage limits delivery to that one package, so no other app receives this broadcast.
    intent.setPackage("com.oplus.battery");
    // The extras make up the whole request: source names the sender, and state carries the
    // caller's 1 or 0 unchecked.
    intent.putExtra("source", "findphone");
    intent.putExtra("state", state); // 此处的1代表开启，0 代表关闭
    context.sendBroadcast(intent); // 发送广播
    // sendBroadcast is asynchronous, so the mode may not have changed yet when this returns true.
    return true;
  }
}
