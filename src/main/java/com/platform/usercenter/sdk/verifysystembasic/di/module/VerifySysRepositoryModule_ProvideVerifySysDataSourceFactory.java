/*
 * Builds a RemoteVerifySysBasicDataSource from a Retrofit instance: get fetches Retrofit from
 * retrofitProvider, then the static provideVerifySysDataSource passes it to the stored
 * VerifySysRepositoryModule. Unlike the network factories, it depends on InitCallback rather than
 * javax.inject.Provider.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.sdk.verifysystembasic.repository.remote.RemoteVerifySysBasicDataSource;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import inject.InitCallback;

public final class VerifySysRepositoryModule_ProvideVerifySysDataSourceFactory implements InitCallback<RemoteVerifySysBasicDataSource> {
  private final VerifySysRepositoryModule module;

  private final InitCallback<Retrofit> retrofitProvider;

  public VerifySysRepositoryModule_ProvideVerifySysDataSourceFactory(VerifySysRepositoryModule module,
      InitCallback<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static VerifySysRepositoryModule_ProvideVerifySysDataSourceFactory create(VerifySysRepositoryModule module,
      InitCallback<Retrofit> retrofitProvider) {
    return new VerifySysRepositoryModule_ProvideVerifySysDataSourceFactory(module, retrofitProvider);
  }

  public static RemoteVerifySysBasicDataSource provideVerifySysDataSource(VerifySysRepositoryModule instance,
      Retrofit retrofit) {
    return Preconditions.d(instance.provideVerifySysDataSource(retrofit));
  }

  @Override
  public RemoteVerifySysBasicDataSource get() {
    // The Retrofit value is obtained again on each call, so this factory uses whatever
    // retrofitProvider returns at that time; no instance is kept here.
    return provideVerifySysDataSource(module, retrofitProvider.get());
  }
}
