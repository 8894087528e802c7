/*
 * Asks the service for the OMS version and maps the returned Status to a
 * CapabilityOmsVersionParcelable.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger2

internal class GetOmsVersionOperation(private val targetPackage: String) : (Context, Int, IWearableService) -> Any? {
    override fun invoke(ctx: Context, syn: Int, service: IWearableService): Any? {
        Logger2.log("getOmsVersion", "doExecute()")
        // A null reply is replaced by status 2030, which is not a success, so it takes the
        // wrapping branch; a successful status gives the fixed pair (1, 1).
        return (service.getOmsVersion(ctx.packageName, syn, targetPackage) ?: Status(2030, "need self version 2")).let {
            if (it.isSuccess) CapabilityOmsVersionParcelable(1, 1) else CapabilityOmsVersionParcelable(it)
        }
    }
}
