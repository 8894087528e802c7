/*
 * Interceptor that, when the client's speed limit switch is on, wraps the outgoing request body
 * and the incoming response body in throttled bodies built from two values of
 * client.speedDispatcher. Method, url and headers pass through unchanged, and requests or
 * responses without a body are not wrapped. With the switch off the chain proceeds untouched.
 */
package com.heytap.okhttp.extension

import com.heytap.okhttp.extension.speed.ThrottledRequestBody
import com.heytap.okhttp.extension.speed.ThrottledResponseBody
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

class SpeedLimitInterceptor(@JvmField val client: OkHttpClient) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!client.enableSpeedLimit()) {
            return chain.proceed(chain.request())
        }
        var originalRequest = chain.request()
        val requestBody = originalRequest.body
        if (requestBody != null) {
            // The original method is passed back so that only the body changes.
            val throttledRequest = originalRequest.newBuilder().method(
                originalRequest.method, ThrottledRequestBody(
                    requestBody,
                    client.speedDispatcher.c(),
                    client.speedDispatcher.d()
                )
            ).build()
            originalRequest = throttledRequest ?: originalRequest
        }

        var speedResponse = chain.proceed(originalRequest)
        val responseBody = speedResponse.body
        if (responseBody != null) {
            // Only the body is replaced, so status and headers reach the caller as the server sent
            // them.
            speedResponse = speedResponse.newBuilder().body(
                ThrottledResponseBody(
                    responseBody,
                    client.speedDispatcher.c(),
                    client.speedDispatcher.d()
                )
            ).build() ?: speedResponse
        }
        return speedResponse
    }
}
