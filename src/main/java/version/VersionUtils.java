/*
 * Answers platform API level checks and a vendor OS version check. The vendor check reads its
 * threshold constant by reflection.
 */
package version;

import android.util.Log;

import androidx.annotation.RestrictTo;

import com.oplus.os.OplusBuild;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class VersionUtils {

  public static boolean isAtLeastR() {
    return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R;
  }

  /** System calls go through the vendor IPC from R on, through the inner wrapper on Q. */
  public static boolean supportsEpona() {
    return isAtLeastR();
  }

  /**
   * True only on exactly Q. Together with supportsEpona, below Q neither path applies.
   */
  public static boolean supportsInnerWrapper() {
    return android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.Q;
  }

  public static boolean isAtLeastL() {
    return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
  }

  /**
   * The threshold is read reflectively from a static field. If the field is missing or anything
   * else throws, the error is logged and the result is false.
   */
  public static boolean isOsVersionAtLeast11_3() {
    try {
      Class clazz = OplusBuild.class;
      int os11_3 = (Integer) clazz.getField("OplusOS_11_3").get(null);
      if (OplusBuild.getOplusOSVERSION() >= os11_3) {
        return true;
      }
    } catch (Exception e) {
      Log.w("OplusVersionUtils", "isOsVersion_11_3: " + e);
    }
    return false;
  }

}
