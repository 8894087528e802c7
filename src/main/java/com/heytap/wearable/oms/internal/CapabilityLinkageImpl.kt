/*
 * Pairs a linkage type number with a Status as an ApiResult, and gives it value equality over both
 * fields so that equal results also hash alike.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.common.Status
import wearable.result.ApiResult

class CapabilityLinkageImpl constructor(val type: Int, private val status: Status) : ApiResult {
    override fun getStatus(): Status = status

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CapabilityLinkageImpl) {
            return false
        }
        return type == other.type && status == other.status
    }

    override fun hashCode(): Int {
        // For type 2 this is 62 plus the status hash, and it uses the same two fields as equals.
        return (type.hashCode() * 31) + status.hashCode()
    }

    override fun toString(): String {
        return "CapabilityLinkageImpl(type=$type, status=$status)"
    }
}
