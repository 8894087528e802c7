package com.heytap.wearable.oms;

/*
 * Stand-in for the wearable SDK's entry (g_2 in the app's obfuscated calls; the tree has no readable
 * name for it) and the watch service behind it (another app that links the phone with the paired
 * watch). a() = general API, d() = message API, g() = node API, all served by WatchServiceStandIn.
 */

import android.content.Context;

public final class g_2 {
    private g_2() {
    }

    public static WearableApi a(Context context) {
        return WatchServiceStandIn.get();
    }

    public static MessageApi d(Context context) {
        return WatchServiceStandIn.get();
    }

    public static NodeApi g(Context context) {
        return WatchServiceStandIn.get();
    }
}
