/*
 * Drives NFC through the NfcHelper singleton. The base class decides when to toggle it and keeps
 * the earlier state under this class's preference key until restore.
 */
package app.switchstate.executor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;

import app.system.NfcHelper;

public class NfcSwitchExecutor extends BaseSwitchExecutor {

    public final NfcHelper getHelper() {
        return NfcHelper.getInstance();
    }

    @Override
    public SystemSwitchState getSwitchState(@NonNull Context context) {
        return new SystemSwitchState(getHelper().isNfcEnabled(context));
    }

    @Override
    public boolean turnOff(@NonNull Context context) {
        return getHelper().disableNfc(context);
    }

    @Override
    public boolean turnOn(@NonNull Context context) {
        return getHelper().enableNfc(context);
    }

    @Override
    public String getPrefKey() {
        // Changing this key makes a previously saved state unreadable, so restore would treat it
        // as -1.
        return "key_lockdead_last_nfc_state";
    }
}
