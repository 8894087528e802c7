/*
 * Holds one process-wide Context that is set once and read anywhere; ContextProxy.context routes
 * both reads and writes through ContextDelegate.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Reads before any assignment throw IllegalStateException.
 */
private class ContextDelegate : ReadWriteProperty<Any?, Context> {
    private var context: Context? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): Context {
        return context
            ?: throw IllegalStateException("ContextProxy should be initialized before get.")
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Context) {
        // Only the first assignment sticks; later values are silently dropped, so the stored
        // Context cannot be swapped.
        if (context == null) {
            context = value
        }
    }
}

internal object ContextProxy {
    private val contextDelegate: ReadWriteProperty<Any?, Context> = ContextDelegate()

    var context: Context by contextDelegate
}
