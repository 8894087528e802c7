/*
 * Static helpers that decide custom retries, reroutes, redirect following and pool eviction for an
 * OkHttp call. Per-request state lives in the RequestExtras tag (389 and 399 retry states,
 * response code, redirect and retry overrides) and in RetryCounter, while per-host retry limits
 * come from the ConnectionHealthTracker and RetryCountProvider components of HeyCenter. After a
 * 399, buildRetryRequest copies one ip into the TAP-RETRY-IP request header, which
 * selectRetryRoutes later reads to point the routes at that ip through rerouteToIp. Each
 * BoolConfig override falls back to the client's own setting when it is absent or NONE.
 */
package com.heytap.okhttp.extension

import com.heytap.common.bean.BoolConfig
import com.heytap.common.util.IpAddressUtil
import com.heytap.common.util.RandomUtil
import com.heytap.common.util.TextUtil
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.okhttp.extension.retry.RetryCountProvider
import com.heytap.okhttp.extension.util.RequestTags
import com.heytap.okhttp.extension.util.RetryCounter
import config.RequestExtras
import network.ConnectionHealthTracker
import java.io.IOException
import java.io.InterruptedIOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.UnknownHostException
import okhttp3.Address
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.internal.connection.RealConnection
import okhttp3.internal.connection.RouteException
import okhttp3.internal.connection.RouteSelector

/**
 * Retry, reroute, redirect and connection eviction decisions for OkHttpClient.
 */
class RetryHelper {

