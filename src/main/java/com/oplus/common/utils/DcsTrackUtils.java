/*
 * Initializes the statistics SDK only after the user has accepted the terms. Three seconds later,
 * on a scheduler thread, reportRunnable reports a background-launch trace event.
 */
package com.oplus.common.utils;

import android.app.Application;

import com.oplus.statistics.OTrackConfig;
import com.oplus.statistics.OplusTrack;

import app.tracking2.FindDeviceEvents;

import find.helper.CommonUtils;

import app.thread.Scheduler2;
import trace.report.TraceReporter;
import find.log.LogUtil2;

public class DcsTrackUtils {
    public static Runnable reportRunnable = () -> reportStatistics();

    /**
     * Returns before any SDK call when the terms are not accepted, so nothing is initialized or
     * scheduled.
     */
    public static void initTrack(Application application) {
        if (!CommonUtils.isTermsAccepted()) {
            LogUtil2.logWarn("DcsTrackUtil", "call init dcs before agree cta");
            return;
        }
        OplusTrack.init(application, new OTrackConfig.Builder().build());
        Scheduler2.postToThreadDelayed(reportRunnable, 3000L);
    }

    public static void reportStatistics() {
        TraceReporter.reportTrace(FindDeviceEvents.trackBackgroundLaunch());
    }
}
