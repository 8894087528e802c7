/*
 * Holder pairing a module name with its UpgradeInfo and an InstallCallback stored as error; create
 * only calls the constructor and checks no argument.
 */
package app.upgrade.core;

import com.heytap.upgrade.model.UpgradeInfo;

import upgrade.callback.InstallCallback;

/**
 * UpgradeResult
 */
public class UpgradeResult {
    public String name;
    public UpgradeInfo info;
    public InstallCallback error;

    public UpgradeResult(String name, UpgradeInfo info, InstallCallback error) {
        this.name = name;
        this.info = info;
        this.error = error;
    }

    public static UpgradeResult create(String name, UpgradeInfo info, InstallCallback error) {
        return new UpgradeResult(name, info, error);
    }

    public InstallCallback getError() {
        return error;
    }

    public String getName() {
        return name;
    }

    public UpgradeInfo getInfo() {
        return info;
    }
}
