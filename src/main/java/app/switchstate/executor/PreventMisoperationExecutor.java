package app.switchstate.executor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;

import app.system.ScreenPreventMisoperationHelper;

/**
 * Drives the screen misoperation-prevention setting through its helper singleton. The base class
 * decides when to toggle it and stores the earlier state under this class's preference key.
 */
public class PreventMisoperationExecutor extends BaseSwitchExecutor {
    public final ScreenPreventMisoperationHelper getHelper() {
        return ScreenPreventMisoperationHelper.getInstance();
    }

    @Override
    public SystemSwitchState getSwitchState(@NonNull Context context) {
        return new SystemSwitchState(getHelper().isScreenPreventMisoperationEnabled(context));
    }

    @Override
    public boolean turnOff(@NonNull Context context) {
        // Restore also reaches this method, through the base fallbackOperate, whenever the saved
        // state is anything other than 1.
        return getHelper().disableScreenPreventMisoperation(context);
    }

    @Override
    public boolean turnOn(@NonNull Context context) {
        return getHelper().enableScreenPreventMisoperation(context);
    }

    @Override
    public String getPrefKey() {
        return "pref.preventMisoperation.status";
    }
}
