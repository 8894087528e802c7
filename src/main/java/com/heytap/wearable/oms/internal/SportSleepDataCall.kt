/*
 * Queries sleep data for a time range from the bound service, in the (context, requestId, service)
 * query-call shape.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger2

private class SportSleepDataCall constructor(healthDataClient: HealthDataClient,private val start:Int,private val end:Int) :
    Function3<Context, Int, IWearableService, SportSleepDataParcelable> {

    private lateinit var client: HealthDataClient

    /**
     * start and end go to querySleepData unchanged, together with the package name.
     */
    override fun invoke(
        context: Context,
        requestId: Int,
        service: IWearableService
    ): SportSleepDataParcelable {
        Logger2.info(client.proxy.tag, "doExecute()")
        // A null reply keeps start, has no data and carries status code 2030.
        return service.querySleepData(context.packageName,start,end)?:
        SportSleepDataParcelable(start,null, Status(2030))
    }

    init {
        this.client = healthDataClient
    }
}
