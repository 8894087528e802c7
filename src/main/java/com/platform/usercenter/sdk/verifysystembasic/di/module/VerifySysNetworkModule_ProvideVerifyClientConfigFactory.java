/*
 * Supplies a VerifyClientConfig from the stored VerifySysNetworkModule; it has no dependencies of
 * its own, so get simply forwards to the static provideVerifyClientConfig.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.sdk.verifysystembasic.data.VerifyClientConfig;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VerifySysNetworkModule_ProvideVerifyClientConfigFactory implements Provider<VerifyClientConfig> {
  private final VerifySysNetworkModule module;

  public VerifySysNetworkModule_ProvideVerifyClientConfigFactory(VerifySysNetworkModule module) {
    this.module = module;
  }

  public static VerifySysNetworkModule_ProvideVerifyClientConfigFactory create(VerifySysNetworkModule module) {
    return new VerifySysNetworkModule_ProvideVerifyClientConfigFactory(module);
  }

  public static VerifyClientConfig provideVerifyClientConfig(VerifySysNetworkModule instance) {
    // Fails fast with a NullPointerException if provideVerifyClientConfig returns null, rather
    // than passing null on to whatever depends on this config.
    return Preconditions.checkNotNullFromProvides(instance.provideVerifyClientConfig());
  }

  @Override
  public VerifyClientConfig get() {
    return provideVerifyClientConfig(module);
  }
}
