package app.switchstate.executor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;

import app.system.GestureWakeUpArouseHelper;

/**
 * Drives the gesture wake-up arouse setting through its helper singleton. The base class decides
 * when to toggle it and stores the earlier state under this class's preference key.
 */
public class WakeUpArouseExecutor extends BaseSwitchExecutor {

    public final GestureWakeUpArouseHelper getHelper() {
        return GestureWakeUpArouseHelper.getInstance();
    }

    @Override
    public SystemSwitchState getSwitchState(@NonNull Context context) {
        // Never null, so the base class compares before every operate and restore, and it skips
        // the helper when the states already match.
        return new SystemSwitchState(getHelper().isGestureWakeUpArouseEnabled(context));
    }

    @Override
    public boolean turnOff(@NonNull Context context) {
        return getHelper().disableGestureWakeUpArouse(context);
    }

    @Override
    public boolean turnOn(@NonNull Context context) {
        return getHelper().enableGestureWakeUpArouse(context);
    }

    @Override
    public String getPrefKey() {
        return "pref.oppo.gesture.wakeup.arouse";
    }
}
