/*
 * Holds one Retrofit instance. It is built when the holder class is first initialized, that is, on
 * the first getInstance call. The build uses the SDK context, the base URL from ServiceFactory,
 * the default OkHttp client, one Gson converter and no extra call adapters. RetrofitConfig only
 * carries the URL and client from createRetrofit into buildRetrofit.
 */
package net.garrobex;

import android.content.Context;

import app.findphone2.FindPhoneSdk;

import app.net.converter.GsonConverterFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class RetrofitManager {

    public static class SingletonHolder {
        /**
         * If this constructor throws, the holder class fails to initialize: the first access gets
         * ExceptionInInitializerError and later accesses get NoClassDefFoundError.
         */
        public static RetrofitManager instance = new RetrofitManager();
        public static RetrofitManager getInstance() {
            return instance;
        }
    }
    public Retrofit retrofit;

    /**
     * A plain carrier whose fields are reached only through the static accessors below.
     */
    public static class RetrofitConfig {
        public String baseUrl;
        public OkHttpClient client;

        public static String getBaseUrl(RetrofitConfig config) {
            return config.baseUrl;
        }

        public static String setBaseUrl(RetrofitConfig config, String baseUrl) {
            config.baseUrl = baseUrl;
            return baseUrl;
        }

        public static OkHttpClient getClient(RetrofitConfig config) {
            return config.client;
        }

        public static OkHttpClient setClient(RetrofitConfig config, OkHttpClient client) {
            config.client = client;
            return client;
        }
    }

    public static RetrofitManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public RetrofitManager() {
        this.retrofit = null;
        // Built eagerly, so the net config's base URL must be set before the first getInstance;
        // otherwise ServiceFactory.getBaseUrl throws here.
        this.retrofit = createRetrofit(FindPhoneSdk.getContext());
    }

    public final Retrofit createRetrofit(Context context) {
        final RetrofitConfig retrofitConfig = new RetrofitConfig();
        RetrofitConfig.setBaseUrl(retrofitConfig, ServiceFactory.getBaseUrl());
        RetrofitConfig.setClient(retrofitConfig, HttpClientFactory.createDefaultClient(context));

        List<Converter.Factory> converterFactorys = new ArrayList<>();
        // Converter factories are tried in the order they were added; this is the only one given.
        converterFactorys.add(GsonConverterFactory.createDefault());
        // Left empty, so Retrofit uses only its built-in call adapter and services return Call
        // objects.
        List<CallAdapter.Factory> adapterFactorys = new ArrayList<>();
        return buildRetrofit(retrofitConfig, converterFactorys, adapterFactorys);
    }

    public Retrofit getRetrofit() {
        return this.retrofit;
    }

    public final Retrofit buildRetrofit(final RetrofitConfig retrofitConfig,
                                        final List<Converter.Factory> converterFactorys,
                                        final List<CallAdapter.Factory> adapterFactorys) {
        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit rejects a base URL whose path does not end in "/".
        builder.baseUrl(RetrofitConfig.getBaseUrl(retrofitConfig));
        builder.client(RetrofitConfig.getClient(retrofitConfig));
        if (null != converterFactorys) {
            for (Converter.Factory converterFactory : converterFactorys) {
                builder.addConverterFactory(converterFactory);
            }
        }

        // Both lists may be null, in which case that kind of factory is simply skipped.
        if (null != adapterFactorys) {
            for (CallAdapter.Factory adapterFactory : adapterFactorys) {
                builder.addCallAdapterFactory(adapterFactory);
            }
        }

        return builder.build();
    }


}
