/*
 * Lets the base executor drive ADB through the AdbHelper singleton, which handles every state read
 * and every on and off call. The base class decides when to call them and where the prior state is
 * stored.
 */
package app.switchstate.executor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;

import app.system.AdbHelper;

public class AdbSwitchExecutor extends BaseSwitchExecutor {

    public final AdbHelper getHelper() {
        return AdbHelper.getInstance();
    }

    @Override
    public SystemSwitchState getSwitchState(@NonNull Context context) {
        return new SystemSwitchState(getHelper().isAdbEnabled(context));
    }

    @Override
    public boolean turnOff(@NonNull Context context) {
        return getHelper().disableAdb(context);
    }

    @Override
    public boolean turnOn(@NonNull Context context) {
        return getHelper().enableAdb(context);
    }

    @Override
    public String getPrefKey() {
        // Renaming this key orphans any value saved under the old one, so a later restore reads -1
        // and skips.
        return "key_lockdead_last_adb_state";
    }
}
