package systemtoggle;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.coloros.findmyphone.opreatedevicestatus.api.ISystemSwitchProvider;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchType;

import app.result.Result2;
import app.switchstate.executor.SwitchManager;
import find.log.LogUtil2;
import systemswitch.SwitchOperateResult;
import systemswitch.SystemSwitchRequest;

/**
 * The system-switch provider (/find_system_toggle/api): forces a device toggle (mobile data, GPS,
 * Bluetooth, NFC, ADB, battery saver, power button, gestures) to the state a request needs and
 * restores it afterwards, through SwitchManager and its executors.
 */
@Route(path = "/find_system_toggle/api")
public class SystemToggleProvider implements ISystemSwitchProvider {

    private static final String TAG = "SystemToggleProvider";

    @Override
    public void init(Context context) {
        LogUtil2.logDebug(TAG, "init");
    }

    /**
     * Turns the request's switch on (onOrOff true) or off; the state before is kept for restore.
     */
    @Override
    public Result2<SwitchOperateResult> updateSystemSwitch(@NonNull Context context,
            @NonNull SystemSwitchRequest systemSwitchRequest, boolean onOrOff) {
        LogUtil2.logInfo(TAG, "updateSystemSwitch " + systemSwitchRequest + ", open:" + onOrOff);
        return SwitchManager.getInstance().openSwitch(context, systemSwitchRequest, onOrOff);
    }

    /**
     * Gives the request's switch back: restores the state saved when it was forced, once no
     * other request still holds it.
     */
    @Override
    public Result2<SwitchOperateResult> querySystemSwitch(@NonNull Context context,
            @NonNull SystemSwitchRequest systemSwitchRequest) {
        LogUtil2.logInfo(TAG, "restore " + systemSwitchRequest);
        return SwitchManager.getInstance().restoreSwitch(context, systemSwitchRequest);
    }

    @Override
    public Result2<SystemSwitchState> getSystemSwitchState(@NonNull Context context,
            @NonNull SystemSwitchType systemSwitchType) {
        return SwitchManager.getInstance().getSwitchState(context, systemSwitchType);
    }
}
