/*
 * Reacts to find switch state changes and answers switch queries. The single instance registers
 * itself as a SwitchListener when it is built. onStateChanged turns two receiver components on or
 * off and saves or clears the stored SIM numbers. On the off-to-on transition, it also starts a
 * background network switch step and a location request. It then notifies shared data listeners.
 * getFindSwitch packs the switch state, or an error, into a Bundle, after checking the stored uid
 * in secure storage. checkEnableDisableComponentsAsync disables the components in the background
 * when the switch is found off.
 */
package find.helper;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import location.DeviceRequest;
import location.LocationResult;
import location.LocationResultCallback;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.oplus.common.utils.PhoneUtils;
import com.oplus.find.receiver.FindConditionReceiver;
import com.oplus.galvetro.provider.SharedProvider;
import com.oplus.findmyphone.receiver.OpenStateReceiver;

import find.log.LogUtil2;

import app.location.LocationHelper;

import findswitch.api.FindSwitchApi;
import findswitch.api.SwitchListener;

import ble.BleController;

import app.result.Result2;

import app.thread.Scheduler2;

import app.util2.SystemUtils;

import sim.SimUtils;

/**
 * 查找开关实际业务逻辑管理类
 */
public class FindSwitchBizManager implements SwitchListener {
    private static final String TAG = "FindSwitchBizManager";

    /**
     * volatile is needed so the double-checked locking in getInstance never hands out a partly
     * built instance.
     */
    public static volatile FindSwitchBizManager instance;
    public final Context context;

    public FindSwitchBizManager(@NonNull Context context) {
        // The application context is kept because this object lives as a singleton. The listener
        // registration happens once per construction, and getInstance limits construction to one.
        this.context = context.getApplicationContext();
        FindSwitchApi.registerListener(context, this);
    }

