/*
 * Registers itself with HttpDnsManager as soon as it is constructed, and on each eviction notice
 * calls evictByHost on the client's connection pool for every host named; evictHost uses only the
 * host and not its ip list.
 */
package com.heytap.okhttp.extension

import com.heytap.httpdns.HttpDnsManager
import network.DnsListener
import okhttp3.OkHttpClient

class DnsEvictionListener(@JvmField val client: OkHttpClient) : DnsListener {

    init {
        HttpDnsManager.registerListener(this)
    }

    override fun evictHosts(hosts: List<String>) {
        hosts.forEach {
            client.connectionPool.evictByHost(it)
        }
    }

    override fun evictHost(host: String, ips: List<String>) {
        client.connectionPool.evictByHost(host)
    }
}
