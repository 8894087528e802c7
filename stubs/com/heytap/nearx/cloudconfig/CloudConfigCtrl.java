/*
 * Stand-in for the cloud-config SDK's control (com.heytap.nearx.cloudconfig.CloudConfigCtrl), which fetches
 * product configs from its maker's config servers. Here the config server is the one the area host names (the
 * app's cloud server setting): create(api) gives an implementation of a @Config interface whose methods fetch
 * POST {host}cloudconfig/v1/{configCode} and map the first item's columns onto the entity's @FieldIndex fields.
 * No fetch happens while the network callback says no (the app's terms not accepted); failed fetches are retried
 * as the retry policy says.
 */
package com.heytap.nearx.cloudconfig;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.heytap.common.LogLevel;
import com.heytap.nearx.cloudconfig.anotation.Config;
import com.heytap.nearx.cloudconfig.anotation.FieldIndex;
import com.heytap.nearx.cloudconfig.observable.Observable;
import com.heytap.nearx.cloudconfig.retry.CustomRetryPolicy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kotlin.jvm.functions.Function0;

public class CloudConfigCtrl {

    private final String productId;
    private final Env env;
    private final DynamicAreaHost areaHost;
    private final CustomRetryPolicy retryPolicy;
    private final Function0<Boolean> networkCallback;
    private volatile int productVersion = -1;

    private CloudConfigCtrl(Builder b) {
        productId = b.productId;
        env = b.env;
        areaHost = b.areaHost != null ? b.areaHost : new DynamicAreaHost();
        retryPolicy = b.retryPolicy != null ? b.retryPolicy : new CustomRetryPolicy(0, 0L);
        networkCallback = b.networkCallback;
    }

    public int productVersion() {
        return productVersion;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> api) {
        Config config = api.getAnnotation(Config.class);
        if (config == null) {
            throw new IllegalArgumentException(api + " has no @Config");
        }
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            Type type = method.getGenericReturnType();
            Class<?> entity = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
            return new Observable<>(() -> fetch(config.configCode(), entity));
        });
    }

    private Object fetch(String configCode, Class<?> entityType) throws Exception {
        if (networkCallback != null && !Boolean.TRUE.equals(networkCallback.invoke())) {
            throw new IllegalStateException("network not allowed");
        }
        IOException last = null;
        for (int i = 0; i <= retryPolicy.retryTimes; i++) {
            try {
                return toEntity(post(configCode), entityType);
            } catch (IOException e) {
                last = e;
                Thread.sleep(retryPolicy.intervalSeconds * 1000L);
            }
        }
        throw last;
    }

    private JsonObject post(String configCode) throws IOException {
        URL url = new URL(areaHost.getHost(env) + "cloudconfig/v1/" + configCode);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        JsonObject request = new JsonObject();
        request.addProperty("productId", productId);
        request.addProperty("env", String.valueOf(env));
        request.addProperty("productVersion", productVersion);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException("config server answered " + connection.getResponseCode());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        }
        return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
    }

    private Object toEntity(JsonObject answer, Class<?> entityType) throws Exception {
        if (answer.has("productVersion")) {
            productVersion = answer.get("productVersion").getAsInt();
        }
        JsonArray items = answer.has("items") ? answer.getAsJsonArray("items") : new JsonArray();
        if (items.size() == 0) {
            return null;
        }
        JsonObject item = items.get(0).getAsJsonObject();
        Object entity = entityType.getDeclaredConstructor().newInstance();
        for (Field field : entityType.getDeclaredFields()) {
            FieldIndex index = field.getAnnotation(FieldIndex.class);
            JsonElement value = index == null ? null : item.get(String.valueOf(index.index()));
            if (value != null && !value.isJsonNull() && field.getType() == String.class) {
                field.setAccessible(true);
                field.set(entity, value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return entity;
    }

    public static class Builder {
        private String productId;
        private Env env = Env.RELEASE;
        private DynamicAreaHost areaHost;
        private CustomRetryPolicy retryPolicy;
        private Function0<Boolean> networkCallback;

        public Builder productId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder apiEnv(Env env) {
            this.env = env;
            return this;
        }

        public Builder fireUntilFetched() {
            return this;
        }

        public Builder defaultConfigs(Class<?>... configs) {
            return this;
        }

        public Builder logLevel(LogLevel level) {
            return this;
        }

        public Builder areaHost(DynamicAreaHost areaHost) {
            this.areaHost = areaHost;
            return this;
        }

        public Builder setRetryPolicy(CustomRetryPolicy policy) {
            this.retryPolicy = policy;
            return this;
        }

        public Builder networkCallback(Function0<Boolean> callback) {
            this.networkCallback = callback;
            return this;
        }

        public CloudConfigCtrl build(Context context) {
            return new CloudConfigCtrl(this);
        }
    }
}
