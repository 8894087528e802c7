/*
 * Reports the Find switch state to a server after checking the account. processPelviRio reads the
 * cached switch state and stops on a failure or invalid state. OFF is reported at once with empty
 * uids; ON is reported only when the login uid equals the SSOID from FindRpmbApi, ignoring case.
 * Each report is posted to Scheduler2's background. There it emits a trace event, runs a
 * SwitchCheckRequest synchronously and traces the result.
 */
package app.pelvirio;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;

import find.log.LogUtil2;
import find.provider.FindProviders;
import app.result.Result2;
import switchcheck.SwitchCheckRequest;
import switchstate.SwitchStateCache;
import app.thread.Scheduler2;
import trace.SwitchTraceReporter;

public class PelviRioManager {
    @WorkerThread
    public static void processPelviRio(Context context, String trackId) {
        Result2 switchStateResult = SwitchStateCache.getInstance(context).getSwitchState();
        if (Result2.isFailure(switchStateResult)) {
            LogUtil2.logError("FindPelviRioManager", "processPelviRio getSwitchState return error: " + switchStateResult.getMessage());
            return;
        }
        SwitchState switchState = (SwitchState) switchStateResult.getData();
        if (!SwitchState.isValidState(switchState)) {
            LogUtil2.logDebug("FindPelviRioManager", "processPelviRio switch state invalid: " + switchState);
            return;
        }
        boolean isOpen = switchState == SwitchState.ON;
        LogUtil2.logDebug("FindPelviRioManager", "processPelviRio isOpen:" + isOpen);
        if (!isOpen) {
            reportSwitchInfoAsync(isOpen, "", "", trackId);
            return;
        }
        // The account provider is refreshed before the login uid is read, and the uid match below
        // depends on that value.
        FindProviders.getAccountProvider(context).refreshAccount();
        String loginUid = FindProviders.getAccountProvider(context).getLoginUid(context);
        Result2 rpmbUidResult = FindRpmbApi.getSSOID(context);
        // Data is taken before the failure check. A failed lookup is only logged, and the
        // empty-uid test below then decides whether anything is reported.
        String rpmbUid = (String) rpmbUidResult.getData();
        if (Result2.isFailure(rpmbUidResult)) {
            LogUtil2.logError("FindPelviRioManager", "reportSwitchInfo2Server getSSOID failed: " + rpmbUidResult.getMessage());
        }
        // Missing uids are logged and skipped. Two present but different uids end here silently,
        // with no report and no log.
        if (TextUtils.isEmpty(loginUid) || TextUtils.isEmpty(rpmbUid)) {
            LogUtil2.logWarn("FindPelviRioManager", "uid is empty, loginUid:" + loginUid + ",rpmbUid:" + rpmbUid);
        } else if (loginUid.equalsIgnoreCase(rpmbUid)) {
            reportSwitchInfoAsync(isOpen, rpmbUid, loginUid, trackId);
        }
    }

    /**
     * Runs synchronously on the calling thread; reportSwitchInfoAsync is the path that moves it to
     * the background.
     */
    public static void reportSwitchInfoToServer(final boolean isOpen, final String rpmbUid, final String loginUid, final String switchTrackId) {
        LogUtil2.logDebug("FindPelviRioManager", "reportSwitchInfo2Server isOpen:" + isOpen + ",rpmbUid:" + rpmbUid + ",loginUid:" + loginUid + ",switchTrackId:" + switchTrackId);
        SwitchTraceReporter.reportErrorEvent(switchTrackId, isOpen + "", rpmbUid, loginUid);
        FindResult ret = new SwitchCheckRequest().switchCheck(rpmbUid, isOpen, switchTrackId);
        LogUtil2.logDebug("FindPelviRioManager", "reportSwitchInfo2Server isOpen:" + isOpen + ",switchTrackId:" + switchTrackId + ",ret:" + ret.toString());
        SwitchTraceReporter.reportFindResult(switchTrackId, ret);
    }

    public static void reportSwitchInfoAsync(final boolean isOpen, final String rpmbUid, final String loginUid, final String switchTrackId) {
        Scheduler2.postBackground(new Runnable() {
            @Override
            public void run() {
                PelviRioManager.reportSwitchInfoToServer(isOpen, rpmbUid, loginUid, switchTrackId);
            }
        });
    }

    @WorkerThread
    public static void reportSwitchState(Context context, String trackId) {
        LogUtil2.logInfo("FindPelviRioManager", String.format("[%s] reportSwitchState start", trackId));
        processPelviRio(context, trackId);
    }
}
