/*
 * Implements the message API on top of a WearableClient. Sends are queued through enqueue together
 * with a service lambda and a failure factory. Listeners are wrapped and registered with the
 * shared MessageEventConverter. Both the success path and the failure path produce a
 * MessageResult, which holds a status and an int code. Listener wrappers are built fresh on each
 * add or remove, so their equality decides whether a removal matches.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import com.heytap.wearable.oms.MessageApi
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.ListenerProxy
import com.heytap.wearable.oms.core.Logger2
import com.heytap.wearable.oms.core.TaskExecutor
import com.heytap.wearable.oms.internal.WearableClient.ClientSettings
import wearable.result.PendingResult

class MessageClient internal constructor(
    context: Context,
    settings: ClientSettings
) : MessageApi() {

    private val proxy = WearableClient(context, settings, this)
    /**
     * This function reference is handed to enqueue as the failure path; it reads proxy only when
     * it is called.
     */
    private val failedResultFactory = ::createFailedResult

    override fun addListener(listener: OnMessageReceivedListener?) {
        Logger2.info(proxy.tag, "addListener()")
        if (listener != null) {
            MessageEventConverter.addListener(
                ListenerProxy(
                    proxy.looper,
                    MessageEventListenerProxy(listener)
                )
            )
        } else {
            Logger2.error(proxy.tag, "OnMessageReceivedListener is null")
        }
        // Runs on the executor whether or not a listener was registered.
        TaskExecutor.execute { proxy.disconnect() }
    }

    override fun removeListener(onMessageReceivedListener: OnMessageReceivedListener) {
        Logger2.info(proxy.tag, "removeListener()")
        // MessageEventListenerProxy equality follows the wrapped listener, so a freshly built
        // wrapper can match the one that was registered.
        MessageEventConverter.removeListener(
            ListenerProxy(
                proxy.looper,
                MessageEventListenerProxy(onMessageReceivedListener)
            )
        )
    }

    override fun sendMessage(nodeId: String, path: String, data: ByteArray?): PendingResult<SendResult> {
        // A null payload logs length 0, and a 16-byte payload logs length 16.
        Logger2.info(proxy.tag, "sendMessage(), path = $path, length = ${data?.size ?: 0}")
        return proxy.enqueue({ context, requestId, service ->
            Logger2.info(proxy.tag, "doExecute()$requestId")
            val status:Status = service.sendMessage(context.packageName, requestId, nodeId, path, data)
            // On this path statusCode holds the request id, not a code from the service.
            MessageResult(status = status, statusCode = requestId)
        }, failedResultFactory, enableConnection = true)
    }

    private fun createFailedResult(statusCode: Int, status: Status): MessageResult {
        Logger2.info(proxy.tag, "createFailedResult(), status = ${status.statusMessage}")
        return MessageResult(statusCode, status)
    }

    internal class MessageResult(val statusCode: Int, override val status: Status) : SendResult
}
