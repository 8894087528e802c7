package app.switchstate.executor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;

import app.system.SmartApperceiveSilentHelper;

/**
 * Drives the SmartApperceive silent setting through its helper singleton. The base class handles
 * pending requests and the saved prior state, and it calls this class only to read, enable or
 * disable.
 */
public class SilentExecutor extends BaseSwitchExecutor {
    public final SmartApperceiveSilentHelper getHelper() {
        return SmartApperceiveSilentHelper.getInstance();
    }

    @Override
    public SystemSwitchState getSwitchState(@NonNull Context context) {
        // Always non-null, so the base class skips the helper call when the setting already has
        // the wanted or saved state.
        return new SystemSwitchState(getHelper().isSmartApperceiveSilentEnabled(context));
    }

    @Override
    public boolean turnOff(@NonNull Context context) {
        return getHelper().disableSmartApperceiveSilent(context);
    }

    @Override
    public boolean turnOn(@NonNull Context context) {
        return getHelper().enableSmartApperceiveSilent(context);
    }

    @Override
    public String getPrefKey() {
        return "pref.smartApperceiveSilent.status";
    }
}
