package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.network.NetworkModule;

import dagger.internal.Preconditions;

import okhttp3.Interceptor;

import inject.InitCallback;

/**
 * Supplies a NetworkModule.Builder from the module, wired with the logging interceptor taken from
 * the given provider.
 */
public final class VerifySysNetworkModule_ProvideNetworkModuleFactory implements InitCallback<NetworkModule.Builder> {
  private final VerifySysNetworkModule module;

  private final InitCallback<Interceptor> loggingInterceptorProvider;

  public VerifySysNetworkModule_ProvideNetworkModuleFactory(VerifySysNetworkModule module,
      InitCallback<Interceptor> loggingInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  public static VerifySysNetworkModule_ProvideNetworkModuleFactory create(VerifySysNetworkModule module,
      InitCallback<Interceptor> loggingInterceptorProvider) {
    return new VerifySysNetworkModule_ProvideNetworkModuleFactory(module, loggingInterceptorProvider);
  }

  public static NetworkModule.Builder provideNetworkModule(VerifySysNetworkModule instance,
      Interceptor loggingInterceptor) {
    return Preconditions.d(instance.provideNetworkModule(loggingInterceptor));
  }

  @Override
  public NetworkModule.Builder get() {
    // The interceptor provider is resolved on every get(), before the module runs. Each builder
    // gets whatever that provider returns at that moment.
    return provideNetworkModule(module, loggingInterceptorProvider.get());
  }
}
