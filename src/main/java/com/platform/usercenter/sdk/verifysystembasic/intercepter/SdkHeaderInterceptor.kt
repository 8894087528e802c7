package com.platform.usercenter.sdk.verifysystembasic.intercepter

import com.platform.usercenter.BaseApp
import com.platform.usercenter.sdk.verifysystembasic.data.request.VerifySysHeader
import okhttp3.Interceptor
import okhttp3.Response

/** Adds the verify SDK's own headers (calling app and its version) to each request. */
class SdkHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val header = VerifySysHeader()
        val builder = chain.request().newBuilder()
        header.extApp()?.let { builder.header("Ext-App", it) }
        BaseApp.mContext?.let { context -> header.fromPkg(context)?.let { builder.header("X-From-Pkg", it) } }
        return chain.proceed(builder.build())
    }
}
