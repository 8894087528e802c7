/*
 * Returns a device identity from ContextUtils and caches a non-empty id in a static field so later
 * calls skip the lookup. initialize runs ContextUtils.init at most once per process through the
 * atomic flag, and getDeviceId calls it before the first lookup.
 */
package app.network.check;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import java.util.concurrent.atomic.AtomicBoolean;

import identity.ContextUtils;
import idtype.IdType;

/**
 * 获取身份标识并缓存，首次获取前先初始化
 */
public class DeviceIdProvider {

  static public volatile String cachedId = "";
  static public AtomicBoolean initialized = new AtomicBoolean(false);

  @WorkerThread
  static public String getDeviceId(Context context) {
    if (!TextUtils.isEmpty(cachedId)) {
      return cachedId;
    }
    initialize(context);

    // When ContextUtils is unavailable, the cache stays empty and the next call tries again.
    if (ContextUtils.isAvailable()) {
      cachedId = ContextUtils.getIdentity(context, IdType.DEVICE).getId();
    }

    return cachedId != null ? cachedId : "";
  }

  public static void initialize(Context context) {
    if (initialized.compareAndSet(false, true)) {
      ContextUtils.init(context);
    }
  }

}
