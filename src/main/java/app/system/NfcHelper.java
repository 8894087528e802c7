/*
 * Checks and toggles NFC, behind one lazily created instance. isNfcEnabled first requires the NFC
 * system feature, then walks NfcManager to the default adapter and treats any missing piece as
 * off. setNfcEnabled, which enableNfc and disableNfc call with 1 and 0, takes one of two paths. It
 * uses the Oplus wrapper adapter when BuildVersionUtils reports support, and otherwise calls the
 * framework adapter's enable or disable through reflection. Any state other than 1 turns NFC off.
 */
package app.system;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util2.BuildVersionUtils;
import find.log.LogUtil2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NfcHelper {
  // static class Holder
  public static class InstanceHolder {
    // 步骤2：创建静态的本类的实例
    public final static NfcHelper instance = new NfcHelper();

    // 步骤3：创建并返回本类的实例的静态方法
    public static NfcHelper getInstance() {
      return InstanceHolder.instance;
    }
  }

  // 步骤1：将构造器私有化，不允许外界直接创建对象
  private NfcHelper() {}

  // 步骤3：创建并返回本类的实例的静态方法
  public static NfcHelper getInstance() {
    return InstanceHolder.getInstance();
  }

  /**
   * 关闭NFC
   */
  public boolean disableNfc(@NonNull Context context) {
    boolean result = setNfcEnabled(context, 0);
    // This goes to android.util.Log directly, not to LogUtil2 like the rest of the class.
    Log.d("SystemNfcHelper", "close nfc, result:" + result);
    return result;
  }

  /**
   * 判断NFC功能是否支持
   */
  public final boolean hasNfcFeature(Context context) {
    PackageManager packageManager = context.getPackageManager();
    // This only checks that the hardware feature is declared, not whether NFC is switched on.
    boolean isSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_NFC);
    LogUtil2.logDebug("SystemNfcHelper", "hasNfcFeature, isSupported:" + isSupported);
    return isSupported;
  }

  /**
   * NFC是否开启
   */
  public boolean isNfcEnabled(@NonNull Context context) {
    // 首先检查NFC功能是否支持
    if (!hasNfcFeature(context)) {
      return false;
    }

    // Each null check below ends in false, so a device without a usable adapter reads as disabled.
    NfcManager mNfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
    if (mNfcManager == null) {
      return false;
    }
    NfcAdapter nfcAdapter = mNfcManager.getDefaultAdapter();
    if (nfcAdapter == null) {
      return false;
    }

    return nfcAdapter.isEnabled();
  }

  /**
   * 启动NFC
   */
  public boolean enableNfc(@NonNull Context context) {
    boolean result = setNfcEnabled(context, 1);
    Log.d("SystemNfcHelper", "open nfc, result:" + result);
    return result;
  }

  /**
   * 设置NFC模式
   */
  public boolean setNfcEnabled(Context context, int state) {
    // The path is chosen again on every call, so both branches must give state the same meaning.
    if (BuildVersionUtils.isOplusWrapperSupported()) {
      com.oplus.wrapper.nfc.NfcAdapter adapter = new com.oplus.wrapper.nfc.NfcAdapter(context);
      if (state == 1) {
        return adapter.enable();
      } else {
        // The wrapper's disable takes a boolean argument, while the reflective path below calls a
        // no-argument disable.
        return adapter.disable(true);
      }
    } else {
      // There are no null checks here: a missing service or adapter throws NullPointerException,
      // which the last catch turns into false.
      NfcManager mNfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
      NfcAdapter mNfcAdapter = mNfcManager.getDefaultAdapter();
      try {
        // getDeclaredMethod searches only the adapter's runtime class, and there is no
        // setAccessible call, so a non-public method fails with IllegalAccessException.
        Method method = (state == 1) ?
            mNfcAdapter.getClass().getDeclaredMethod("enable") :
            mNfcAdapter.getClass().getDeclaredMethod("disable");
        method.invoke(mNfcAdapter);
        // true means only that the call did not throw; the invoked method's own return value is
        // discarded.
        return true;
      } catch (NoSuchMethodException e) {
        LogUtil2.logWarn("SystemNfcHelper", "setNfcEnable() NoSuchMethodException e: " + e);
      } catch (IllegalAccessException e) {
        LogUtil2.logWarn("SystemNfcHelper", "setNfcEnable() IllegalAccessException e: " + e);
      } catch (InvocationTargetException e) {
        LogUtil2.logWarn("SystemNfcHelper", "setNfcEnable() InvocationTargetException e: " + e);
      } catch (Exception e) {
        LogUtil2.logWarn("SystemNfcHelper", "setNfcEnable() Exception e: " + e);
      }
      // Every failure caught on the reflective path ends here.
      return false;
    }
  }

}
