/*
 * Produces a NetworkModule.Builder on each get call: it first pulls an Interceptor from the
 * logging provider, then passes the stored VerifySysNetworkModule and that interceptor to the
 * static provideNetworkModule.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.network.NetworkModule;

import dagger.internal.Preconditions;

import okhttp3.Interceptor;

import javax.inject.Provider;

public final class VerifySysNetworkModule_ProvideNetworkModuleFactory implements Provider<NetworkModule.Builder> {
  private final VerifySysNetworkModule module;

  private final Provider<Interceptor> loggingInterceptorProvider;

  public VerifySysNetworkModule_ProvideNetworkModuleFactory(VerifySysNetworkModule module,
      Provider<Interceptor> loggingInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  public static VerifySysNetworkModule_ProvideNetworkModuleFactory create(VerifySysNetworkModule module,
      Provider<Interceptor> loggingInterceptorProvider) {
    return new VerifySysNetworkModule_ProvideNetworkModuleFactory(module, loggingInterceptorProvider);
  }

  public static NetworkModule.Builder provideNetworkModule(VerifySysNetworkModule instance,
      Interceptor loggingInterceptor) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers never receive a null builder.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkModule(loggingInterceptor));
  }

  @Override
  public NetworkModule.Builder get() {
    // The interceptor provider is queried on every call, so each builder gets whatever that
    // provider yields at that moment.
    return provideNetworkModule(module, loggingInterceptorProvider.get());
  }
}
