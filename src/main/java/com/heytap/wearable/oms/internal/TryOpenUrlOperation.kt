/*
 * Runs tryOpenUrl on the service with the caller's package name, the syn, the target package and a
 * URL.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.core.Logger2
import kotlin.jvm.internal.Ref

internal class TryOpenUrlOperation(private val targetPackage: String, private val urlRef: Ref.ObjectRef<String>) : (Context, Int, IWearableService) -> Any? {
    override fun invoke(ctx: Context, syn: Int, service: IWearableService): Any? {
        Logger2.log("tryOpenUrl", "doExecute()")
        // The URL is read from the shared reference when the operation runs, so a value set on it
        // after construction is the one that gets sent.
        return service.tryOpenUrl(ctx.packageName, syn, targetPackage, urlRef.element)
    }
}
