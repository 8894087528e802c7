package com.platform.usercenter.sdk.verifysystembasic.di

import com.platform.usercenter.sdk.verifysystembasic.di.component.VerifySystemBasicComponent

/** Hands out the factory of the verify screens' component. */
interface VerifySystemAppComponentFactory {
    fun provideVerifySystemBasicComponentFactory(): VerifySystemBasicComponent.Factory
}
