package com.platform.usercenter.sdk.verifysystembasic.di.component

import retrofit2.Retrofit

/** Component of the verify screens; it shares the application component's Retrofit. */
interface VerifySystemBasicComponent {

    val retrofit: Retrofit

    interface Factory {
        fun create(): VerifySystemBasicComponent
    }
}
