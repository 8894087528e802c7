// Stand-in for the OS vendor feature list (com.oplus.content.OplusFeatureConfigManager): a feature is on when the
// system declares it (PackageManager system features, which a run can set).
package com.oplus.content;

import android.app.ActivityThread;
import android.app.Application;

public class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String name) {
        Application app = ActivityThread.currentApplication();
        return app != null && app.getPackageManager().hasSystemFeature(name);
    }
}
