/*
 * Implements the node API over a WearableClient. getNode queues nodeFetcher with a failure factory
 * through enqueue. Node-change listeners are wrapped and registered with the shared
 * NodeChangeComparator. Both paths yield a NodeParcelable.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import com.heytap.wearable.oms.NodeApi
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.ListenerProxy
import com.heytap.wearable.oms.core.Logger2
import com.heytap.wearable.oms.core.TaskExecutor
import com.heytap.wearable.oms.internal.WearableClient.ClientSettings
import wearable.result.PendingResult

class NodeClient internal constructor(
    context: Context,
    settings: ClientSettings
) : NodeApi() {

    private val proxy = WearableClient(context, settings, this)
    /**
     * Ignores the request id and asks the service for the node of this app's package.
     */
    private val nodeFetcher = { ctx: Context, _: Int, svc: IWearableService ->
        Logger2.info(proxy.tag, "doExecute()")
        svc.getNode(ctx.packageName)
    }
    private val failedNodeResultFactory = ::createFailedNodeResult

    override fun addListener(onNodeChangedListener: OnNodeChangedListener) {
        Logger2.info(proxy.tag, "addListener()")
        NodeChangeComparator.addListener(
            ListenerProxy(
                proxy.looper,
                NodeChangedListenerProxy(onNodeChangedListener)
            )
        )
        // A disconnect is queued on the executor right after every registration.
        TaskExecutor.execute { proxy.disconnect() }
    }

    override fun getNode(): PendingResult<NodeResult> {
        Logger2.info(proxy.tag, "getNode()")
        // No enableConnection argument is passed here, unlike sendMessage.
        return proxy.enqueue(nodeFetcher, failedNodeResultFactory)
    }

    /**
     * statusCode is ignored; only the status reaches the result.
     */
    private fun createFailedNodeResult(statusCode: Int, status: Status): NodeParcelable {
        Logger2.info(proxy.tag, "createFailedResult(), status = ${status.statusMessage}")
        return NodeParcelable(status)
    }
}
