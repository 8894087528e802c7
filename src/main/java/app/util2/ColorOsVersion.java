/*
 * Answers OS and Android version questions by combining BuildVersionUtils gates with OplusBuild
 * version numbers, and reads build properties through SystemPropertiesUtil. Each isColorOs…OrLater
 * check returns false, with a debug log, when its BuildVersionUtils gate fails. Only then does it
 * compare the OplusBuild OS version to a fixed threshold. The static initializer runs when the
 * class is first used and picks romVersionKey from isColorOs113OrLater. The first API level is
 * read once and cached in a static field.
 */
package app.util2;

import android.os.Build;
import android.text.TextUtils;

import com.oplus.os.OplusBuild;

import app.system2.SystemPropertiesUtil;
import find.log.LogUtil2;

public class ColorOsVersion {
  /**
   * Assigned only in the static block below, so its value is fixed by the OS check made at class
   * load.
   */
  public static final String romVersionKey;
  public static int firstApiLevel;

  public static String getOtaVersion() {
    return SystemPropertiesUtil.getPropertyWithDefault("ro.build.version.ota", "");
  }

  public static int getFirstApiLevel() {
    // Zero means "not read yet", so an empty value or a failed parse leaves it at zero and the
    // property is read again on the next call.
    if (firstApiLevel == 0) {
      try {
        String value = SystemPropertiesUtil.getProperty("ro.product.first_api_level");
        if (!TextUtils.isEmpty(value)) {
          // A non-numeric value throws NumberFormatException, which the catch below logs.
          firstApiLevel = Integer.parseInt(value);
        } else {
          LogUtil2.logWarn("ColorOsVersionUtil", "getInitialBuildVersion() value is empty.");
        }
      } catch (Exception e) {
        LogUtil2.logError("ColorOsVersionUtil", "getInitialBuildVersion() e: " + e);
      }
    }
    LogUtil2.logWarn("ColorOsVersionUtil", "getInitialBuildVersion() First api level: " + firstApiLevel);
    // Values below 21, including the zero left by a failed read, are only logged; the caller still
    // gets them back.
    if (firstApiLevel < 21) {
      LogUtil2.logError("ColorOsVersionUtil", "getInitialBuildVersion() First api level is out range, " + firstApiLevel);
    }
    return firstApiLevel;
  }

  public static boolean isColorOs113OrLater() {
    if (BuildVersionUtils.isAtLeastOs113()) {
      return OplusBuild.getOplusOSVERSION() >= 22;
    }
    LogUtil2.logDebug("ColorOsVersionUtil", "run in less than colorOS11.3...");
    return false;
  }

  public static boolean isColorOsROrLater() {
    if (BuildVersionUtils.isAtLeastOs113()) {
      return OplusBuild.getOplusOSVERSION() >= 23;
    }
    LogUtil2.logDebug("ColorOsVersionUtil", "run in less R...");
    return false;
  }

  public static boolean isColorOsSOrLater() {
    if (BuildVersionUtils.isAtLeastOsS()) {
      return OplusBuild.getOplusOSVERSION() >= 24;
    }
    LogUtil2.logDebug("ColorOsVersionUtil", "run in less S...");
    return false;
  }

  public static boolean isColorOsTOrLater() {
    if (BuildVersionUtils.isAtLeastOsT()) {
      return OplusBuild.getOplusOSVERSION() >= 33;
    }
    LogUtil2.logDebug("ColorOsVersionUtil", "run in less T...");
    return false;
  }

  /** The OS tells the cloud it can close find when an OTA removes it (from OS T on). */
  public static boolean isSupportOtaRemoveClose() {
    return isColorOsTOrLater();
  }

  public static boolean isAndroid14OrLater() {
    if (!BuildVersionUtils.isAtLeastAndroid14()) {
      return false;
    }
    // Both the BuildVersionUtils gate and the OplusBuild SDK version must pass.
    return OplusBuild.VERSION.SDK_VERSION >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
  }

  public static boolean isAndroid15OrLater() {
    if (!BuildVersionUtils.isAtLeastAndroid14()) {
      return false;
    }
    // This uses the same Android 14 gate as above, so the SDK version comparison alone decides
    // between 14 and 15.
    return OplusBuild.VERSION.SDK_VERSION >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
  }

  static {
    romVersionKey = isColorOs113OrLater() ? "ro.build.version.oplusrom" : "ro.build.version.opporom";
  }
}
