/*
 * Answers getLinkage from the phone_linkage_capacity global setting rather than the service, and
 * returns a CapabilityLinkageImpl with the derived type and a success status.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import android.provider.Settings
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger2

internal object GetLinkageOperation : (Context, Int, IWearableService) -> Any? {
    override fun invoke(ctx: Context, syn: Int, service: IWearableService): Any? {
        Logger2.log("getLinkage", "doExecute()")
        val capacity = Settings.Global.getInt(ctx.contentResolver, "phone_linkage_capacity", 0)
        // A missing setting reads as 0 and maps to 1, as 1 does; 2 stays 2; any other value, such
        // as 3, becomes 0.
        val type = if (capacity == 0 || capacity == 1) {
            1
        } else if (capacity == 2) {
            2
        } else {
            0
        }
        return CapabilityLinkageImpl(type, Status.SUCCESS)
    }
}
