/*
 * Sends a data-snapshot trace event that carries boot-relative and wall-clock time, gated on the
 * find switch state and, after boot registration, on the terms state.
 */
package find.helper;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.WorkerThread;

import com.coloros.findmyphone.findswitch.api.SwitchState;

import app.result.Result2;
import app.tracking2.FindDeviceEvents;
import app.util2.DateUtils;
import app.util2.SystemUtils;
import findswitch.api.FindSwitchApi;
import find.log.LogUtil2;
import trace.report.TraceReporter;

public class SnapshotReporter {
    /**
     * The format is "bootTime:<ms since boot>&eventTime:<current date string>". elapsedRealtime
     * includes time spent in deep sleep.
     */
    public static String getSnapshotInfo() {
        StringBuilder snapshotInfo = new StringBuilder();
        snapshotInfo.append("bootTime");
        snapshotInfo.append(":");
        snapshotInfo.append(SystemClock.elapsedRealtime());
        snapshotInfo.append("&eventTime");
        snapshotInfo.append(":");
        snapshotInfo.append(DateUtils.getCurrentDateTimeString());

        return snapshotInfo.toString();
    }

    @WorkerThread
    public static void reportSnapshotData(Context context) {
        LogUtil2.logDebug("ReportUtils", "reportSnapshotData!  " + getSnapshotInfo());
        // After boot registration completes, pending terms are enough to report even with the
        // switch off; before that, only an on switch triggers a report. The snapshot is rebuilt
        // for the report, so its times can differ from the logged ones.
        if (SystemUtils.isBootRegComplete2(context)) {
            Result2<SwitchState> switchStateResult = FindSwitchApi.queryState(context);
            if (CommonUtils.isTermsPending() || FindSwitchApi.isOn(switchStateResult)) {
                TraceReporter.reportTrace(FindDeviceEvents.trackDataSnapshot(getSnapshotInfo()));
            }
        } else {
            Result2<SwitchState> switchStateResult = FindSwitchApi.queryState(context);
            if (FindSwitchApi.isOn(switchStateResult)) {
                TraceReporter.reportTrace(FindDeviceEvents.trackDataSnapshot(getSnapshotInfo()));
            }
        }
    }
}
