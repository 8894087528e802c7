/*
 * Drives the gesture open setting through the GestureOpenTypeHelper singleton. The base class
 * handles pending requests and the saved state, and it uses this class only to read and flip the
 * setting.
 */
package app.switchstate.executor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;

import app.system.GestureOpenTypeHelper;

public class GestureOpenExecutor extends BaseSwitchExecutor {

    public final GestureOpenTypeHelper getHelper() {
        return GestureOpenTypeHelper.getInstance();
    }

    @Override
    public SystemSwitchState getSwitchState(@NonNull Context context) {
        // Never null, so the base class compares the current state with the wanted or saved one
        // before it calls the helper.
        return new SystemSwitchState(getHelper().isGestureOpened(context));
    }

    @Override
    public boolean turnOff(@NonNull Context context) {
        return getHelper().disableGestureOpenType(context);
    }

    @Override
    public boolean turnOn(@NonNull Context context) {
        return getHelper().enableGestureOpenType(context);
    }

    @Override
    public String getPrefKey() {
        return "pref.screenOffGesture.status";
    }
}
