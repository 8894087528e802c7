/*
 * Reports the Bluetooth network proxy state from the bluetooth_net_proxy_on global setting without
 * calling the service.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import android.provider.Settings
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.core.Logger2

internal object IsBluetoothNetProxyOperation : (Context, Int, IWearableService) -> Any? {
    override fun invoke(ctx: Context, syn: Int, service: IWearableService): Any? {
        Logger2.log("isBluetoothNetProxy", "doExecute()")
        // Only the value 1 counts as enabled; an absent setting reads as 0 and gives false, and
        // the result carries the default success status.
        val enabled = Settings.Global.getInt(ctx.contentResolver, "bluetooth_net_proxy_on", 0) == 1
        return WearableApiClient.BluetoothNetProxyResult(enabled)
    }
}
