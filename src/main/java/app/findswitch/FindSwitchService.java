package app.findswitch;

import android.content.Context;

import app.monitor.CloseFlowListener;
import app.monitor.OpenFlowListener;
import app.result.Result2;
import trace.SwitchTraceReporter;

import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;

/**
 * Forwards each open and close flow callback to one SwitchTraceReporter call. Context is never
 * used, and the retry count is never passed on.
 */
public class FindSwitchService implements OpenFlowListener, CloseFlowListener {
    public FindSwitchService() {
    }

    /**
     * Forwards data and result2 to reportVerifyResult.
     */
    @Override
    public void onOpenStartWithResult(Context context, SwitchExtraData data, Result2<Void> result2) {
        SwitchTraceReporter.reportVerifyResult(data, result2);
    }

    /**
     * Forwards only data to reportQuery, with no result.
     */
    @Override
    public void onOpenFailed(Context context, SwitchExtraData data) {
       SwitchTraceReporter.reportQuery(data);
    }

    @Override
    public void onOpenEndWithResult(Context context, SwitchExtraData data, Result2<Void> result2) {
        SwitchTraceReporter.reportQueryResult(data, result2);
    }

    /**
     * Forwards data and result2 to reportResetResult; retry is dropped.
     */
    @Override
    public void onOpenRetry(Context context, SwitchExtraData data, Result2<Void> result2, int retry) {
        SwitchTraceReporter.reportResetResult(data, result2);
    }

    @Override
    public void onOpenStart(Context context, SwitchExtraData data) {
        SwitchTraceReporter.reportVerify(data);
    }

    /**
     * Forwards only data to reportEnable, with no result.
     */
    @Override
    public void onCloseFailed(Context context, SwitchExtraData data) {
        SwitchTraceReporter.reportEnable(data);
    }

    @Override
    public void onCloseEnd(Context context, SwitchExtraData data) {
        SwitchTraceReporter.reportOpen(data);
    }

    /**
     * Forwards only data to reportReset, with no result.
     */
    @Override
    public void onOpenEnd(Context context, SwitchExtraData data) {
        SwitchTraceReporter.reportReset(data);
    }

    @Override
    public void onCloseStartWithResult(Context context, SwitchExtraData data, Result2<Void> result2) {
        SwitchTraceReporter.reportCloseResult(data, result2);
    }

    @Override
    public void onCloseStart(Context context, SwitchExtraData data) {
        SwitchTraceReporter.reportClose(data);
    }

    /**
     * Forwards data and result2 to reportOpenResult.
     */
    @Override
    public void onCloseEndWithResult(Context context, SwitchExtraData data, Result2<Void> result2) {
        SwitchTraceReporter.reportOpenResult(data, result2);
    }

    /**
     * Forwards data and result2 to reportEnableResult; retry is dropped.
     */
    @Override
    public void onCloseRetry(Context context, SwitchExtraData data, Result2<Void> result2, int retry) {
        SwitchTraceReporter.reportEnableResult(data, result2);
    }
}
