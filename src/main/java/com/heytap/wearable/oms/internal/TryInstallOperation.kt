/*
 * Runs tryInstall by passing the caller's package name, the request syn and the target package to
 * the service, and returns its reply unchanged.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.core.Logger2

internal class TryInstallOperation(private val targetPackage: String) : (Context, Int, IWearableService) -> Any? {
    override fun invoke(ctx: Context, syn: Int, service: IWearableService): Any? {
        Logger2.log("tryInstall", "doExecute()")
        return service.tryInstall(ctx.packageName, syn, targetPackage)
    }
}
