/*
 * Maps a failed getOmsVersion request to a version result: status code 2030 gets the fixed pair
 * (1, -1), and any other failure wraps its status.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger2

internal object GetOmsVersionFailureMapper : (Int, Status) -> Any? {
    override fun invoke(syn: Int, status: Status): Any? {
        Logger2.log("getOmsVersion", "createFailedResult(), status = " + status.statusMessage)
        return if (status.statusCode == 2030) CapabilityOmsVersionParcelable(1, -1) else CapabilityOmsVersionParcelable(status)
    }
}
