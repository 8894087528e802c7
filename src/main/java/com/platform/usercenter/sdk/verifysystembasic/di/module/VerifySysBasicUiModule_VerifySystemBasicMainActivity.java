/*
 * Declares the injector binding for VerifySystemBasicMainActivity, in the same shape as the other
 * UI bindings in this package: a private constructor, an abstract factory binding and a nested
 * subcomponent.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import injection.AndroidInjector;

import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySystemBasicMainActivity;

public abstract class VerifySysBasicUiModule_VerifySystemBasicMainActivity {

  private VerifySysBasicUiModule_VerifySystemBasicMainActivity() {
  }

  public abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
          VerifySystemBasicMainActivitySubcomponent.Factory builder);

  public interface VerifySystemBasicMainActivitySubcomponent extends AndroidInjector<VerifySystemBasicMainActivity> {
    interface Factory extends AndroidInjector.Factory<VerifySystemBasicMainActivity> { }
  }
}
