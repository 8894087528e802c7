// Stand-in for the log SDK's settings (com.heytap.log.Settings): holds what the app configures for HLog.
package com.heytap.log;

import android.content.Context;
import android.util.Log;

public class Settings {
    public interface IImeiProvider {
        String getImei();
    }

    public interface IOpenIdProvider {
        String getOuid();

        String getGuid();

        String getDuid();
    }

    public interface IFlushCallback {
        void flushAllProcess();
    }

    final String business;
    final String namePrefix;
    final int consoleLogLevel;
    final String processName;

    Settings(Builder b) {
        business = b.business;
        namePrefix = b.namePrefix;
        consoleLogLevel = b.consoleLogLevel;
        processName = b.processName;
    }

    public static class Builder {
        private final String business;
        private String namePrefix = "";
        private int consoleLogLevel = Log.ERROR;
        private String processName = "";

        public Builder(Context context, String business, String appId, String appSecret, IImeiProvider imeiProvider,
                       IOpenIdProvider openIdProvider) {
            this.business = business;
        }

        public Builder logNamePrefix(String prefix) {
            namePrefix = prefix;
            return this;
        }

        public Builder fileLogLevel(int level) {
            return this;
        }

        public Builder consoleLogLevel(int level) {
            consoleLogLevel = level;
            return this;
        }

        public Builder fileExpireDays(int days) {
            return this;
        }

        public Builder setTracePkg(String pkg) {
            return this;
        }

        public Builder setProcessName(String name) {
            processName = name;
            return this;
        }

        public Builder setFlushCallback(IFlushCallback callback) {
            return this;
        }

        public Settings build(Context context) {
            return new Settings(this);
        }
    }
}
