package com.platform.usercenter.sdk.verifysystembasic.di.component

import com.platform.usercenter.tools.log.UCLogUtil
import dagger.Module
import dagger.Provides
import okhttp3.Interceptor

/** Application-wide bindings of the verify SDK: the request logging interceptor (used in debug). */
@Module
class ContextModule {

    @Provides
    fun provideLoggingInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            UCLogUtil.i("VerifySysHttp", "${request.method} ${request.url}")
            val response = chain.proceed(request)
            UCLogUtil.i("VerifySysHttp", "${response.code} ${request.url}")
            response
        }
    }
}
