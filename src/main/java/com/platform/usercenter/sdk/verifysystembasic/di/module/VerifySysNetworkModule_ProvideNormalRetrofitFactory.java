/*
 * Produces a Retrofit instance by taking a NetworkModule.Builder from the builder provider and
 * passing it, with the stored VerifySysNetworkModule, to provideNormalRetrofit.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.network.NetworkModule;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import javax.inject.Provider;

public final class VerifySysNetworkModule_ProvideNormalRetrofitFactory implements Provider<Retrofit> {
  private final VerifySysNetworkModule module;

  private final Provider<NetworkModule.Builder> builderProvider;

  public VerifySysNetworkModule_ProvideNormalRetrofitFactory(VerifySysNetworkModule module,
      Provider<NetworkModule.Builder> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  public static VerifySysNetworkModule_ProvideNormalRetrofitFactory create(VerifySysNetworkModule module,
      Provider<NetworkModule.Builder> builderProvider) {
    return new VerifySysNetworkModule_ProvideNormalRetrofitFactory(module, builderProvider);
  }

  public static Retrofit provideNormalRetrofit(VerifySysNetworkModule instance, NetworkModule.Builder builder) {
    // A null result from the module method becomes a NullPointerException here instead of being
    // returned.
    return Preconditions.checkNotNullFromProvides(instance.provideNormalRetrofit(builder));
  }

  @Override
  public Retrofit get() {
    // Nothing is cached: every get call fetches a new builder and calls the module again.
    return provideNormalRetrofit(module, builderProvider.get());
  }
}
