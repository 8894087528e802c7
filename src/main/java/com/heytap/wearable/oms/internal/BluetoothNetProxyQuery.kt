package com.heytap.wearable.oms.internal

import android.provider.Settings

/**
 * Takes no Context argument, and reads the setting through ContextProxy.context instead.
 */
internal class BluetoothNetProxyQuery(owner: BooleanResultCallback?) : () -> Any? {


  // The owner passed to the constructor is not stored.
  var owner: BooleanResultCallback? = null

  override fun invoke(): Any? {
    // Reads the proxy setting, then always fails.
    Settings.Global.getInt(ContextProxy.context.contentResolver, "bluetooth_net_proxy_on", 0)
    throw NullPointerException()
  }
}
