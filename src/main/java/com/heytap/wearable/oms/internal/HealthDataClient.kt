package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.HealthApi

/**
 * The health call and failure-factory classes log with proxy.tag, so they read this getter.
 */
class HealthDataClient : HealthApi() {
    // This client holds no connection proxy, so every access fails.
    internal val proxy: WearableClient
        get() = throw NullPointerException()
}
