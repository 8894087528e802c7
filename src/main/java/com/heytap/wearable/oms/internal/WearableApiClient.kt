/*
 * Serves WearableApi calls by pairing each request with an operation that calls IWearableService
 * and a failure mapper, then handing both to a WearableClient connection manager. tryAwaken
 * follows this pattern with its own nested operation and mapper, and BluetoothNetProxyResult is
 * the result type used by the Bluetooth proxy operation and mapper.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import com.heytap.wearable.oms.WearableApi
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.AddressMasker
import com.heytap.wearable.oms.core.Logger2
import wearable.result.ApiResult
import wearable.result.PendingResult

class WearableApiClient(context: Context, settings: WearableClient.ClientSettings) : WearableApi() {
  /**
   * Built with this client as one of its arguments, and its tag labels the log lines below.
   */
  val connectionManager: WearableClient = WearableClient(context, settings, this)

  override fun tryAwaken(nodeId: String, action: String, bytes: ByteArray?): PendingResult<Status?> {
    // The node id passes through AddressMasker before logging, and only the data length is logged,
    // which is 0 when the data is null.
    Logger2.log(connectionManager.tag, "tryAwaken, nodeId = " + AddressMasker.mask(nodeId) + " action = " + action + ", data = " + (bytes?.size ?: 0))
    return connectionManager.enqueue(TryAwakenOperation(nodeId, action, bytes), TryAwakenFailureMapper, true)
  }

  internal class TryAwakenOperation(private val nodeId: String?, private val action: String?, private val data: ByteArray?) : (Context, Int, IWearableService) -> Any? {
    override fun invoke(ctx: Context, syn: Int, service: IWearableService): Any? {
      Logger2.log("tryAwaken", "doExecute()")
      return service.tryAwaken(ctx.packageName, syn, nodeId, action, data)
    }
  }

  internal object TryAwakenFailureMapper : (Int, Status) -> Any? {
    override fun invoke(syn: Int, status: Status): Any? {
      Logger2.log("tryAwaken", "createFailedResult(), status = " + status.statusMessage)
      return status
    }
  }

  class BluetoothNetProxyResult(val enabled: Boolean = false, override val status: Status = Status.SUCCESS) : ApiResult
}
