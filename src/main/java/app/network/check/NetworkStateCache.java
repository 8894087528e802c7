/*
 * Answers whether the network is usable and refreshes that answer through NetworkValidator only
 * once checkIntervalMs has passed since the last refresh, returning the cached flag in between;
 * the volatile statics hold the last result and its time for all callers.
 */
package app.network.check;

import android.content.Context;
import android.os.SystemClock;

import find.log.LogUtil2;

/**
 * 网络状态缓存管理器 最多5s缓存一次结果
 */
public class NetworkStateCache {

  public static volatile boolean networkAvailable = true;
  /**
   * Zero makes the first call refresh once uptime exceeds the interval; for example, at 12000 ms
   * uptime, 12000 - 0 > 5000.
   */
  public static volatile long lastCheckTime = 0;
  public static long checkIntervalMs = 5 * 1000;

  /**
   * 检查网络状态（自动缓存）
   */
  public static boolean checkNetworkState(Context context) {
    // A null context returns false and leaves the cache untouched.
    if (context == null) {
      LogUtil2.logWarn("FindNetworkStateManager", "Context is null, returning false");
      return false;
    }
    // elapsedRealtime is monotonic, so wall-clock changes do not stretch or shorten the window.
    long currentTime = SystemClock.elapsedRealtime();

    // 检查缓存是否过期
    if (currentTime - lastCheckTime > checkIntervalMs) {
      boolean newState = NetworkValidator.isNetworkValidated(context);
      if (newState != networkAvailable) {
        LogUtil2.logDebug("FindNetworkStateManager", "Network state changed: " + networkAvailable + " -> " + newState);
      }
      networkAvailable = newState;
      lastCheckTime = currentTime;

      LogUtil2.logDebug("FindNetworkStateManager",
              "Network state refreshed: " + newState + ", next check in " + checkIntervalMs + "ms");
    } else {
      LogUtil2.logDebug("FindNetworkStateManager",
              "Using cached network state: " + networkAvailable + ", next check in " + (checkIntervalMs - (currentTime - lastCheckTime)) + "ms");
    }

    return networkAvailable;
  }
}
