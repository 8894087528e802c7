/*
 * Defines the service-side step of a daily health data query, shaped (context, requestId, service)
 * like the lambdas MessageClient passes to WearableClient.enqueue.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger2

private class DailyHealthDataCall constructor(healthDataClient: HealthDataClient,private val startTime: Int,private val endTime: Int): Function3<Context, Int, IWearableService, DailyHealthDataListParcelable> {
    private lateinit var client: HealthDataClient

    /**
     * requestId is unused; the package name and the stored start and end times go straight to
     * getDailyHealthData.
     */
    override fun invoke(context: Context, requestId: Int, service: IWearableService): DailyHealthDataListParcelable {
        Logger2.info(client.proxy.tag, "doExecute()  getDailyActivityDetailData")
        // A null reply becomes an empty list with status code 2030.
        return service.getDailyHealthData(context.packageName, startTime, endTime)?:
        DailyHealthDataListParcelable(ArrayList(), Status(2030))
    }

    init {
        this.client = healthDataClient
    }
}
