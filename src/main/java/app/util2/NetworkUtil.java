/*
 * Network state checks built on ConnectivityManager. getConnectedTransportType maps the active
 * NetworkInfo type name to 2 (Wi-Fi), 1 (mobile) or 0 (anything else). The connected checks use
 * only that code. hasCapabilityForTransport also requires the active network's capabilities to
 * report NET_CAPABILITY_VALIDATED. Every method queries the system afresh on each call.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import find.log.LogUtil2;

/**
 * @Description 网络相关的工具类
 */
public class NetworkUtil {

  public static boolean isConnected(Context context) {
    int type = getConnectedTransportType(context);
    // Only Wi-Fi and mobile count, so an active connection of another type, such as Ethernet,
    // returns false.
    return type == 2 || type == 1;
  }

  public static boolean isNetworkConnected(Context context) {
    return isConnected(context);
  }

  // 返回值：2 为 WIFI，1 为 MOBILE，0 为未连接或其他类型
  public static int getConnectedTransportType(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    // A network that exists but is not connected gives 0, the same as no network.
    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
      String typeName = activeNetworkInfo.getTypeName();
      if (typeName.equalsIgnoreCase("WIFI")) {
        return 2;
      } else if (typeName.equalsIgnoreCase("MOBILE")) {
        return 1;
      }else {
        LogUtil2.logDebug("NetworkUtil", "getConnectedTransportType type = " + typeName);
      }
    }
    return 0;
  }

  public static String getActiveTypeName(Context context) {
    String type = "";
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    // The type name is returned even when the network is not connected, and "" when there is no
    // active network.
    if (activeNetworkInfo != null) {
      type = activeNetworkInfo.getTypeName();
    }
    return type;
  }

  public static NetworkCapabilities getNetworkCapabilities(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkCapabilities networkCapabilities = null;
    try {
      // Any exception, such as a null active network, is logged and yields null.
      networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
    } catch (Exception e) {
      //防止发生触发的异常情况
      LogUtil2.logError("NetworkUtil", "isInvalidConnected（） getNetworkCapabilities e: " + e);
    }
    return networkCapabilities;
  }

  public static boolean isValidWifiOrMobile(Context context) {
    // Each call repeats the type lookup, so this queries ConnectivityManager up to four times.
    boolean isWifiValid = hasCapabilityForTransport(context, 2);
    boolean isMobileValid = hasCapabilityForTransport(context, 1);
    return isWifiValid || isMobileValid;
  }

  public static boolean hasCapabilityForTransport(Context context, int type) {
    boolean isValidWifi = false;
    // True only when the active network has the requested type and is validated. Capabilities are
    // not read for any other type.
    if (getConnectedTransportType(context) == type) {
      NetworkCapabilities networkCapabilities = getNetworkCapabilities(context);
      if (networkCapabilities != null) {
        isValidWifi = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
      }
    }
    return isValidWifi;
  }
}
