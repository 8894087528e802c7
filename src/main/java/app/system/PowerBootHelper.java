/*
 * Calls the status bar service's disable2 method through reflection, behind one lazily created
 * instance. disablePowerBoot2 passes the int flag 0x8 and enablePowerBoot2 passes 0. Both look up
 * the service from the application context. Each reports true when the reflective call does not
 * throw and false when it does.
 */
package app.system;

import android.content.Context;

import app.util2.ReflectUtils;
import find.log.LogUtil2;

public class PowerBootHelper {
  // static class Holder（用于支持单例模式）
  public static class InstanceHolder {
    // 创建静态的本类的实例
    public final static PowerBootHelper instance = new PowerBootHelper();

    // 创建并返回本类的实例的静态方法
    public static PowerBootHelper getInstance() {
      return PowerBootHelper.InstanceHolder.instance;
    }
  }

  // 将构造器私有化，不允许外界直接创建对象
  private PowerBootHelper() {}

  // 创建并返回本类的实例的静态方法
  public static PowerBootHelper getInstance() {
    return PowerBootHelper.InstanceHolder.getInstance();
  }

  /**
   * 禁用关机按钮
   */
  public boolean disablePowerBoot2(Context context) {

    // context is used here before the try, so a null context throws instead of returning false.
    LogUtil2.logWarn("SystemPowerBootHelper", "disablePowerBoot() context = " + context + ",app context " + context.getApplicationContext());

    try {
      // The service is fetched by the literal name statusbar and kept as a plain Object, so
      // disable2 is reached only through reflection.
      Object service = context.getApplicationContext().getSystemService("statusbar");
      final String methodName = "disable2";
      // The parameter types describe the target as taking exactly one primitive int, matching the
      // single-element args array.
      final Class[] param = {int.class};
      final Object[] args = {0x8};

      Object result = ReflectUtils.invokeMethod(service, methodName, param, args);
      // The invoked method's return value is only logged; true below means no exception reached
      // this method.
      LogUtil2.logWarn("SystemPowerBootHelper", "disablePowerBoot() result = " + result);
      return true;
    } catch (Exception e) {
      LogUtil2.logError("SystemPowerBootHelper", "disablePowerBoot() e: " + e);
    }
    return false;
  }

  /**
   * 使能关机按钮
   */
  public boolean enablePowerBoot2(Context context) {
    LogUtil2.logWarn("SystemPowerBootHelper", "enablePowerBoot() context = " + context + ",app context " + context.getApplicationContext());
    try {
      Object service = context.getApplicationContext().getSystemService("statusbar");
      final String methodName = "disable2";
      final Class[] param = {int.class};
      // 0 here, against 0x8 in disablePowerBoot2; unlike there, the call's result is not logged.
      final Object[] args = {0};

      ReflectUtils.invokeMethod(service, methodName, param, args);
      return true;
    } catch (Exception e) {
      LogUtil2.logError("SystemPowerBootHelper", "enablePowerBoot() e ： " + e);
    }
    return false;
  }

}
