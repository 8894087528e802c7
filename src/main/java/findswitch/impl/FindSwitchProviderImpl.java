/*
 * Implements the find-switch provider registered under the ARouter path /find_switch/api as a thin
 * facade. Open and close each run a new SwitchOpenProcess or SwitchCloseProcess and log the
 * outcome. Listener registration goes to the SwitchStateNotifier singleton, and action dispatch
 * goes to CalibrateManager. State reads come from SwitchStateCache and then pass through
 * verifyStateWithRpmb, which overrides them with OFF when the account id stored in RPMB differs
 * from the signed-in one. setup initializes that cache and converts pre-tokens.
 */
package findswitch.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.coloros.findmyphone.findswitch.api.IFindSwitchProvider;
import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.coloros.galvetro.findswitch.api.entity.CalibrateResult;
import com.coloros.galvetro.findswitch.api.entity.SwitchCloseEntity;
import com.coloros.galvetro.findswitch.api.entity.SwitchOpenEntity;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;

import app.result.Result2;
import find.log.LogUtil2;
import find.provider.FindProviders;
import findswitch.calibrate.CalibrateManager;
import switchstate.SwitchStateCache;
import findswitch.api.SwitchListener;
import pretoken.PreTokenUtil;
import obrivo.SwitchCloseProcess;
import obrivo.SwitchOpenProcess;

@Route(path = "/find_switch/api")
public class FindSwitchProviderImpl implements IFindSwitchProvider {

    /**
     * Returns stateResult unchanged unless both ids are non-empty and differ, in which case it
     * returns a successful OFF. For example, account ssoid A with RPMB A keeps the cached state, A
     * with RPMB B yields OFF, and an empty account id returns early without reading RPMB at all.
     */
    public final Result2<SwitchState> verifyStateWithRpmb(Context context,
            Result2<SwitchState> stateResult) {
        String ssoid
                = FindProviders.getAccountProvider(context).getSsoid(context);
        if (TextUtils.isEmpty(ssoid)) {
            return stateResult;
        }
        Result2<String> rpmbSsoidResult = FindRpmbApi.getSSOID(context);
        // A failed RPMB read is only logged. The code still reads its data, and an empty value
        // falls through to keeping stateResult.
        if (Result2.isFailure(rpmbSsoidResult)) {
            LogUtil2.logError("FindSwitchWrapper", "readSwitchStateFromRpmb: getSSOID failed: " + rpmbSsoidResult.getMessage());
        }
        String rpmbSsoid = rpmbSsoidResult.getData();
        if (!TextUtils.isEmpty(rpmbSsoid)) {
            if (!rpmbSsoid.equals(ssoid)) {
                return Result2.success(SwitchState.OFF);
            } else {
                return stateResult;
            }
        } else {
            return stateResult;
        }
    }

    @Override
    public void unregisterListener(Context context, SwitchListener listener) {

        SwitchStateNotifier.getInstance().removeListener(listener);
    }

    @Override
    public void setup(Context context) {
        SwitchStateCache.getInstance(context).initialize();
        PreTokenUtil.convertPreTokens();
    }

    @Override
    public Result2<Void> closeSwitch(Context context, SwitchCloseEntity entity) {
        // A new process object is created for each call, so no close state carries over between
        // calls; the result is returned as is after the debug log.
        Result2<Void> result = new SwitchCloseProcess().close(context, entity);
        LogUtil2.logDebug("FindSwitchWrapper",
                String.format("[%s] FindSwitchProviderImpl.close() end, result=%s,code=%d,subcode=%d",
                        entity.getTraceId(), Result2.isSuccess(result) ? "success" : "fail",
                        result.getCode(),
                        result.getSubCode()));
        return result;
    }

    @WorkerThread
    @Override
    public Result2<SwitchState> querySwitchState(Context context, String traceId) {
        LogUtil2.logInfo("FindSwitchWrapper",
                String.format("[%s] getStateWithCalibrate start", traceId));
        // Calibration runs synchronously first, but its outcome only changes what is logged; the
        // cached state is read whether calibration failed or not.
        Result2<CalibrateResult> result = CalibrateManager.calibrateSwitchSync(context,
                traceId);
        if (Result2.isFailure(result)) {
            LogUtil2.logWarn("FindSwitchWrapper",
                    String.format("[%s] calibrate failed: %s, continue to get state", traceId,
                            result.getMessage()));
        } else {
            LogUtil2.logInfo("FindSwitchWrapper",
                    String.format("[%s] calibrate success, hitType=%s", traceId,
                            result.getData().calibrateType.name()));
        }
        //进入查swtich状态的流程
        Result2<SwitchState> state = SwitchStateCache.getInstance(context).getState();
        LogUtil2.logInfo("FindSwitchWrapper",
                String.format("[%s] getStateWithCalibrate end, state=%s", traceId,
                        state.getData()));
        // Applies the same RPMB check as getSwitchState, so both entry points can report OFF on an
        // id mismatch.
        return verifyStateWithRpmb(context, state);
    }

    @Override
    public Result2<Void> openSwitch(Context context, SwitchOpenEntity entity) {
        Result2<Void> result = new SwitchOpenProcess().open(context, entity);
        LogUtil2.logDebug("FindSwitchWrapper",
                String.format("[%s] FindSwitchProviderImpl.open() end, result=%s,code=%d,subcode=%d",
                        entity.getTraceId(), Result2.isSuccess(result) ? "success" : "fail",
                        result.getCode(),
                        result.getSubCode()));
        return result;
    }

    @Override
    public void init(Context context) {
        LogUtil2.logDebug("FindSwitchWrapper", "init");
    }

    @WorkerThread
    @Override
    public Result2<SwitchState> getSwitchState(Context context) {
        Result2<SwitchState> stateResult
                = SwitchStateCache.getInstance(
                context).getState();
        return verifyStateWithRpmb(context, stateResult);
    }

    @Override
    public void registerListener(Context context, SwitchListener listener) {
        // Listeners are held by the static notifier singleton, not by this provider, so
        // registrations outlive this instance.
        SwitchStateNotifier.getInstance().addListener(listener);
    }

    @Override
    public void dispatchAction(Context context, String extraString) {
        // extraString is passed straight through and nothing is returned, unlike querySwitchState,
        // which calibrates synchronously and waits for the result.
        CalibrateManager.calibrateSwitch(context, extraString);
    }

}
