/*
 * Drives the SmartApperceive dial setting through its helper singleton. The base class decides
 * when to switch it, and it saves the earlier state under this class's preference key.
 */
package app.switchstate.executor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;

import app.system.SmartApperceiveDialHelper;

public class DialExecutor extends BaseSwitchExecutor {
    public final SmartApperceiveDialHelper getHelper() {
        return SmartApperceiveDialHelper.getInstance();
    }

    @Override
    public SystemSwitchState getSwitchState(@NonNull Context context) {
        return new SystemSwitchState(getHelper().isSmartApperceiveDialEnabled(context));
    }

    @Override
    public boolean turnOff(@NonNull Context context) {
        return getHelper().disableSmartApperceiveDial(context);
    }

    @Override
    public boolean turnOn(@NonNull Context context) {
        return getHelper().enableSmartApperceiveDial(context);
    }

    @Override
    public String getPrefKey() {
        // The key must stay stable: after a rename, a value saved earlier is no longer found, and
        // restore skips.
        return "pref.smartApperceiveDial.status";
    }
}
