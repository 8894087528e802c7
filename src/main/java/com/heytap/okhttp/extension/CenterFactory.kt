/*
 * Exposes three string keys as Java static fields, plus a createCenter method taking a client
 * builder and an optional config.
 */
package com.heytap.okhttp.extension

import com.heytap.nearx.taphttp.core.HeyCenter
import okhttp3.OkHttpClient

object CenterFactory {
    @JvmField
    val gslbKey = "GSLB"
    @JvmField
    val retryUrlKey = "RetryUrl"
    @JvmField
    val httpdnsKey = "Httpdns"

    fun createCenter(builder: OkHttpClient.Builder, config: CenterConfig?): HeyCenter? = null
}
