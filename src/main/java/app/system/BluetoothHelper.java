/*
 * Turns the default Bluetooth adapter on or off and reports whether it is on, through one lazily
 * created instance. enableBluetooth and disableBluetooth call the adapter directly, turn any
 * exception into a false result and log the outcome. isBluetoothEnabled guards against devices
 * with no adapter. None of these methods uses its context parameter.
 */
package app.system;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import find.log.LogUtil2;

public class BluetoothHelper {
  // static class Holder
  public static class InstanceHolder {
    // 步骤2：创建静态的本类的实例
    public final static BluetoothHelper instance = new BluetoothHelper();

    // 步骤3：创建并返回本类的实例的静态方法
    public static BluetoothHelper getInstance() {
      return InstanceHolder.instance;
    }
  }

  // 步骤1：将构造器私有化，不允许外界直接创建对象
  private BluetoothHelper() {}

  // 步骤3：创建并返回本类的实例的静态方法
  public static BluetoothHelper getInstance() {
    return InstanceHolder.getInstance();
  }

  /**
   * 关闭蓝牙
   */
  @RequiresPermission(android.Manifest.permission.BLUETOOTH_CONNECT)
  public boolean disableBluetooth(Context context) {
    boolean result = false;
    try {
      // On a device with no adapter getDefaultAdapter returns null, and the NullPointerException
      // is caught below, so result stays false; a SecurityException from a missing permission ends
      // the same way.
      result = BluetoothAdapter.getDefaultAdapter().disable();
    } catch (Exception e) {
      LogUtil2.logError("SystemBluetoothHelper", "close BluetoothSwitch happen an e = " + e);
    }
    LogUtil2.logDebug("SystemBluetoothHelper", "close bluetooth, result:" + result);
    return result;
  }

  /**
   * 蓝牙是否开启
   */
  public boolean isBluetoothEnabled() {
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    // Null means no Bluetooth hardware, which is reported as disabled instead of failing.
    if (bluetoothAdapter == null) {
      LogUtil2.logError("SystemBluetoothHelper", "device does not support bluetooth");
      return false;
    }
    return bluetoothAdapter.isEnabled();
  }

  /**
   * 启动蓝牙
   */
  @RequiresPermission(android.Manifest.permission.BLUETOOTH_CONNECT)
  public boolean enableBluetooth(@NonNull Context context) {
    boolean result = false;
    try {
      // enable only starts the switch, and true means the request was accepted, so
      // isBluetoothEnabled can still return false right after.
      result = BluetoothAdapter.getDefaultAdapter().enable();
    } catch (Exception e) {
      LogUtil2.logError("SystemBluetoothHelper", "open BluetoothSwitch happen an e = " + e);
    }
    LogUtil2.logDebug("SystemBluetoothHelper", "open bluetooth, result:" + result);
    return result;
  }

}
