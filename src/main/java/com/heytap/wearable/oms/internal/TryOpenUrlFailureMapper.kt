/*
 * Maps a failed tryOpenUrl request straight to its Status after logging the status message; the
 * syn is not used.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger2

internal object TryOpenUrlFailureMapper : (Int, Status) -> Any? {
    override fun invoke(syn: Int, status: Status): Any? {
        Logger2.log("tryOpenUrl", "createFailedResult(), status = " + status.statusMessage)
        return status
    }
}
