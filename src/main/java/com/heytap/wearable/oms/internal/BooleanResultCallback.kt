/*
 * ObservableValue specialized to Boolean results, with no members of its own.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.core.ObservableValue

class BooleanResultCallback : ObservableValue<Boolean>()
