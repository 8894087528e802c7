/*
 * Runs a checkInstalled request by calling the service with the caller's own package name, the
 * request syn and the package to check, and returns whatever the service returns.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.core.Logger2

internal class CheckInstalledOperation(private val targetPackage: String) : (Context, Int, IWearableService) -> Any? {
    override fun invoke(ctx: Context, syn: Int, service: IWearableService): Any? {
        Logger2.log("checkInstalled", "doExecute()")
        return service.checkInstalled(ctx.packageName, syn, targetPackage)
    }
}
