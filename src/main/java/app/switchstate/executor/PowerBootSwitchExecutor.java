/*
 * Toggles the power boot setting through PowerBootHelper's enablePowerBoot2 and disablePowerBoot2
 * and never reads the current state.
 */
package app.switchstate.executor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;

import app.system.PowerBootHelper;

public class PowerBootSwitchExecutor extends BaseSwitchExecutor {

    public final PowerBootHelper getHelper() {
        return PowerBootHelper.getInstance();
    }

    @Override
    public SystemSwitchState getSwitchState(@NonNull Context context) {
        // A null state makes the base class operate on every request, record the opposite of the
        // wanted state and restore without comparing. For example, after an on request, restore
        // turns the setting off.
        return null;
    }

    @Override
    public boolean turnOff(@NonNull Context context) {
        return getHelper().disablePowerBoot2(context);
    }

    @Override
    public boolean turnOn(@NonNull Context context) {
        return getHelper().enablePowerBoot2(context);
    }

    @Override
    public String getPrefKey() {
        return "key_lockdead_last_power_boot_state";
    }
}
