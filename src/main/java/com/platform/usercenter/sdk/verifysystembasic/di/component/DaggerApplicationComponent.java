/*
 * Wires the verify SDK's object graph: the constructor chains a logging interceptor provider into
 * the network module's builder factory, and that into the Retrofit factory. The last is wrapped in
 * DoubleCheck, so the first getRetrofit call builds Retrofit and later calls reuse it. The
 * subcomponent handed out by provideVerifySystemBasicComponentFactory reads the same provider, so
 * screens and the application share one Retrofit.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.component;

import android.content.Context;

import com.platform.usercenter.network.NetworkModule;
import com.platform.usercenter.sdk.verifysystembasic.di.module.VerifySysNetworkModule;
import com.platform.usercenter.sdk.verifysystembasic.di.module.VerifySysNetworkModule_ProvideNetworkModuleFactory;
import com.platform.usercenter.sdk.verifysystembasic.di.module.VerifySysNetworkModule_ProvideNormalRetrofitFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import retrofit2.Retrofit;

/**
 * The ApplicationComponent, wired from its modules' factories: the context, the logging interceptor
 * (ContextModule) and the network module's builder and Retrofit (VerifySysNetworkModule). The Retrofit is
 * built once.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {

    private final Context context;
    private final Provider<Retrofit> retrofitProvider;

    private DaggerApplicationComponent(Context context, VerifySysNetworkModule verifySysNetworkModule) {
        this.context = context;
        ContextModule contextModule = new ContextModule();
        // Fails with a NullPointerException if the module's provide method returns null; a new
        // interceptor is made each time this provider is asked.
        Provider<Interceptor> loggingInterceptorProvider = () -> Preconditions.checkNotNullFromProvides(
                contextModule.provideLoggingInterceptor());
        Provider<NetworkModule.Builder> builderProvider = VerifySysNetworkModule_ProvideNetworkModuleFactory.create(
                verifySysNetworkModule, loggingInterceptorProvider);
        // Without DoubleCheck each get would build a new builder and Retrofit; with it the value
        // is created once, thread-safely, on first use.
        this.retrofitProvider = DoubleCheck.provider(VerifySysNetworkModule_ProvideNormalRetrofitFactory.create(
                verifySysNetworkModule, builderProvider));
    }

    public static ApplicationComponent.Factory factory() {
        return new Factory();
    }

    @Override
    public Retrofit getRetrofit() {
        return retrofitProvider.get();
    }

    @Override
    public VerifySystemBasicComponent.Factory provideVerifySystemBasicComponentFactory() {
        return () -> new VerifySystemBasicComponent() {
            @Override
            public Retrofit getRetrofit() {
                return retrofitProvider.get();
            }
        };
    }

    private static final class Factory implements ApplicationComponent.Factory {
        @Override
        public ApplicationComponent create(Context context, VerifySysNetworkModule verifySysNetworkModule) {
            // Null arguments fail here, before any provider is wired.
            Preconditions.checkNotNull(context);
            Preconditions.checkNotNull(verifySysNetworkModule);
            return new DaggerApplicationComponent(context, verifySysNetworkModule);
        }
    }
}
