/*
 * Implements both the open and close flow listener interfaces by turning every callback into one
 * info line under the tag SwitchFlowLogger. Plain step callbacks go through the first log helper,
 * which prints trace id, step, scene and calling package. Callbacks carrying a Result2 go through
 * the second helper, which prints trace id, step and an outcome. The Context argument is never
 * read, and the class keeps no state between callbacks.
 */
package switchlog;

import android.content.Context;

import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;

import app.monitor.CloseFlowListener;
import app.monitor.OpenFlowListener;
import app.result.Result2;
import find.log.LogUtil2;

/**
 * Writes each step of the switch open and close flows to the log, tagged with the flow's trace id,
 * scene and calling package; results with their codes.
 */
public class SwitchFlowLogger implements OpenFlowListener, CloseFlowListener {
    private static final String TAG = "SwitchFlowLogger";

    /**
     * A null data gives empty fields, e.g. "[] open start scene=, fromPackage="; a data whose
     * getters return null prints "null" in their place, since %s formats null that way.
     */
    private static void log(String step, SwitchExtraData data) {
        LogUtil2.logInfo(TAG, String.format("[%s] %s scene=%s, fromPackage=%s",
                data == null ? "" : data.getTraceId(), step,
                data == null ? "" : data.getScene(), data == null ? "" : data.getFromPackage()));
    }

    private static void log(String step, SwitchExtraData data, Result2<Void> result) {
        // A result that is not a success becomes "fail code=<code>, msg=<message>", e.g. code 5
        // with message timeout gives "fail code=5, msg=timeout"; if such a result is null the text
        // stops at "fail code=".
        String outcome = Result2.isSuccess(result) ? "success"
                : "fail code=" + (result == null ? "" : result.getCode() + ", msg=" + result.getMessage());
        LogUtil2.logInfo(TAG, String.format("[%s] %s %s", data == null ? "" : data.getTraceId(), step, outcome));
    }

    @Override
    public void onOpenStart(Context context, SwitchExtraData switchData) {
        log("open start", switchData);
    }

    @Override
    public void onOpenEnd(Context context, SwitchExtraData switchData) {
        log("open end", switchData);
    }

    @Override
    public void onOpenStartWithResult(Context context, SwitchExtraData switchData, Result2<Void> result) {
        log("open step1", switchData, result);
    }

    @Override
    public void onOpenEndWithResult(Context context, SwitchExtraData switchData, Result2<Void> result) {
        log("open finished", switchData, result);
    }

    @Override
    public void onOpenRetry(Context context, SwitchExtraData switchData, Result2<Void> result, int retryTime) {
        // The retry count goes into the step name, so retryTime 2 logs "open step2 (retry 2)" next
        // to that attempt's result.
        log("open step2 (retry " + retryTime + ")", switchData, result);
    }

    @Override
    public void onOpenFailed(Context context, SwitchExtraData switchData) {
        log("open failed", switchData);
    }

    @Override
    public void onCloseStart(Context context, SwitchExtraData switchData) {
        log("close start", switchData);
    }

    @Override
    public void onCloseEnd(Context context, SwitchExtraData switchData) {
        log("close end", switchData);
    }

    @Override
    public void onCloseStartWithResult(Context context, SwitchExtraData switchData, Result2<Void> result) {
        log("close step1", switchData, result);
    }

    @Override
    public void onCloseEndWithResult(Context context, SwitchExtraData switchData, Result2<Void> result) {
        log("close finished", switchData, result);
    }

    @Override
    public void onCloseFailed(Context context, SwitchExtraData switchData) {
        log("close failed", switchData);
    }

    @Override
    public void onCloseRetry(Context context, SwitchExtraData switchData, Result2<Void> result, int retryTime) {
        log("close step2 (retry " + retryTime + ")", switchData, result);
    }
}
