// Stand-in for the OS vendor API com.oplus.flexiblewindow (flexible, floating app windows), which only the
// vendor's system image has: a phone without flexible windows. No configuration is suitable for one, and
// start options carry the caller's extras on top of the given ActivityOptions.
package com.oplus.flexiblewindow;

import android.app.ActivityOptions;
import android.content.res.Configuration;
import android.os.Bundle;

public final class FlexibleWindowManager {
    private static final FlexibleWindowManager INSTANCE = new FlexibleWindowManager();

    private FlexibleWindowManager() {
    }

    public static FlexibleWindowManager getInstance() {
        return INSTANCE;
    }

    public static boolean isFlexibleActivitySuitable(Configuration configuration) {
        return false;
    }

    public Bundle setExtraBundle(ActivityOptions options, Bundle extras) {
        Bundle bundle = options == null ? new Bundle() : options.toBundle();
        if (extras != null) {
            bundle.putAll(extras);
        }
        return bundle;
    }
}
