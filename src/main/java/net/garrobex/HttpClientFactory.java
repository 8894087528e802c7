/*
 * Builds OkHttp clients. createDefaultClient puts together the application interceptors in a fixed
 * order, createClient forwards them with the speed-limit flag off, and buildClient applies
 * 10-second timeouts when options are given. buildClient adds the interceptors in list order and
 * always adds a network interceptor that sends config-version headers and reports the result
 * through the SDK agent.
 */
package net.garrobex;

import android.content.Context;

import app.findphone2.FindPhoneSdk;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import com.heytap.galvetro.comm.net.interceptor.CloudVersionCheckerInterceptor;
import com.heytap.findmyphone.comm.net.interceptor.FindLoggingInterceptor;
import network.DeviceHeaderInterceptor;
import com.heytap.findmyphone.comm.net.interceptor.JsonDecryptInterceptor;
import network.KeyExchangeInterceptor;
import network.EncryptInterceptor;
import network.DecryptInterceptor;
import network.RetryInterceptor;

import find.log.LogUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class HttpClientFactory {

    /**
     * Output is written only while LogUtil2.enabled is true, and every message is logged under the
     * "Net" tag.
     */
    public static FindLoggingInterceptor createLoggingInterceptor() {
        return new FindLoggingInterceptor(new FindLoggingInterceptor.Logger2() {
            @Override
            public boolean isLoggable() {
                return LogUtil2.enabled;
            }

            @Override
            public void log(String message) {
                LogUtil2.logInfo("Net", message);
            }
        });
    }

    public static OkHttpClient createDefaultClient(Context context) {
        List<Interceptor> interceptors = new ArrayList<>();
        DeviceHeaderInterceptor headerInterceptor = new DeviceHeaderInterceptor(context);
        KeyExchangeInterceptor publicKeyUpdateInterceptor = new KeyExchangeInterceptor(context);
        EncryptInterceptor requestEncryptInterceptor = new EncryptInterceptor(context);
        JsonDecryptInterceptor jsonDecryptInterceptor = new JsonDecryptInterceptor();
        DecryptInterceptor responseDecryptInterceptor = new DecryptInterceptor();
        FindLoggingInterceptor loggingInterceptor = createLoggingInterceptor();
        // BODY level logs request and response bodies as well as headers.
        loggingInterceptor.setLevel(FindLoggingInterceptor.Level.BODY);
        // add non-network interceptors here
        interceptors.add(headerInterceptor);
        // OkHttp runs application interceptors in list order for the request and in reverse for
        // the response. Logging sits after the header interceptor but before key exchange,
        // encryption and the two decrypt interceptors, so it sees the request before those run and
        // the response after they return.
        interceptors.add(loggingInterceptor);
        interceptors.add(new RetryInterceptor(context));
        interceptors.add(publicKeyUpdateInterceptor);
        interceptors.add(requestEncryptInterceptor);
        interceptors.add(jsonDecryptInterceptor);
        interceptors.add(responseDecryptInterceptor);

        // create() never returns null, so the 10-second timeouts are always applied to the default
        // client.
        return createClient(ClientOptions.create(), interceptors);
    }

    public static OkHttpClient createClient(final ClientOptions clientOptions, final List<Interceptor> interceptors) {
        // The speed-limit flag is always false on this path.
        return buildClient(clientOptions, interceptors, false);
    }


    public static OkHttpClient buildClient(final ClientOptions options,
                                           final List<Interceptor> interceptors,
                                           final boolean enableSpeedLimit) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // ClientOptions carries no values, so only its nullness matters; null leaves OkHttp's
        // default timeouts.
        if (null != options) {
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.writeTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(10, TimeUnit.SECONDS);
        }
        if (null != interceptors) {
            for (Interceptor interceptor : interceptors) {
                // Added in list order, which sets the order in which the interceptors run.
                builder.addInterceptor(interceptor);
            }
        }


        if (enableSpeedLimit) {
            // enableSpeedLimit is a member of a forked OkHttp; the served OkHttp has no speed limit.
            LogUtil2.logInfo("Net", "enableSpeedLimit: not in the served OkHttp");
        }
        // Being a network interceptor, it runs for each request that actually goes to the network,
        // including redirects and follow-ups, but not for cache hits.
        builder.addNetworkInterceptor(new CloudVersionCheckerInterceptor(new Function0<Map<String, String>>() {
            @Override
            public Map<String, String> invoke() {
                // Queried on each request, so header changes in the agent take effect without
                // rebuilding the client.
                return FindPhoneSdk.getAgent().getHeaders("TAP-APP-CONF-VER");
            }
        }, new Function2<String, Integer, Unit>() {
            @Override
            public Unit invoke(String json, Integer code) {
                // The agent receives the body text and the status code the interceptor extracts.
                return FindPhoneSdk.getAgent().onVersionChecked(json, code);
            }
        }));
        return builder.build();
    }



    /**
     * Has no fields, so every instance leads to the same timeouts.
     */
    public final static class ClientOptions {
        public static ClientOptions create() {
            return new ClientOptions();
        }
    }
}
