/*
 * Holds the HTTP DNS settings that HttpDnsClient.start passes to HeyCenterFactory, built through
 * the nested Builder. The constructor copies each builder field once, so a built config does not
 * follow later setter calls on the same builder. Fields the Builder has no setter for keep its
 * defaults.
 */
package com.heytap.httpdns.webkit.extension.api;

import com.heytap.httpdns.webkit.extension.util.DnsEnv;
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel;

import dnsconfig.DnsCallback;
import dnsconfig.LogSink;

public class HttpDnsConfig {
    public final String appId;
    public final String appVersion;
    /**
     * The only non-final field, so reportEnabled can still be changed on a built config.
     */
    public Boolean reportEnabled;
    public final String path;
    public final DnsCallback dnsCallback;
    public final boolean debug;
    public final DnsEnv env;
    public final LogSink logSink;
    public final DnsLogLevel logLevel;

    private HttpDnsConfig(Builder builder) {
        this.appId = builder.appId;
        this.appVersion = builder.appVersion;
        this.path = builder.path;
        this.dnsCallback = builder.dnsCallback;
        this.debug = builder.debug;
        this.env = builder.env;
        this.logSink = builder.logSink;
        this.logLevel = builder.logLevel;
        this.reportEnabled = builder.reportEnabled;
    }

    public static class Builder {
        private String appId;
        private String appVersion = "";
        private String path;
        private DnsCallback dnsCallback;
        private boolean debug;
        private DnsEnv env;
        private LogSink logSink;
        private DnsLogLevel logLevel;
        /**
         * Boxed but initialized, so a config from this builder starts with false rather than null.
         */
        private Boolean reportEnabled = false;

        /**
         * Can be called more than once; each call makes a new config from the builder's current
         * values.
         */
        public HttpDnsConfig build() {
            return new HttpDnsConfig(this);
        }

        /**
         * Each setter returns the builder for chaining and stores null as given, leaving that
         * field null in the built config.
         */
        public Builder setEnv(DnsEnv env) {
            this.env = env;
            return this;
        }

        public Builder setLogSink(LogSink logSink) {
            this.logSink = logSink;
            return this;
        }

        public Builder setLogLevel(DnsLogLevel level) {
            this.logLevel = level;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setDnsCallback(DnsCallback dnsCallback) {
            this.dnsCallback = dnsCallback;
            return this;
        }
    }
}
