/*
 * Stand-in for the account SDK's NetworkModule: builds the OkHttp client (first interceptors, the business
 * headers, last interceptors) and the Retrofit for a base URL.
 */
package com.platform.usercenter.network;

import com.platform.usercenter.network.header.IBizHeaderManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;

public class NetworkModule {

    private final Retrofit retrofit;

    private NetworkModule(Builder builder) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        for (Interceptor interceptor : builder.firstInterceptors) {
            client.addInterceptor(interceptor);
        }
        if (builder.bizHeaderManager != null) {
            IBizHeaderManager headers = builder.bizHeaderManager;
            client.addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                String extApp = headers.extApp();
                if (extApp != null) {
                    request.header("Ext-App", extApp);
                }
                String deviceId = headers.userDeviceID();
                if (deviceId != null) {
                    request.header("X-Device-Id", deviceId);
                }
                return chain.proceed(request.build());
            });
        }
        for (Interceptor interceptor : builder.lastInterceptors) {
            client.addInterceptor(interceptor);
        }
        retrofit = new Retrofit.Builder().baseUrl(builder.baseUrl).client(client.build()).build();
    }

    public Retrofit provideNormalRetrofit() {
        return retrofit;
    }

    public static class Builder {
        private final String baseUrl;
        private IBizHeaderManager bizHeaderManager;
        private List<Interceptor> firstInterceptors = new ArrayList<>();
        private List<Interceptor> lastInterceptors = new ArrayList<>();
        private boolean isDebug;

        public Builder(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public Builder setBizHeaderManager(IBizHeaderManager bizHeaderManager) {
            this.bizHeaderManager = bizHeaderManager;
            return this;
        }

        public Builder setFirstInterceptorList(List<Interceptor> interceptors) {
            this.firstInterceptors = new ArrayList<>(interceptors);
            return this;
        }

        public Builder setLastInterceptorList(List<Interceptor> interceptors) {
            this.lastInterceptors = new ArrayList<>(interceptors);
            return this;
        }

        public Builder setIsDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public NetworkModule build() {
            return new NetworkModule(this);
        }
    }
}
