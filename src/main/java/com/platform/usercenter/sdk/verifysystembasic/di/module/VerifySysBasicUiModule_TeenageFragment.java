/*
 * Declares the injector binding for TeenageFragment, pairing a subcomponent typed to that fragment
 * with an abstract method that returns its Factory as AndroidInjector.Factory<?>.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import injection.AndroidInjector;

import com.platform.usercenter.sdk.verifysystembasic.ui.TeenageFragment;

public abstract class VerifySysBasicUiModule_TeenageFragment {

  private VerifySysBasicUiModule_TeenageFragment() {
  }

  public abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      TeenageFragmentSubcomponent.Factory builder);

  public interface TeenageFragmentSubcomponent extends AndroidInjector<TeenageFragment> {
    interface Factory extends AndroidInjector.Factory<TeenageFragment> {
    }
  }
}
