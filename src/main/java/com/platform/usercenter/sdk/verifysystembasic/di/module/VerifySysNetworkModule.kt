/*
 * A Dagger module that turns the builder and config handed in by init into a Retrofit client.
 * provideNetworkModule puts the logging interceptor first only in debug and SdkHeaderInterceptor
 * last. provideNormalRetrofit builds from that builder and rebases Retrofit on the config's
 * serverUrl.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module

import com.platform.usercenter.network.NetworkModule
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyClientConfig
import com.platform.usercenter.sdk.verifysystembasic.intercepter.SdkHeaderInterceptor

import dagger.Module
import dagger.Provides

import java.util.ArrayList

import retrofit2.Retrofit

import okhttp3.Interceptor

/**
 * Verify 网络请求配置类
 */
@Module
class VerifySysNetworkModule(
  private val mBuilder: NetworkModule.Builder,
  private val verifyClientConfig: VerifyClientConfig
) {

  /**
   * Mutates and returns the same constructor builder, so each call replaces both interceptor lists
   * instead of appending to them.
   */
  @Provides
  fun provideNetworkModule(
    loggingInterceptor: Interceptor
  ): NetworkModule.Builder {
    val firstInterceptorList: MutableList<Interceptor> =
      ArrayList()
    // In release the first list stays empty, so the injected logging interceptor goes unused.
    if (verifyClientConfig.isDebug) {
      firstInterceptorList.add(loggingInterceptor)
    }
    mBuilder.setFirstInterceptorList(firstInterceptorList).setIsDebug(verifyClientConfig.isDebug)
    mBuilder.setLastInterceptorList(listOf<Interceptor>(SdkHeaderInterceptor()))
    return mBuilder
  }

  /**
   * @param builder mNetworkBuilder
   * @return Retrofit
   */
  @Provides
  fun provideNormalRetrofit(builder: NetworkModule.Builder): Retrofit {
    // Overrides the builder's base URL with verifyClientConfig.serverUrl; through init both hold
    // the same serverUrl.
    return builder.build()
      .provideNormalRetrofit()
      .newBuilder()
      .baseUrl(verifyClientConfig.serverUrl)
      .build()
  }

  fun provideVerifyClientConfig(): VerifyClientConfig {
    return verifyClientConfig
  }

  companion object {
    private val TAG = VerifySysNetworkModule::class.java.simpleName
    private const val WEB_LOG = "web_log"
  }
}
