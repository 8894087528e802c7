/*
 * Switches mobile data on or off and reports its state through TelephonyManager, behind one lazily
 * created instance. The enable and disable paths call setDataEnabled and return true once that
 * call returns, so their result carries no success information; a failure reaches the caller only
 * as an exception. isDataNetEnabled returns false when no telephony service is available.
 */
package app.system;

import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import find.log.LogUtil2;

public class DataNetHelper {
  // static class Holder
  public static class InstanceHolder {
    // 步骤2：创建静态的本类的实例
    public final static DataNetHelper instance = new DataNetHelper();

    // 步骤3：创建并返回本类的实例的静态方法
    public static DataNetHelper getInstance() {
      return InstanceHolder.instance;
    }
  }

  // 步骤1：将构造器私有化，不允许外界直接创建对象
  private DataNetHelper() {}

  // 步骤3：创建并返回本类的实例的静态方法
  public static DataNetHelper getInstance() {
    return InstanceHolder.getInstance();
  }

  /**
   * 关闭数据网络
   */
  public boolean disableDataNet(@NonNull Context context) {
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // This path has no null check on the service, and any exception from setDataEnabled propagates
    // to the caller.
    telephonyManager.setDataEnabled(false);
    // The logged result is the constant true, not a state read back from the system.
    LogUtil2.logDebug("SystemDataNetHelper", "close DataNet, result:" + true);
    return true;
  }

  /**
   * 数据网络是否开启
   */
  @RequiresPermission(android.Manifest.permission.READ_PHONE_STATE)
  public boolean isDataNetEnabled(@NonNull Context context) {
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // A null manager means there is no telephony service, which reads as data off.
    if (telephonyManager == null) {
      return false;
    }
    return telephonyManager.isDataEnabled();
  }

  /**
   * 启动数据网络
   */
  public boolean enableDataNet(@NonNull Context context) {

    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    telephonyManager.setDataEnabled(true);
    LogUtil2.logDebug("SystemDataNetHelper", "open DataNet, result:" + true);
    return true;
  }

}
