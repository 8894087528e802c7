/*
 * Adapts a node listener to ResultListener, splitting results by success; equality follows the
 * wrapped listener.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.NodeApi
import com.heytap.wearable.oms.core.ResultListener

class NodeChangedListenerProxy(private val listener: NodeApi.OnNodeChangedListener) :
    ResultListener<NodeParcelable> {
    override fun onResult(result: NodeParcelable?) {
        result?.let {
            // Success goes to onNodeChanged and anything else to onNodeChangeFailed; null results
            // are dropped.
            if (it.status.isSuccess) {
                listener.onNodeChanged(it)
            } else {
                listener.onNodeChangeFailed(it)
            }
        }
    }

    /**
     * Matches proxies by wrapped listener, so fresh wrappers compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is NodeChangedListenerProxy && listener == other.listener
    }

    override fun hashCode(): Int {
        return listener.hashCode()
    }

    override fun toString() = "OnNodeChangedListenerProxy(listener=$listener)"
}
