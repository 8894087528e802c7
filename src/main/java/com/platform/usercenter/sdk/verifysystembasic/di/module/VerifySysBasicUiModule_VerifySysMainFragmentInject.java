/*
 * Declares the injector binding for VerifySysMainFragment: a subcomponent that injects that
 * fragment, and an abstract method that exposes its Factory.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import injection.AndroidInjector;

import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySysMainFragment;

public abstract class VerifySysBasicUiModule_VerifySysMainFragmentInject {

  private VerifySysBasicUiModule_VerifySysMainFragmentInject() {
  }

  public abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      VerifySysMainFragmentSubcomponent.Factory builder);

  /**
   * The subcomponent adds no members of its own; everything comes from AndroidInjector for
   * VerifySysMainFragment.
   */
  public interface VerifySysMainFragmentSubcomponent extends AndroidInjector<VerifySysMainFragment> {
    interface Factory extends AndroidInjector.Factory<VerifySysMainFragment> { }
  }
}
