/*
 * Declares the injector binding for GetCaptchaExecutor: the nested subcomponent is an
 * AndroidInjector of that type, and the abstract method maps its Factory to a wildcard
 * AndroidInjector.Factory.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import injection.AndroidInjector;

import com.platform.usercenter.sdk.verifysystembasic.webview.executor.GetCaptchaExecutor;

public abstract class VerifySysBasicUiModule_GetCaptchaHtmlExecutor {

  private VerifySysBasicUiModule_GetCaptchaHtmlExecutor() {
  }

  public abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      GetCaptchaExecutorSubcomponent.Factory builder);

  public interface GetCaptchaExecutorSubcomponent extends AndroidInjector<GetCaptchaExecutor> {
    interface Factory extends AndroidInjector.Factory<GetCaptchaExecutor> { }
  }
}
