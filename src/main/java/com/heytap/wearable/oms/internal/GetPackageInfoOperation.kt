/*
 * Asks the service about the target package and turns the returned Status into a
 * CapabilityPackageInfoParcelable.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger2

internal class GetPackageInfoOperation(private val targetPackage: String) : (Context, Int, IWearableService) -> Any? {
    override fun invoke(ctx: Context, syn: Int, service: IWearableService): Any? {
        Logger2.log("getPackageInfo", "doExecute()")
        // A null reply becomes status 2030 and is wrapped as a failure; a successful status yields
        // the fixed values 0 and an empty string instead of data from the reply.
        return (service.getPackageInfo(ctx.packageName, syn, targetPackage) ?: Status(2030, "need self version 2")).let {
            if (it.isSuccess) CapabilityPackageInfoParcelable(0, "") else CapabilityPackageInfoParcelable(it)
        }
    }
}
