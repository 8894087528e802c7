/*
 * Decides whether leftover data must be cleaned after an account change and, if so, hands the
 * cleanup to CompensationManager. shouldExecute needs three things in turn: a changed account, a
 * cached switch state that reads successfully as ON, and CompensationManager's own check. execute
 * only logs around the cleanup and returns its result unchanged.
 */
package app.calibrate;

import android.content.Context;

import com.coloros.findmyphone.api.AccountChangeResult;
import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.coloros.galvetro.findswitch.api.entity.CalibrateType;

import switchstate.SwitchStateCache;
import app.result.Result2;
import compensation.CompensationManager;
import find.log.LogUtil2;
import find.provider.FindProviders;

public class DirtyDataCleanupCalibrator implements Calibrator {
    private static final String TAG = "SwitchRetryCalibrate";

    @Override
    public Result2<Void> execute(Context context, String traceId) {
        LogUtil2.logInfo(TAG, String.format("[%s] executeDirtyDataCleanup start", traceId));
        Result2<Void> result = CompensationManager.performDirtyDataCleanup(context, traceId);
        LogUtil2.logInfo(TAG, String.format("[%s] executeDirtyDataCleanup end, success=%b, errCode=%d",
                traceId, Result2.isSuccess(result), result.getCode()));
        return result;
    }

    @Override
    public CalibrateType getType() {
        return CalibrateType.DIRTY_DATA_CLEANUP;
    }

    public boolean shouldExecute(Context context, String traceId) {
        // The cheapest check comes first: an unchanged account ends the decision before the switch
        // cache or CompensationManager is consulted.
        if (FindProviders.getAccountProvider(context).getAccountChangeResult(context)
                == AccountChangeResult.UNCHANGED) {
            LogUtil2.logDebug(TAG, "Account not changed, no need DirtyDataCleanup");
            return false;
        }

        Result2 switchResult = SwitchStateCache
                .getInstance(context)
                .getSwitchState();
        // A failed read counts the same as a switch that is not ON, so the cleanup is skipped.
        if (Result2.isFailure(switchResult) || switchResult.getData() != SwitchState.ON) {
            LogUtil2.logDebug(TAG, "Switch is not ON, no need DirtyDataCleanup");
            return false;
        }

        return CompensationManager.needsDirtyDataCleanup(context, traceId);
    }
}
