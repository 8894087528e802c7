/*
 * Receives open-flow and close-flow callbacks for the find switch and forwards each one to a
 * SwitchTraceReporter method. It passes the switch data and, where present, the result. It keeps
 * no state and never uses the context, so callbacks may arrive in any order. The reporter method
 * must be read from each body, because it differs from the callback's name.
 */
package app.findswitch;

import android.content.Context;

import app.monitor.CloseFlowListener;
import app.monitor.OpenFlowListener;
import app.result.Result2;
import trace.SwitchTraceReporter;

import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;

public class FindSwitchService implements OpenFlowListener, CloseFlowListener {
    public FindSwitchService() {
    }

    /**
     * Forwards data and result to reportVerifyResult.
     */
    @Override
    public void onOpenStartWithResult(Context context, SwitchExtraData data, Result2<Void> result) {
        SwitchTraceReporter.reportVerifyResult(data, result);
    }

    @Override
    public void onOpenFailed(Context context, SwitchExtraData data) {
       // Open failure goes to reportQuery, whose result form is used by onOpenEndWithResult.
       SwitchTraceReporter.reportQuery(data);
    }

    @Override
    public void onOpenEndWithResult(Context context, SwitchExtraData data, Result2<Void> result) {
        SwitchTraceReporter.reportQueryResult(data, result);
    }

    /**
     * Forwards data and result to reportResetResult; retry is dropped.
     */
    @Override
    public void onOpenRetry(Context context, SwitchExtraData data, Result2<Void> result, int retry) {
        SwitchTraceReporter.reportResetResult(data, result);
    }

    @Override
    public void onOpenStart(Context context, SwitchExtraData data) {
        // Open start goes to reportVerify, whose result form is used by onOpenStartWithResult.
        SwitchTraceReporter.reportVerify(data);
    }

    @Override
    public void onCloseFailed(Context context, SwitchExtraData data) {
        // Close failure goes to reportEnable, whose result form is used by onCloseRetry.
        SwitchTraceReporter.reportEnable(data);
    }

    @Override
    public void onCloseEnd(Context context, SwitchExtraData data) {
        // Close end goes to reportOpen, whose result form is used by onCloseEndWithResult.
        SwitchTraceReporter.reportOpen(data);
    }

    @Override
    public void onOpenEnd(Context context, SwitchExtraData data) {
        // Open end goes to reportReset, whose result form is used by onOpenRetry.
        SwitchTraceReporter.reportReset(data);
    }

    @Override
    public void onCloseStartWithResult(Context context, SwitchExtraData data, Result2<Void> result) {
        SwitchTraceReporter.reportCloseResult(data, result);
    }

    @Override
    public void onCloseStart(Context context, SwitchExtraData data) {
        SwitchTraceReporter.reportClose(data);
    }

    /**
     * Forwards data and result to reportOpenResult.
     */
    @Override
    public void onCloseEndWithResult(Context context, SwitchExtraData data, Result2<Void> result) {
        SwitchTraceReporter.reportOpenResult(data, result);
    }

    /**
     * Forwards data and result to reportEnableResult; retry is dropped.
     */
    @Override
    public void onCloseRetry(Context context, SwitchExtraData data, Result2<Void> result, int retry) {
        SwitchTraceReporter.reportEnableResult(data, result);
    }
}
