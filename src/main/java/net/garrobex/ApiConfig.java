/*
 * Holds the network base URL, app key and environment. ApiConfigBuilder collects these values and
 * build copies them into a new ApiConfig through the static setters.
 */
package net.garrobex;

import com.heytap.findmyphone.comm.env.FindPhoneEnv;

public class ApiConfig {
    public String baseUrl;
    public String appKey;
    public FindPhoneEnv env;

    /**
     * The three static setters store the given value without checks, so null is accepted, and
     * return that same value.
     */
    public static String setBaseUrl(ApiConfig config, String baseUrl) {
        config.baseUrl = baseUrl;
        return baseUrl;
    }

    public static String setAppKey(ApiConfig config, String appKey) {
        config.appKey = appKey;
        return appKey;
    }

    public static FindPhoneEnv setEnv(ApiConfig config, FindPhoneEnv env) {
        config.env = env;
        return env;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public ApiConfig() {
    }

    public static class ApiConfigBuilder {
        public String baseUrl;
        public String appKey;
        public FindPhoneEnv env;

        public static ApiConfigBuilder builder() {
            return new ApiConfigBuilder();
        }

        public ApiConfigBuilder withBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public ApiConfigBuilder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Each call creates a new ApiConfig, so one builder can produce several configs; values
         * that were never set stay null.
         */
        public ApiConfig build() {
            final ApiConfig apiConfig = new ApiConfig();
            ApiConfig.setBaseUrl(apiConfig, baseUrl);
            ApiConfig.setAppKey(apiConfig, appKey);
            ApiConfig.setEnv(apiConfig, env);
            return apiConfig;
        }

        /**
         * Unlike the other two values, the environment has no getter on ApiConfig.
         */
        public ApiConfigBuilder withEnv(FindPhoneEnv env) {
            this.env = env;
            return this;
        }
    }
}
