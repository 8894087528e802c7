/*
 * The root Dagger graph, combining ContextModule with a VerifySysNetworkModule supplied at
 * creation. It binds the given Context directly and exposes the Retrofit client and the factory
 * for VerifySystemBasicComponent.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.component

import android.content.Context
import com.platform.usercenter.sdk.verifysystembasic.di.module.VerifySysNetworkModule

import dagger.BindsInstance
import dagger.Component

import retrofit2.Retrofit

@Component(
  modules =
  [
    ContextModule::class,
    VerifySysNetworkModule::class
  ]
)
interface ApplicationComponent {

  @Component.Factory
  interface Factory {
    fun create(
      @BindsInstance context: Context,
      verifySysNetworkModule: VerifySysNetworkModule
    ): ApplicationComponent
  }

  val retrofit: Retrofit

  fun provideVerifySystemBasicComponentFactory(): VerifySystemBasicComponent.Factory
}
