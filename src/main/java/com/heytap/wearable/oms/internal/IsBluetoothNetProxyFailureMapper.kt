/*
 * Maps a failed isBluetoothNetProxy request to a BluetoothNetProxyResult that reports disabled and
 * carries the failing status, after logging it.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger2

internal object IsBluetoothNetProxyFailureMapper : (Int, Status) -> Any? {
    override fun invoke(syn: Int, status: Status): Any? {
        Logger2.log("isBluetoothNetProxy", "createFailedResult(), status = " + status.statusMessage)
        return WearableApiClient.BluetoothNetProxyResult(false, status)
    }
}
