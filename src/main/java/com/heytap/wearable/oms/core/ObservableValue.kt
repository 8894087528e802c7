/*
 * Holds a last known value and sends it to ListenerProxy subscribers, each delivery posted on its
 * proxy's looper. A new listener gets the stored value at once, if there is one. Cached updates
 * are compared and merged under a lock, and subclasses can override areEqual and resolve to change
 * both steps.
 */
package com.heytap.wearable.oms.core

import java.util.concurrent.CopyOnWriteArrayList

open class ObservableValue<R> {
    private var value: R? = null
    private val lock = Any()
    private val listeners = CopyOnWriteArrayList<ListenerProxy<R>>()

    fun addListener(listener: ListenerProxy<R>) {
        listeners.add(listener)
        value?.also {
            listener.dispatch(it)
        }
    }

    open fun areEqual(oldValue: R?, newValue: R?): Boolean {
        return if (oldValue == null) newValue == null else oldValue == newValue
    }

    /**
     * With cache false, the value is not compared or stored and goes straight to every listener;
     * the result says whether any listener was registered.
     */
    fun setValue(value: R, cache: Boolean): Boolean {
        var v = value
        if (cache) {
            synchronized(lock) {
                if (areEqual(this.value, v)) {
                    // No change
                    return listeners.size > 0
                }
                // The default resolve simply keeps the new value.
                v = resolve(this.value, v)
                if (cache) {
                    this.value = v
                }
            }
        }
        listeners.forEach {
            it.dispatch(v)
        }
        return listeners.size > 0
    }

    fun removeListener(listener: ListenerProxy<R>) {
        listeners.remove(listener)
    }

    open fun resolve(oldValue: R?, newValue: R): R = newValue
}
