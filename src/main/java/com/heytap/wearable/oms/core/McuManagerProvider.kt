/*
 * Supplies the McuManager instance as an untyped function value.
 */
package com.heytap.wearable.oms.core

import android.app.wear.McuManager

internal object McuManagerProvider : () -> Any? {
    override fun invoke(): Any? {
        return McuManager.getInstance()
    }
}
