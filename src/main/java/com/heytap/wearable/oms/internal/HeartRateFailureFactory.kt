/*
 * Builds the failure result for a heart rate query, using the same zeroed shape as
 * RecentHeartRateCall.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.LogMessageBuilder
import com.heytap.wearable.oms.core.Logger2

private class HeartRateFailureFactory constructor(healthDataClient: HealthDataClient) :
    Function2<Int, Status, HeartRateParcelable> {

    private lateinit var client: HealthDataClient

    /**
     * statusCode is ignored; the given status is kept.
     */
    override fun invoke(statusCode: Int, status: Status): HeartRateParcelable {
        Logger2.info(
            client.proxy.tag,
            LogMessageBuilder.start("createFailedResult(), status = ").append(status.statusMessage)
                .toString()
        )
        // Both numeric fields are 0, as in RecentHeartRateCall's null-reply result.
        return HeartRateParcelable(0, 0, status)
    }

    init {
        this.client = healthDataClient
    }
}
