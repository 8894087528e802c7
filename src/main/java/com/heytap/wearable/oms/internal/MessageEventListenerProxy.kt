/*
 * Adapts a message listener to ResultListener, forwarding non-null events; identity follows the
 * wrapped listener.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.MessageApi
import com.heytap.wearable.oms.core.ResultListener

class MessageEventListenerProxy(private val listener: MessageApi.OnMessageReceivedListener) :
    ResultListener<MessageEventParcelable> {
    /**
     * A null result is dropped without calling the listener.
     */
    override fun onResult(result: MessageEventParcelable?) {
        result?.let {
            listener.onMessageReceived(it)
        }
    }

    /**
     * Two proxies over the same listener are equal, which lets removeListener pass a new wrapper.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is MessageEventListenerProxy && listener == other.listener
    }

    override fun hashCode(): Int {
        return listener.hashCode()
    }

    override fun toString() =
        "OnMessageReceivedListenerProxy(listener=$listener)"
}
