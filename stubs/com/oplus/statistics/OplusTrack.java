/*
 * Stand-in for the vendor statistics SDK (com.oplus.statistics.OplusTrack), which uploads usage events to the
 * maker's servers. Here init only records the application and configuration it was set up with.
 */
package com.oplus.statistics;

import android.content.Context;

public final class OplusTrack {
    private static volatile Context appContext;
    private static volatile OTrackConfig config;

    private OplusTrack() {
    }

    public static void init(Context context, OTrackConfig trackConfig) {
        appContext = context == null ? null : context.getApplicationContext();
        config = trackConfig;
    }

}
