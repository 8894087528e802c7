/*
 * Fetches the most recent heart rate from the bound service, in the (context, requestId, service)
 * query-call shape.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger2

private class RecentHeartRateCall constructor(healthDataClient: HealthDataClient) :
    Function3<Context, Int, IWearableService, HeartRateParcelable> {

    private lateinit var client: HealthDataClient

    /**
     * All three arguments are unused; the value comes from the recentlyHeartRate property.
     */
    override fun invoke(
        context: Context,
        requestId: Int,
        service: IWearableService
    ): HeartRateParcelable {
        Logger2.info(client.proxy.tag, "doExecute()")
        // A null reply becomes zeros with status code 2030.
        return service.recentlyHeartRate ?: HeartRateParcelable(0, 0, Status(2030))
    }

    init {
        this.client = healthDataClient
    }
}
