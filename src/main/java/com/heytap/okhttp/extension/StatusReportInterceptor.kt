/*
 * Wraps each call so that its outcome is reported to the ConnectionHealthTracker as host, port, ip
 * and an availability flag. Responses are classed by status code, while connect errors, socket
 * timeouts and route failures with those causes are reported as unavailable and then rethrown
 * unchanged. A report is only sent when the center supplies both an enabled FeatureSwitch and a
 * tracker.
 */
package com.heytap.okhttp.extension

import com.heytap.common.util.TextUtil
import com.heytap.nearx.taphttp.core.HeyCenter
import config.RequestExtras
import network.ConnectionHealthTracker
import network.FeatureSwitch
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RouteException

/**
 * Reports response codes and connection failures to the connection health tracker.
 */
class StatusReportInterceptor(@JvmField val center: HeyCenter?) :
    Interceptor {

    fun reportResponse(request: Request, response: Response) {
        val code = response.code
        // Only 399 and 501 to 504 count as unavailable; every other code, including 500 and any
        // 4xx, is reported as available.
        val networkAvailable = when (code) {
            399 -> false
            501, 502, 503, 504 -> {
                false
            }
            else -> true
        }

        reportStatus(request, "rsp code ${code}", networkAvailable)
    }

    /**
     * The ip comes from the request's RequestExtras and goes through TextUtil.normalize, so a
     * report is still sent when the extras are missing.
     */
    fun reportStatus(request: Request, errorMsg: String, networkAvailable: Boolean) {
        val stubManager = center?.getComponent(FeatureSwitch::class.java)
        val requestExtras = request.tag(RequestExtras::class.java)
        val connectionStateManager = center?.getComponent(ConnectionHealthTracker::class.java)
        if (stubManager != null && stubManager.isEnabled() && connectionStateManager != null) {
            connectionStateManager.report(
                request.url.host,
                request.url.port,
                TextUtil.normalize(requestExtras?.ip()),
                networkAvailable,
                errorMsg
            )
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Exceptions of other types propagate without any report.
        try {
            val response = chain.proceed(request)
            reportResponse(request, response)
            return response
        } catch (exception: ConnectException) {
            // connection failure.
            reportStatus(request, TextUtil.normalize(exception.toString()), false)
            throw exception
        } catch (ex: SocketTimeoutException) {
            // socket timeout failure.
            center?.logger()?.warn("SpecialConnectionStub", "will mark failed when SocketTimeoutException")
            reportStatus(request, TextUtil.normalize(ex.toString()), false)
            throw ex
        } catch (routeException: RouteException) {
            // route failures count only when caused by a connect error or a timeout
            val cause = routeException.cause
            // A RouteException with any other cause, for example an unknown host, is rethrown
            // without a report.
            if (cause is ConnectException || cause is SocketTimeoutException) {
                reportStatus(request, TextUtil.normalize(routeException.toString()), false)
            }
            throw routeException
        }
    }
}
