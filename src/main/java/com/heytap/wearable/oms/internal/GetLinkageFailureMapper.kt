/*
 * Maps a failed getLinkage request to a CapabilityLinkageImpl of type 0 that carries the failing
 * status, after logging the status message.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger2

internal object GetLinkageFailureMapper : (Int, Status) -> Any? {
    override fun invoke(syn: Int, status: Status): Any? {
        Logger2.log("getLinkage", "createFailedResult(), status = " + status.statusMessage)
        return CapabilityLinkageImpl(0, status)
    }
}
