/*
 * Declares the injector binding for TeenageAuthActivity; the nested subcomponent and its Factory
 * are both typed to that activity.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import injection.AndroidInjector;

import com.platform.usercenter.sdk.verifysystembasic.ui.TeenageAuthActivity;

public abstract class VerifySysBasicUiModule_TeenageAuthActivity {

  /**
   * Private, so the class can never be instantiated or subclassed from outside; it only carries
   * declarations.
   */
  private VerifySysBasicUiModule_TeenageAuthActivity() {
  }

  public abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      TeenageAuthActivitySubcomponent.Factory builder);

  public interface TeenageAuthActivitySubcomponent extends AndroidInjector<TeenageAuthActivity> {
    interface Factory extends AndroidInjector.Factory<TeenageAuthActivity> { }
  }
}
