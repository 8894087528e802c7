/*
 * Serves the delayed messages WearableApiManager posts to its handler thread. A message with what
 * 0 starts a reconnect. Any other what is the id of a cacheable request whose reply window ran
 * out, so that request is dropped, given status 3015, and the listener is registered again.
 */
package com.heytap.wearable.oms.internal

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger2
import com.heytap.wearable.oms.core.TaskExecutor

private const val TAG = "WearableApiManager"

class ReconnectHandler(
    private val manager: WearableApiManager,
    looper: Looper) : Handler(looper) {
  override fun handleMessage(msg: Message) {
    if (msg.what != 0) {
      val request = manager.pendingRequests.remove(msg.what)
      request?.dispatchStatus(Status(3015))
      val service = manager.service
      if (service != null) {
        try {
          service.addListener(
              manager.context.packageName,
              manager.listener)
        } catch (ignored: RemoteException) {
        }

      }
    } else {
      Logger2.debug(TAG, "start reconnect")
      // connect2 can block for seconds on the lock and its wait, so it runs off this thread.
      TaskExecutor.execute { manager.connect2() }
    }
  }
}
