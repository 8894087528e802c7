/*
 * Builds the TLS pieces for an HTTP client: a trust manager factory over the platform's default
 * trust store, the single X509TrustManager it yields, and an SSLSocketFactory from a TLS context
 * using those trust managers. It also supplies OkHttp's hostname verifier and a pass-through
 * interceptor. Call provideTrustManagerFactory first and pass its result on. The three try-based
 * methods log and return null on any exception, so callers must check for null.
 */
package com.platform.usercenter.sdk.verifysystembasic

import com.platform.usercenter.tools.log.UCLogUtil

import java.security.KeyStore
import java.security.SecureRandom
import java.util.Arrays

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.internal.tls.OkHostnameVerifier

/**
 *
 * Description : 网络配置
 **/
internal class VerifySysNetworkConfigModule {

    fun provideLogInterceptor(): Interceptor {
        // Passes the request on unchanged and returns the chain's response.
        return Interceptor { chain ->
            val request: Request = chain.request()
            chain.proceed(request)
        }
    }


    /**
     * 使用系统证书, 系统证书在信任列表
     */
    fun provideTrustManagerFactory(): TrustManagerFactory? {
        try {
            val trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // The cast selects the KeyStore overload of init, and a null KeyStore loads the
            // platform's default trusted certificates.
            trustManagerFactory.init(null as KeyStore?)
            return trustManagerFactory
        } catch (e: Exception) {
            UCLogUtil.e(TAG, e.message)
        }
        return null
    }

    fun provideTrustManagerForCertificates(trustManagerFactory: TrustManagerFactory): X509TrustManager? {
        try {
            val trustManagers = trustManagerFactory.trustManagers
            // Anything other than exactly one manager that is an X509TrustManager throws
            // IllegalStateException, which the catch turns into a logged null.
            check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) {
                "Unexpected default trust managers:" + trustManagers.contentToString()
            }
            return trustManagers[0] as X509TrustManager
        } catch (e: Exception) {
            UCLogUtil.e(TAG, e.message)
        }
        return null
    }

    fun provideSSLSocketFactory(
        trustManagerFactory: TrustManagerFactory,
        x509TrustManager: X509TrustManager
    ): SSLSocketFactory? {
        try {
            val sslContext = SSLContext.getInstance("TLS")
            // Null key managers mean no client certificate is offered; only the factory's trust
            // managers check the server.
            sslContext.init(
                null,
                trustManagerFactory.trustManagers, SecureRandom()
            )
            return sslContext.socketFactory
        } catch (e: Exception) {
            UCLogUtil.e(TAG, e.message)
        }
        return null
    }

    fun provideHostnameVerifier(): HostnameVerifier {
        return OkHostnameVerifier
    }

    companion object {
        private val TAG = VerifySysNetworkConfigModule::class.java.simpleName
    }
}
