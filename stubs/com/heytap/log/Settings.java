// Stand-in for the log SDK's settings (com.heytap.log.Settings): holds what the app configures for HLog (business,
// file name prefix, console level, process, id providers) and where the log files go (cacheDir, set by HLog.initHLog).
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
    final IImeiProvider imeiProvider;
    final IOpenIdProvider openIdProvider;
    final IFlushCallback flushCallback;
    private String cacheDir;
    private String nxLogKey;

    Settings(Builder b) {
        business = b.business;
        namePrefix = b.namePrefix;
        consoleLogLevel = b.consoleLogLevel;
        processName = b.processName;
        imeiProvider = b.imeiProvider;
        openIdProvider = b.openIdProvider;
        flushCallback = b.flushCallback;
    }

    public String getBusiness() {
        return business;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public int getConsoleLogLevel() {
        return consoleLogLevel;
    }

    /** The folder name of the log files under the cache dir. */
    public String getPath() {
        return business;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public String getMdpName() {
        return business;
    }

    public String getMdpSecret() {
        return "";
    }

    public String getNxLogKey() {
        return nxLogKey;
    }

    public void setNxLogKey(String nxLogKey) {
        this.nxLogKey = nxLogKey;
    }

    public IOpenIdProvider getOpenIdProvider() {
        return openIdProvider;
    }

    public IFlushCallback getFlushCallback() {
        return flushCallback;
    }

    public static class Builder {
        private final String business;
        private String namePrefix = "";
        private int consoleLogLevel = Log.ERROR;
        private String processName = "";
        private final IImeiProvider imeiProvider;
        private final IOpenIdProvider openIdProvider;
        private IFlushCallback flushCallback;

        public Builder(Context context, String business, String appId, String appSecret, IImeiProvider imeiProvider,
                       IOpenIdProvider openIdProvider) {
            this.business = business;
            this.imeiProvider = imeiProvider;
            this.openIdProvider = openIdProvider;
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
            flushCallback = callback;
            return this;
        }

        public Settings build(Context context) {
            return new Settings(this);
        }
    }
}
