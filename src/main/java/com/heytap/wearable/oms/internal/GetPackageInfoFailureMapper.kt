/*
 * Maps a failed getPackageInfo request to a CapabilityPackageInfoParcelable that wraps the failing
 * status, after logging its message.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger2

internal object GetPackageInfoFailureMapper : (Int, Status) -> Any? {
    override fun invoke(syn: Int, status: Status): Any? {
        Logger2.log("getPackageInfo", "createFailedResult(), status = " + status.statusMessage)
        return CapabilityPackageInfoParcelable(status)
    }
}
