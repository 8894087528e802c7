/*
 * Turns a failed checkInstalled request into its result by logging the status message and
 * returning the Status itself; the syn is not used.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger2

internal object CheckInstalledFailureMapper : (Int, Status) -> Any? {
    override fun invoke(syn: Int, status: Status): Any? {
        Logger2.log("checkInstalled", "createFailedResult(), status = " + status.statusMessage)
        return status
    }
}
