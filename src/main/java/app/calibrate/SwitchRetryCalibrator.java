/*
 * Resumes an interrupted second step of closing or opening the switch, using retry data kept by
 * PreTokenUtil. shouldExecute is true when either a close or an open retry bean exists. execute
 * tries close first and tries open only when no close bean is present, so one call handles at most
 * one pending step. Each retry uses the trace id stored with its bean when that id is non-empty,
 * and returns the step's own result.
 */
package app.calibrate;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.galvetro.findswitch.api.entity.CalibrateType;
import com.coloros.findmyphone.findswitch.core.process.bean.SwitchStep2RetryBean;

import app.result.Result2;
import errors.SwitchErrorCodes;
import find.log.LogUtil2;
import pretoken.PreTokenUtil;
import obrivo.SwitchCloseProcess;
import obrivo.SwitchOpenProcess;

public class SwitchRetryCalibrator implements Calibrator {
    @Override
    public Result2<Void> execute(Context context, String traceId) {
        LogUtil2.logInfo(TAG, String.format("[%s] executeSwitchRetry start", traceId));
        // Close has priority: when both beans exist, only the close step runs on this call.
        if (PreTokenUtil.hasCloseRetryBean()) {
            Result2<Void> result = retryCloseStep2(context, traceId);
            LogUtil2.logInfo(TAG, String.format("[%s] executeSwitchRetry end, success=%b, errCode=%d",
                    traceId, Result2.isSuccess(result), result.getCode()));
            return result;
        }
        if (PreTokenUtil.hasOpenRetryBean()) {
            Result2<Void> result = retryOpenStep2(context, traceId);
            LogUtil2.logInfo(TAG, String.format("[%s] executeSwitchRetry end, success=%b, errCode=%d",
                    traceId, Result2.isSuccess(result), result.getCode()));
            return result;
        }
        // Reached only when neither bean exists, for example when execute is called without
        // shouldExecute having passed; it is reported as a failure.
        return Result2.failure(SwitchErrorCodes.SWITCH_BUILD_REQUEST_PARAMS_FAILED);
    }

    public static Result2<Void> retryCloseStep2(Context context, String traceId) {
        LogUtil2.logInfo(TAG, String.format("[%s] retryCloseStep2 start", traceId));
        SwitchStep2RetryBean closeRetryBean = PreTokenUtil.getCloseRetryBean();
        // A bean without a pre-token cannot be retried, so the step is not started and a dedicated
        // error code is returned instead.
        if (closeRetryBean == null
                || TextUtils.isEmpty(closeRetryBean.getPreToken())) {
            LogUtil2.logWarn(TAG, String.format("[%s] ClosePreToken is empty, skip retry", traceId));
            return Result2.failure(SwitchErrorCodes.CLOSE_FIND_STEP2_PRE_TOKEN_EMPTY);
        }
        // The trace id saved with the bean replaces the caller's one, so the retry logs under the
        // stored id; an empty stored id keeps the caller's.
        if (!TextUtils.isEmpty(closeRetryBean.getTraceId())) {
            traceId = closeRetryBean.getTraceId();
        }

        Result2<Void> result = new SwitchCloseProcess().closeStep2(context, traceId);
        LogUtil2.logInfo(TAG, String.format("[%s] Retry close step2 %s",
                traceId, Result2.isFailure(result) ? "fail" : "success"));
        return result;
    }

    public static Result2<Void> retryOpenStep2(Context context, String traceId) {
        LogUtil2.logInfo(TAG, String.format("[%s] retryOpenStep2 start", traceId));
        SwitchStep2RetryBean openRetryBean = PreTokenUtil.getOpenRetryBean();
        if (openRetryBean == null
                || TextUtils.isEmpty(openRetryBean.getPreToken())) {
            LogUtil2.logWarn(TAG, String.format("[%s] OpenPreToken is empty, skip retry", traceId));
            return Result2.failure(SwitchErrorCodes.OPEN_FIND_STEP2_PRE_TOKEN_EMPTY);
        }
        // Same rule as the close path: the stored trace id replaces the caller's only when it is
        // non-empty.
        if (!TextUtils.isEmpty(openRetryBean.getTraceId())) {
            traceId = openRetryBean.getTraceId();
        }

        Result2<Void> result = new SwitchOpenProcess().openStep2(context, traceId);
        LogUtil2.logInfo(TAG, String.format("[%s] Retry open step2 %s",
                traceId, Result2.isFailure(result) ? "fail" : "success"));
        return result;
    }

    private static final String TAG = "SwitchRetryCalibrate";

    @Override
    public CalibrateType getType() {
        return CalibrateType.SWITCH_RETRY;
    }

    public boolean shouldExecute(Context context, String traceId) {
        // Skipping happens only when both beans are absent; one bean is enough to run.
        if (!PreTokenUtil.hasCloseRetryBean() && !PreTokenUtil.hasOpenRetryBean()) {
            LogUtil2.logDebug(TAG, "ClosePreToken or OpenPreToken is empty, no need SwitchRetry check");
            return false;
        }

        LogUtil2.logInfo(TAG, "ClosePreToken or OpenPreToken exists, need SwitchRetry check");
        return true;
    }
}
