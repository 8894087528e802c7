/*
 * Supplies a ProtocolHelper on demand: the constructor or create stores one HelperModule, and each
 * get call passes it to the static provideProtocolHelper.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.basic.core.mvvm.ProtocolHelper;

import dagger.internal.Preconditions;

import inject.InitCallback;

public final class HelperModule_ProvideProtocolHelperFactory implements InitCallback<ProtocolHelper> {
  private final HelperModule module;

  public HelperModule_ProvideProtocolHelperFactory(HelperModule module) {
    this.module = module;
  }

  public static HelperModule_ProvideProtocolHelperFactory create(HelperModule module) {
    return new HelperModule_ProvideProtocolHelperFactory(module);
  }

  public static ProtocolHelper provideProtocolHelper(HelperModule instance) {
    // Each call asks the module again, so nothing is cached here; the module's result goes through
    // Preconditions.d before it is returned.
    return Preconditions.d(instance.provideProtocolHelper());
  }

  @Override
  public ProtocolHelper get() {
    return provideProtocolHelper(module);
  }
}
