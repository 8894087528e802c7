/*
 * Drives Bluetooth through the BluetoothHelper singleton. The base class handles pending requests
 * and saving the prior state, and it uses this class only to read, enable and disable the adapter.
 */
package app.switchstate.executor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;

import app.system.BluetoothHelper;

public class BluetoothSwitchExecutor extends BaseSwitchExecutor {

    public final BluetoothHelper getHelper() {
        return BluetoothHelper.getInstance();
    }

    @Override
    public SystemSwitchState getSwitchState(@NonNull Context context) {
        // Unlike the on and off calls, the state read does not take the context.
        return new SystemSwitchState(getHelper().isBluetoothEnabled());
    }

    /**
     * This androidx lint annotation marks that callers of turnOff and turnOn, including the base
     * operate and restore paths, need BLUETOOTH_CONNECT.
     */
    @RequiresPermission("android.permission.BLUETOOTH_CONNECT")
    @Override
    public boolean turnOff(@NonNull Context context) {
        return getHelper().disableBluetooth(context);
    }

    @RequiresPermission("android.permission.BLUETOOTH_CONNECT")
    @Override
    public boolean turnOn(@NonNull Context context) {
        return getHelper().enableBluetooth(context);
    }

    @Override
    public String getPrefKey() {
        return "key_lockdead_last_bluetooth_state";
    }
}
