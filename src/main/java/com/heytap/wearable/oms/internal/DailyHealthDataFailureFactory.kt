/*
 * Builds the failure result for a daily health data query, shaped (code, status) like
 * MessageClient's failedResultFactory.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.LogMessageBuilder
import com.heytap.wearable.oms.core.Logger2

private class DailyHealthDataFailureFactory constructor(healthDataClient: HealthDataClient): Function2<Int, Status, DailyHealthDataListParcelable> {

    private lateinit var client: HealthDataClient

    /**
     * statusCode is ignored; only the given status reaches the result.
     */
    override fun invoke(statusCode: Int, status: Status): DailyHealthDataListParcelable {
        Logger2.info(client.proxy.tag, LogMessageBuilder.start("createFailedResult(), status =").append(status.statusMessage).toString())
        // The list is always empty on this path.
        return DailyHealthDataListParcelable(ArrayList(),status)
    }

    init {
        this.client = healthDataClient
    }
}
