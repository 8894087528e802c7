/*
 * Builds the failure result for a sleep data query, keeping the start time so it lines up with
 * SportSleepDataCall's results.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.LogMessageBuilder
import com.heytap.wearable.oms.core.Logger2

private class SportSleepDataFailureFactory constructor(
    healthDataClient: HealthDataClient,
    private val start: Int
) :
    Function2<Int, Status, SportSleepDataParcelable> {

    private lateinit var client: HealthDataClient

    /**
     * statusCode is ignored; the result echoes the start given to the constructor, with null data.
     */
    override fun invoke(statusCode: Int, status: Status): SportSleepDataParcelable {
        Logger2.info(
            client.proxy.tag,
            LogMessageBuilder.start("createFailedResult(), status = ")
                .append(status.statusMessage)
                .toString()
        )
        return SportSleepDataParcelable(start,null, status)
    }

    init {
        this.client = healthDataClient
    }
}
