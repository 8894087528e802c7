/*
 * Declares the injector binding for SelectCountryH5ContainerFragment, which sits in the webview
 * executor package: its nested subcomponent injects that fragment, and bindAndroidInjectorFactory
 * exposes the subcomponent's Factory as a wildcard AndroidInjector.Factory.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import injection.AndroidInjector;

import com.platform.usercenter.sdk.verifysystembasic.webview.executor.SelectCountryH5ContainerFragment;

public abstract class VerifySysBasicUiModule_SelectCountryH5ContainerFragment {

  private VerifySysBasicUiModule_SelectCountryH5ContainerFragment() {
  }

  public abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SelectCountryH5ContainerFragmentSubcomponent.Factory builder);

  public interface SelectCountryH5ContainerFragmentSubcomponent extends AndroidInjector<SelectCountryH5ContainerFragment> {
    interface Factory extends AndroidInjector.Factory<SelectCountryH5ContainerFragment> { }
  }
}
