/*
 * Builds the failure result for an ECG query, matching the (code, status) shape of the other
 * failure factories.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.LogMessageBuilder
import com.heytap.wearable.oms.core.Logger2

private class EcgDataFailureFactory constructor(healthDataClient: HealthDataClient) :
    Function2<Int, Status, EcgDataParcelable> {

    private lateinit var client: HealthDataClient

    /**
     * statusCode is ignored.
     */
    override fun invoke(statusCode: Int, status: Status): EcgDataParcelable {
        Logger2.info(
            client.proxy.tag,
            LogMessageBuilder.start("createFailedResult(), status =")
                .append(status.statusMessage)
                .toString()
        )
        // Every other field is zero, null or an empty string, so only the status carries
        // information; EcgDataQueryCall builds the same shape for a null reply.
        return EcgDataParcelable("",0,0,0,0,0,0,0F,null, null, status)
    }

    init {
        this.client = healthDataClient
    }
}
