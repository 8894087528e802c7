/*
 * Runs the ECG query against the bound service, in the (context, requestId, service) shape used by
 * the other query calls.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger2

private class EcgDataQueryCall constructor(healthDataClient: HealthDataClient): Function3<Context, Int, IWearableService, EcgDataParcelable> {
    private lateinit var client: HealthDataClient

    /**
     * context and requestId are unused, because queryEcgData takes no arguments.
     */
    override fun invoke(context: Context, requestId: Int, service: IWearableService): EcgDataParcelable {
        Logger2.info(client.proxy.tag, "doExecute()  queryEcgData")
        // A null reply becomes a zeroed result with status code 2030.
        return service.queryEcgData()?: EcgDataParcelable("",0,0,0,0,0,0,0F,null, null,  Status(2030))
    }

    init {
        this.client = healthDataClient
    }
}
