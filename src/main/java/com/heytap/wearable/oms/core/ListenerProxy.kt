/*
 * Wraps a result listener so each result is posted to the given looper's thread instead of running
 * on the caller's thread. Equality by looper and listener lets a list find and remove the same
 * pairing.
 */
package com.heytap.wearable.oms.core

import android.os.Handler
import android.os.Looper

class ListenerProxy<R>(val looper: Looper, private val listener: ResultListener<R>) {
    private val handler = Handler(looper)
    fun dispatch(result: R) {
        // Delivery is asynchronous, so dispatch returns before onResult runs.
        handler.post {
            listener.onResult(result)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is ListenerProxy<*>) {
            return looper == other.looper && listener == other.listener
        }
        return false
    }

    override fun hashCode(): Int {
        return looper.hashCode() * 31 + listener.hashCode()
    }

    override fun toString(): String {
        return "AnyListenerProxy(looper=$looper, anyListener=$listener)"
    }
}
