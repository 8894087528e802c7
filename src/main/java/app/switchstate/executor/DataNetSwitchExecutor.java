/*
 * Drives mobile data through the DataNetHelper singleton. The base class decides when to switch
 * it, and it remembers the earlier state under this class's preference key for the later restore.
 */
package app.switchstate.executor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;

import app.system.DataNetHelper;

public class DataNetSwitchExecutor extends BaseSwitchExecutor {

    public final DataNetHelper getHelper() {
        return DataNetHelper.getInstance();
    }

    /**
     * This annotation declares READ_PHONE_STATE for the state read, which both operateSwitch and
     * restoreSwitch perform before deciding anything.
     */
    @RequiresPermission("android.permission.READ_PHONE_STATE")
    @Override
    public SystemSwitchState getSwitchState(@NonNull Context context) {
        return new SystemSwitchState(getHelper().isDataNetEnabled(context));
    }

    @Override
    public boolean turnOff(@NonNull Context context) {
        return getHelper().disableDataNet(context);
    }

    @Override
    public boolean turnOn(@NonNull Context context) {
        return getHelper().enableDataNet(context);
    }

    @Override
    public String getPrefKey() {
        return "key_lockdead_last_data_net_state";
    }
}
