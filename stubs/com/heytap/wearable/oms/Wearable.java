package com.heytap.wearable.oms;

/*
 * Stand-in for the wearable SDK's entry (com.heytap.wearable.oms.Wearable) and the watch service behind
 * it (another app that links the phone with the paired watch): the general, message and node APIs,
 * all served by WatchServiceStandIn.
 */

import android.content.Context;

public final class Wearable {
    private Wearable() {
    }

    public static WearableApi getWearableApi(Context context) {
        return WatchServiceStandIn.get();
    }

    public static MessageApi getMessageApi(Context context) {
        return WatchServiceStandIn.get();
    }

    public static NodeApi getNodeApi(Context context) {
        return WatchServiceStandIn.get();
    }
}
