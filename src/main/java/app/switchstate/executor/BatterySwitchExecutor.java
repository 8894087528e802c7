/*
 * Drives power save mode through the PowerSaveHelper singleton. The base class decides when to
 * operate or restore, and it stores the prior state under this class's preference key.
 */
package app.switchstate.executor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;

import app.system.PowerSaveHelper;

public class BatterySwitchExecutor extends BaseSwitchExecutor {

    public final PowerSaveHelper getHelper() {
        return PowerSaveHelper.getInstance();
    }

    @Override
    public SystemSwitchState getSwitchState(@NonNull Context context) {
        // The boolean wrapper keeps the state non-null, so redundant operations and restores are
        // skipped once the mode already matches.
        return new SystemSwitchState(getHelper().isPowerSaveModeEnabled(context));
    }

    @Override
    public boolean turnOff(@NonNull Context context) {
        return getHelper().disablePowerSaveMode(context);
    }

    @Override
    public boolean turnOn(@NonNull Context context) {
        return getHelper().enablePowerSaveMode(context);
    }

    @Override
    public String getPrefKey() {
        return "key_lockdead_last_battery_state";
    }
}
