/*
 * ApiResult that holds either a success value or a non-success status. Each constructor enforces
 * one of these, and reading value on a failure throws IllegalStateException.
 */
package com.heytap.wearable.oms.core

import wearable.result.ApiResult
import com.heytap.wearable.oms.common.Status

class SimpleResult<T> : ApiResult {
    override val status: Status
    private val data: T?
    val value: T
        get() {
            checkState(status.isSuccess, "status is ${status.statusMessage}")
            return data!!
        }

    constructor(value: T) {
        this.data = value
        this.status = Status.SUCCESS
    }

    constructor(status: Status) {
        this.data = null
        this.status = status
        // Passing a success status here throws, because there would be no value.
        checkState(!status.isSuccess, "status is success but no result")
    }
}
