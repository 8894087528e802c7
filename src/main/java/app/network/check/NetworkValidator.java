/*
 * Reports whether the active network has passed the system's connectivity validation, read from
 * its NetworkCapabilities through ConnectivityManager. A missing network, missing capabilities or
 * any exception yields false.
 */
package app.network.check;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import find.log.LogUtil2;

/**
 * 检查当前网络是否有一个合适的链接
 */
public class NetworkValidator {
  /**
   * 检查网络是否已验证可达
   */
  public static boolean isNetworkValidated(Context context) {
    try {
      ConnectivityManager connectivityManager =
              (ConnectivityManager)context.getApplicationContext().getSystemService(
                      Context.CONNECTIVITY_SERVICE
              );

      Network activeNetwork = connectivityManager.getActiveNetwork();
      if (activeNetwork == null) {
        LogUtil2.logDebug("FindNetworkUtil", "没有活跃网络");
        return false;
      }

      NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
      if (capabilities == null) {
        LogUtil2.logDebug("FindNetworkUtil", "无法获取网络能力信息");
        return false;
      }

      // VALIDATED means the system probe reached the internet over this network, which is stricter
      // than being connected; a captive portal, for instance, stays unvalidated.
      boolean validated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
      LogUtil2.logDebug("FindNetworkUtil", "网络验证状态: " + validated);
      return validated;

    } catch (Exception e) {
      // Any exception, such as a SecurityException when network-state permission is absent,
      // becomes false, so callers see an unreachable network instead of a crash.
      LogUtil2.logError("FindNetworkUtil", "检查网络可达性失败: " + e.getMessage());
      return false;
    }
  }

}