    companion object {
        /**
         * Builds the retry request for the custom status codes 389 and 399,
         * or returns null when no retry applies.
         */
        fun buildRetryRequest(
            center: HeyCenter?,
            connection: RealConnection?,
            route: Route?,
            userResponse: Response
        ): Request? {
            // A null center leaves the logger and tracker null, so every logging and tracker call
            // below is skipped through safe calls.
            val eventLogger = center?.logger()
            val request = userResponse.request
            val stateManager = center?.getComponent(ConnectionHealthTracker::class.java)

            when (userResponse.code) {
                389 -> {
                    // The tracker hears of the retry even when the once-only rule below then
                    // declines it.
                    stateManager?.onRetry(request.url.host)
                    val extras = request.tag(RequestExtras::class.java)
                    val state389 = extras?.retryState389()
                    // A count above zero means this request already retried one 389, so the branch
                    // falls through to return null; otherwise the count is set to 1 and the
                    // unchanged request is returned to be sent again.
                    if (state389 != null && TextUtil.toInt(state389.count()) > 0) {
                        eventLogger?.info("RetryStub", "389 retry just only once")
                    } else {
                        state389?.setCount(1)
                        // noNewExchanges stops the pool from handing this connection to the retry,
                        // so the repeated request opens or takes another connection.
                        connection?.noNewExchanges()
                        eventLogger?.debug("RetryStub", "${userResponse.code} code clear the connection")
                        return request
                    }
                }
                399 -> {
                    val retryIp = pickRandomIp(userResponse.header("TAP-RETRY-IP"))
                    val builder = request.newBuilder()
                    if (!retryIp.isNullOrEmpty()) {
                        // Last-Ip records the address that answered with 399, added only when the
                        // route's socket address is resolved.
                        route?.socketAddress?.address?.hostAddress?.let {
                            builder.header("Last-Ip", it)
                        }
                        builder.header("TAP-RETRY-IP", retryIp)
                    }
                    // MAX-RETRY is set even when no usable retry ip was found, so the retry then
                    // goes through normal routing.
                    builder.header("MAX-RETRY", "TRUE")
                    connection?.noNewExchanges()
                    eventLogger?.debug("RetryStub", "${userResponse.code} code clear the connection")
                    return builder.build()
                }
            }
            // Any other code, or a 389 already retried, means no custom retry.
            return null
        }

        /**
         * Returns true and counts one more retry when a connect failure may be retried,
         * as long as the retry count stays below the larger of the tracker's and the
         * provider's retry numbers for the host.
         */
        fun shouldRetryConnect(
            center: HeyCenter?,
            connection: RealConnection?,
            chain: Interceptor.Chain,
            exception: IOException
        ): Boolean {
            // Only connect failures and unresolved hosts are retried.
            if ((exception.message?.contains("connect") == true ||
                        exception is UnknownHostException)) {
                val eventLogger = center?.logger()
                val request = chain.request()

                // The counter is stored on the request, so it persists across attempts of the same
                // request.
                val newCount = RetryCounter.retryCount(request)
                val stateManager = center?.getComponent(ConnectionHealthTracker::class.java)
                val gslbRetryNumber = stateManager?.retryNumber(request.url.host)
                val retryNumber = center?.getComponent(RetryCountProvider::class.java)
                    ?.maxRetries(request.url.host)
                // The limit is the larger number when both components answer; for example tracker
                // 2 and provider 3 give 3, so counts 0, 1 and 2 retry and count 3 stops. With no
                // component at all the limit is 0 and nothing is retried.
                val firstIndexBeforeFinalFailed = when {
                    gslbRetryNumber != null && retryNumber != null ->
                        maxOf(gslbRetryNumber, retryNumber)
                    gslbRetryNumber != null -> gslbRetryNumber
                    retryNumber != null -> retryNumber
                    else -> 0
                }
                if (newCount < firstIndexBeforeFinalFailed) {
                    val counterNew = newCount + 1
                    // The raised count is stored before returning so the next failure compares
                    // against it.
                    RetryCounter.setRetryCount(request, counterNew)
                    eventLogger?.debug(
                        "RetryStub Custom",
                        "enterRetry start ,number $counterNew of retry times , " + "url is ${request.url}"
                    )
                    RetryCounter.markRetrying(request)
                    connection?.noNewExchanges()
                    return true
                }
            }
            // Other exceptions, and failures past the limit, leave the decision to the caller.
            return false
        }

        /**
         * Returns a selection whose routes all point at the first ip of the TAP-RETRY-IP header,
         * or null to keep normal routing; a second 399 reroute of the same request throws
         * InterruptedIOException and ends the call.
         */
        fun selectRetryRoutes(
            request: Request, selection: RouteSelector.Selection?, route: Route?
        ): RouteSelector.Selection? {
            // Only requests answered with 399 are rerouted to the retry ip.
            val extras = request.tag(RequestExtras::class.java)
            val userRetry = extras?.responseCode()
            if (userRetry == null || userRetry != 399) return null

            // This header is the single ip that buildRetryRequest put on the retry request.
            val retryIp = request.header("TAP-RETRY-IP")
            val extras1 = request.tag(RequestExtras::class.java)
            val state399 = extras1?.retryState399()
            // Unlike the 389 path, which simply stops retrying, a repeated 399 reroute aborts with
            // an exception.
            if (state399 != null && state399.count() > 0) {
                throw InterruptedIOException("399 cant't retry more than once")
            } else {
                state399?.setCount(1)
            }

            var retryRoutes: List<Route>? = null
            if (retryIp != null) {
                val candidateIp = retryIp.split(",".toRegex()).firstOrNull()
                if (candidateIp != null && IpAddressUtil.isIp(candidateIp)) {
                    // Every route of the given selection is rewritten; without a selection the
                    // single current route is wrapped in a list, and with neither the result stays
                    // null.
                    retryRoutes = selection?.all?.map { rerouteToIp(it, candidateIp) }
                        ?: route?.let { listOf(rerouteToIp(it, candidateIp)) }
                }
            }
            // An empty list also gives null, so the caller keeps its own selection.
            return if (retryRoutes.isNullOrEmpty()) null else RouteSelector.Selection(retryRoutes)
        }

        /**
         * Keeps the address, proxy and port and swaps only the target ip; routes through a proxy
         * come back unchanged because their socket address belongs to the proxy.
         */
        fun rerouteToIp(route: Route, ip: String): Route {
            val address = route.address
            val host = address.url.host
            val proxy = route.proxy
            val socketAddress = route.socketAddress
            if (proxy.type() != Proxy.Type.DIRECT) return route
            val inetAddress = when {
                // getByAddress attaches the original host name to the IPv4 bytes without a DNS
                // lookup, and getByName parses an IPv6 literal without a lookup as well.
                IpAddressUtil.isIpv4(ip) -> InetAddress.getByAddress(host, IpAddressUtil.toBytes(ip))
                IpAddressUtil.isIpv6(ip) -> InetAddress.getByName(ip)
                else -> null
            }
            return Route(address, proxy, InetSocketAddress(inetAddress, socketAddress.port))
        }

        fun evictOnFailure(exception: Exception, okHttpClient: OkHttpClient, address: Address?) {
            // Route and IO errors evict the address's pooled connections.
            if ((exception is RouteException || exception is IOException) && address != null) {
                okHttpClient.connectionPool.evict(address)
            }
        }

        fun evictOnServerError(response: Response?, okHttpClient: OkHttpClient, address: Address?) {
            // Clear connection pool with address if we have a server error.
            if (response != null && response.code >= 500 && address != null) {
                okHttpClient.connectionPool.evict(address)
            }
        }

        /**
         * A per-request TRUE or FALSE overrides the client; missing extras or NONE use the
         * client's followRedirects.
         */
        fun followRedirects(request: Request, client: OkHttpClient): Boolean {
            val extras = request.tag(RequestExtras::class.java)
            return if (extras == null || extras.followRedirects() == BoolConfig.NONE) {
                client.followRedirects
            } else {
                extras.followRedirects() == BoolConfig.TRUE
            }
        }

        /**
         * Same override rule for redirects that switch between https and http, falling back to the
         * client's followSslRedirects.
         */
        fun followSslRedirects(request: Request, client: OkHttpClient): Boolean {
            val extras = request.tag(RequestExtras::class.java)
            return if (extras == null || extras.followSslRedirects() == BoolConfig.NONE) {
                client.followSslRedirects
            } else {
                extras.followSslRedirects() == BoolConfig.TRUE
            }
        }

        /** Picks a random valid ip from a comma separated list, or null if there is none. */
        fun pickRandomIp(ips: String?): String? {
            if (ips.isNullOrEmpty()) return null
            // Splitting keeps empty pieces such as the middle of "a,,b"; the filter drops them
            // together with anything that is not an ip.
            val candidates = ips.split(",")
                .filter { it -> IpAddressUtil.isIp(it) && it.trim().isNotEmpty() }
            if (candidates.isEmpty()) return null
            // Returns null rather than throwing when nothing valid is left, so callers treat it as
            // no retry ip.
            return candidates[RandomUtil.nextInt(candidates.size)]
        }

        /**
         * Same tri-state rule as the redirect helpers, here reading the extras through
         * RequestTags.
         */
        fun retryOnConnectionFailure(request: Request, client: OkHttpClient): Boolean {
            val extras = RequestTags.extras(request)
            val willRetryConnectionFailure = extras?.retryOnConnectionFailure()
            // Missing extras give null, which defers to the client setting just like NONE.
            return if (willRetryConnectionFailure == null || willRetryConnectionFailure == BoolConfig.NONE) {
                client.retryOnConnectionFailure
            } else {
                willRetryConnectionFailure == BoolConfig.TRUE
            }
        }
    }
}
