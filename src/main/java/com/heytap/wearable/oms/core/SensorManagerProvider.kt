/*
 * Supplies the McuSensorManager instance as an untyped function value.
 */
package com.heytap.wearable.oms.core

import android.app.wear.sensor.McuSensorManager

internal object SensorManagerProvider : () -> Any? {
    override fun invoke(): Any? {
        return McuSensorManager.getInstance()
    }
}