    public static FindSwitchBizManager getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (FindSwitchBizManager.class) {
                // The second null check inside the lock keeps two racing threads from each
                // building an instance and registering two listeners. Any context passed after the
                // first call is ignored.
                if (instance == null) {
                    instance = new FindSwitchBizManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 在后台线程里禁用查找组件
     */
    private void checkComponentsState() {
        // The state is read inside the posted background task. Components are only disabled here,
        // never enabled, even when the switch is on.
        boolean isFindSwitchRealOff = FindSwitchApi.isOff(FindSwitchApi.queryState(context));
        LogUtil2.logDebug(TAG, "checkEnableDisableComponents isFindSwitchRealOff = " + isFindSwitchRealOff);
        if (isFindSwitchRealOff) {
            disableFindComponents();
        }
    }

    public void checkEnableDisableComponentsAsync() {
        Scheduler2.postBackground(this::checkComponentsState);
    }

    public void disableFindComponents() {
        LogUtil2.logDebug(TAG, "disableFindComponents...");
        // Both receivers are disabled together; enableFindComponents turns the same two back on.
        SystemUtils.disableComponentByClass(context, OpenStateReceiver.class);
        SystemUtils.disableComponentByClass(context, FindConditionReceiver.class);
    }

    public void enableFindComponents() {
        LogUtil2.logDebug(TAG, "enableFindComponents...");
        SystemUtils.enableComponentByClass(context, OpenStateReceiver.class);
        SystemUtils.enableComponentByClass(context, FindConditionReceiver.class);
    }

    @Override
    public void onStateChanged(SwitchState oldState, SwitchState newState, SwitchExtraData extraData) {
        LogUtil2.logDebug(TAG, "onSwitchStateChangedASync oldState:" + oldState + " newState:" + newState);
        final String traceId = extraData.getTraceId();
        final String scene = extraData.getScene();

        // Only ON-to-OFF and OFF-to-ON act. Equal states or any other pair skip straight to the
        // notification below.
        if (oldState == SwitchState.ON && newState == SwitchState.OFF) {
            // 开 → 关
            disableFindComponents();
            // Order on close: receivers off first, then stored find data cleared, then the close
            // business clears the phone numbers and releases the BLE manager.
            CommonUtils.clearFindPhoneData(context);

            handleSwitchCloseBusiness(context, traceId, scene);
        } else if (oldState == SwitchState.OFF && newState == SwitchState.ON) {
            // 关 → 开
            enableFindComponents();
            handleSwitchOpenBusiness(context, traceId, scene);
        }

        // Sent on every callback, including ones where no transition matched.
        SharedProvider.notifyFindSwitchChange(context);
    }

    public static void handleSwitchStateBackground(Context context, final String traceId, final String scene) {
        Context appContext = context.getApplicationContext();
        FindSwitchMergeCheckHelper.openFindNetworkSwitch(appContext, traceId, scene);
    }

    public Bundle getFindSwitch(String scene) {
        Bundle result = new Bundle();
        // Errors are returned under "code" and "msg"; a missing context returns at once with the
        // invalid-context main error code.
        if (context == null) {
            String errMsg = "getFindSwitch context is null";
            result.putInt("code", FindResult.ERROR_PARAM_INVALID_CONTEXT.getErrCode());
            result.putString("msg", errMsg);
            LogUtil2.logError(TAG, "getFindSwitch " + errMsg);
            return result;
        }
        // 查询rpmb存储的uid是否被篡改
        Result2<Boolean> ssoidCheckResult = FindRpmbApi.isSsoidInvalid(context);
        if (Result2.isFailure(ssoidCheckResult)) {
            // 查询失败时仅记录日志，继续查询开关
            LogUtil2.logError(TAG, "getFindSwitch isSsoidInvalid failed: " + ssoidCheckResult.getMessage());
        } else {
            Boolean isSsoidInvalid = ssoidCheckResult.getData();
            // A confirmed damaged uid ends the query. This branch puts the sub error code under
            // "code", while the other error paths put main error codes.
            if (isSsoidInvalid != null && isSsoidInvalid) {
                String errMsg = "rpmb uiserId damaged";
                result.putInt("code", FindResult.ERROR_RPMB_USER_ID_IS_DAMAGED.getSubErrCode());
                result.putString("msg", errMsg);
                LogUtil2.logError(TAG, "getFindSwitch " + errMsg);
                return result;
            }
        }

        Result2<SwitchState> getSwitchOnOffResult = FindSwitchApi.queryStateFor(context, scene);
        LogUtil2.logDebug(TAG, "getFindSwitch result");
        boolean findSwitchOn = FindSwitchApi.isOn(getSwitchOnOffResult);
        String findResultStr = getSwitchOnOffResult.getMessage();
        // Success is judged only by the message being exactly "success". It then yields
        // switchStatus 1 for on and 2 for off, with code 200. Any other message, say "x", returns
        // the read-unknown code and "x#" followed by that error's sub message.
        if ("success".equals(findResultStr)) {
            result.putInt("switchStatus", findSwitchOn ? 1 : 2);
            result.putInt("code", 200);
            result.putString("msg", "success");
        } else {
            FindResult unknownResult = FindResult.ERROR_READ_SWITCH_UNKNOWN;
            result.putInt("code", unknownResult.getErrCode());
            result.putString("msg", findResultStr + "#" + unknownResult.getSubErrMsg());
        }
        return result;
    }

    // 关业务通知
    public final void handleSwitchCloseBusiness(Context context, String traceId, String scene) {
        LogUtil2.logDebug(TAG, "handleSwitchCloseBusiness trackId:" + traceId + ", scene:" + scene);
        // 关开关：清理电话号码
        PhoneUtils.saveString("key_sms_register_sim1", "");
        // Both SIM slot keys are emptied; they are the same keys handleSwitchOpenBusiness fills.
        PhoneUtils.saveString("key_sms_register_sim2", "");

        // Released on close; nothing in this file acquires the BLE manager again on open.
        BleController.getInstance(context).getManager().release();
    }

    // 开业务通知
    public final void handleSwitchOpenBusiness(Context context, String traceId, String scene) {
        LogUtil2.logDebug(TAG, "handleSwitchOpenBusiness trackId:" + traceId + ", scene:" + scene);
        // 开开关：存储电话号码
        PhoneUtils.saveString("key_sms_register_sim1", SimUtils.getPhoneNumber(context, 0));
        PhoneUtils.saveString("key_sms_register_sim2", SimUtils.getPhoneNumber(context, 1));

        // The network switch step runs in the background via handleSwitchStateBackground, using
        // the application context.
        Scheduler2.postBackground(() -> handleSwitchStateBackground(context, traceId, scene));

        // The result callback does nothing, so only the request itself has an effect from this
        // code.
        LocationHelper.getInstance().requestLocation(new DeviceRequest(1), new LocationResultCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult result) {
                // ignore
            }
        });
    }
}
