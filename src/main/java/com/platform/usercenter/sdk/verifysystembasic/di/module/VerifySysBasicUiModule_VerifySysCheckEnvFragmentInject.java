/*
 * Declares the injector binding for VerifySysCheckEnvFragment.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import injection.AndroidInjector;

import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySysCheckEnvFragment;

public abstract class VerifySysBasicUiModule_VerifySysCheckEnvFragmentInject {

  private VerifySysBasicUiModule_VerifySysCheckEnvFragmentInject() {
  }

  /**
   * The return type is widened to a wildcard, so the specific VerifySysCheckEnvFragment factory is
   * handed out under the general AndroidInjector.Factory type.
   */
  public abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      VerifySysCheckEnvFragmentSubcomponent.Factory builder);

  public interface VerifySysCheckEnvFragmentSubcomponent extends AndroidInjector<VerifySysCheckEnvFragment> {
    interface Factory extends AndroidInjector.Factory<VerifySysCheckEnvFragment> { }
  }
}
