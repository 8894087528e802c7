/*
 * Holds the process-wide Dagger ApplicationComponent for the verify SDK. init builds that
 * component from a context and the server and static URLs. It wires a VerifySysNetworkModule from
 * a NetworkModule.Builder carrying VerifySysHeader and a VerifyClientConfig, then runs
 * GeneratedRegister.init. getInstance returns a lazily created singleton, and when init has not
 * run yet it uploads a trace of the caller's stack and thread. init must run before
 * applicationComponent or provideVerifySystemBasicComponentFactory, because reading the lateinit
 * component earlier throws UninitializedPropertyAccessException.
 */
package com.platform.usercenter.sdk.verifysystembasic.di

import android.content.Context
import android.util.Log

import com.platform.usercenter.network.NetworkModule
import com.platform.usercenter.sdk.verifysystembasic.TechnologyTrace
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyClientConfig
import com.platform.usercenter.sdk.verifysystembasic.data.request.VerifySysHeader
import com.platform.usercenter.sdk.verifysystembasic.di.component.ApplicationComponent
import com.platform.usercenter.sdk.verifysystembasic.di.component.DaggerApplicationComponent
import com.platform.usercenter.sdk.verifysystembasic.di.component.VerifySystemBasicComponent
import com.platform.usercenter.sdk.verifysystembasic.di.module.VerifySysNetworkModule
import com.platform.usercenter.sdk.verifysystembasic.trace.rumtime.VerifySysAutoTrace
import com.platform.usercenter.tools.log.UCLogUtil
import com.platform.usercenter.verifysystembasic.verifybasic.GeneratedRegister

class VerifySystemAppInject : VerifySystemAppComponentFactory {

    /**
     * Reads the companion's lateinit field, so it fails until init has run and reflects whichever
     * component the latest init assigned.
     */
    val applicationComponent: ApplicationComponent
        get() = mApplicationComponent

    companion object {

        const val TAG = "VerifySystemAppInject"
        /**
         * Created by getInstance independently of the component, so an instance can exist before
         * init has run.
         */
        var INSTANCE: VerifySystemAppInject? = null

        private lateinit var mApplicationComponent: ApplicationComponent

        /**
         * Set to true only by init and never reset; getInstance uses it only to report, not to
         * block.
         */
        var mHasInit = false

        fun getInstance(): VerifySystemAppInject {
            if (!mHasInit) {
                // The RuntimeException is never thrown; it only captures the current call stack as
                // text for the trace.
                val stackTrace = Log.getStackTraceString(RuntimeException())
                val threadName = Thread.currentThread().name
                val className = "VerifySystemAppInject"
                VerifySysAutoTrace.get().upload(TechnologyTrace.checkHasInit(stackTrace, threadName, className))
                UCLogUtil.i(TAG, "mHasInit = false")
            }
            // The outer check avoids taking the lock once created, and the inner check stops a
            // second instance when two threads pass the outer check together.
            if (INSTANCE == null) {
                synchronized(VerifySystemAppInject::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = VerifySystemAppInject()
                    }
                }
            }
            return INSTANCE!!
        }

        /**
         * 初始化Injector
         *
         * @param context       上下文对象，建议传applicationContext
         * @param serverUrl     业务服务提供的域名地址
         * @param staticUrl     业务静态资源提供的域名地址
         */
        @JvmStatic
        fun init(
            context: Context,
            serverUrl: String,
            staticUrl: String,
            isDebug: Boolean
        ): ApplicationComponent {
            mHasInit = true
            // Calling init again replaces the component, and existing instances see the new one
            // because they read this companion field.
            mApplicationComponent =
                DaggerApplicationComponent
                    .factory().create(
                        context.applicationContext,
                        VerifySysNetworkModule(
                            NetworkModule.Builder(serverUrl)
                                .setBizHeaderManager(VerifySysHeader()),
                            VerifyClientConfig.Builder(context)
                                .isDebug(isDebug)
                                .serverUrl(serverUrl)
                                .staticUrl(staticUrl)
                                .create()
                        )
                    )
            GeneratedRegister.init()
            return mApplicationComponent
        }
    }

    /**
     * 返回用于创建VerifySystemBasicComponent的Factory
     */
    override fun provideVerifySystemBasicComponentFactory(): VerifySystemBasicComponent.Factory {
        // Delegates to the component, so this also requires init to have run first.
        return mApplicationComponent.provideVerifySystemBasicComponentFactory()
    }
}
