/*
 * Chained configuration for the upgrade flow: a debug flag, a server type and a storage directory.
 * create fills in the defaults: debug false, SERVER_NORMAL and no directory. The directory is
 * worked out on first read, so an explicit setStorageDir value takes precedence over the derived
 * one.
 */
package app.upgrade.core;

import com.heytap.upgrade.enums.ServerType;
import com.heytap.upgrade.util.UpgradeUtil;

import java.io.File;

import upgrade.callback.UpgradeLogger;

/**
 * UpgradeConfig
 */
public class UpgradeConfig {
    public boolean debug;
    public File storageDir;
    public ServerType serverType;

    public static UpgradeConfig create() {
        return new UpgradeConfig()
                .setDebug(false)
                .setServerType(ServerType.SERVER_NORMAL)
                .setStorageDir(null)
                .setLogger(null);
    }

    public File getStorageDir() {
        // Resolved lazily and cached in storageDir. The directory is derived from UpgradeUtil.getContext() when
        // that is non-null, otherwise a fixed external-storage path is used.
        if (storageDir == null && UpgradeUtil.getContext() != null) {
            // Runs only while no directory is set, so a value given to setStorageDir is never
            // replaced.
            storageDir = com.heytap.upgrade.util.StorageUtil.getStorageDir(UpgradeUtil.getContext());
        }
        // Reached when there is no context or StorageUtil gave null; the fallback is cached as
        // well, so a context that becomes available later is not used.
        if (storageDir == null) {
            storageDir = new File("/storage/emulated/0/Android/data");
        }
        return storageDir;
    }

    public UpgradeLogger getLogger() {
        return null;
    }

    public ServerType getServerType() {
        return serverType;
    }

    public boolean isDebug() {
        return debug;
    }

    public UpgradeConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public UpgradeConfig setStorageDir(File storageDir) {
        // Passing null brings back the lazy lookup on the next getStorageDir call.
        this.storageDir = storageDir;
        return this;
    }

    public UpgradeConfig setLogger(UpgradeLogger upgradeLogger) {
        return this;
    }

    public UpgradeConfig setServerType(ServerType serverType) {
        this.serverType = serverType;
        return this;
    }
}
