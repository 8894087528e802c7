/*
 * Sends the locally known config versions as one request header, then reads the same header from
 * the response and runs action for each key whose remote version is higher than the local one.
 */
package com.heytap.galvetro.comm.net.interceptor

import find.log.LogUtil2
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 在请求头中附带云端配置版本信息，对响应头中的key和版本号做对比，大于本地版本，触发action
 */
open class CloudVersionCheckerInterceptor(
    private val versionChecker: () -> Map<String, String>,
    private val action: (String, Int) -> Unit = { _, _ -> }
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val versionMap = versionChecker()
        val versionHeader = versionMap.map { entry -> entry.key + ":" + entry.value }
            .joinToString(separator = ",")
        val request = chain.request().newBuilder().also { builder ->
            builder.header("TAP-APP-CONF-VER", versionHeader)
        }.build()
        LogUtil2.logDebug("CloudVersionCheckerInterceptor", "request = $request")

        val response = chain.proceed(request)
        "TAP-APP-CONF-VER".let(response::header)?.split(",")?.forEach { versionEntry ->
            val kv = versionEntry.split(":")
            if (kv.size >= 2) {
                val remoteVersionKey = kv.first()
                // Versions that are not numbers count as 0. For example, local {a=3} and a
                // response of "a:5,b:x" call action("a", 5) only, because b is 0 on both sides.
                val remoteVersion = kv[1].toIntOrNull() ?: 0
                val localVersion = versionMap[remoteVersionKey]?.toIntOrNull() ?: 0
                if (remoteVersion > localVersion) {
                    action(remoteVersionKey, remoteVersion)
                }
            }
        }
        return response
    }
}
