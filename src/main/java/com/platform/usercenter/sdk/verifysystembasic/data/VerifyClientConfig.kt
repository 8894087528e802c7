package com.platform.usercenter.sdk.verifysystembasic.data

import android.content.Context

/** Where the verify SDK talks to (server and static H5 hosts) and whether it logs its requests. */
class VerifyClientConfig private constructor(
    val context: Context,
    val isDebug: Boolean,
    val serverUrl: String,
    val staticUrl: String
) {
    class Builder(private val context: Context) {
        private var isDebug = false
        private var serverUrl = ""
        private var staticUrl = ""

        fun isDebug(isDebug: Boolean) = apply { this.isDebug = isDebug }

        fun serverUrl(serverUrl: String) = apply { this.serverUrl = serverUrl }

        fun staticUrl(staticUrl: String) = apply { this.staticUrl = staticUrl }

        fun create() = VerifyClientConfig(context.applicationContext, isDebug, serverUrl, staticUrl)
    }
}
