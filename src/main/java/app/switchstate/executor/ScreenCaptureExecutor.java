package app.switchstate.executor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;

import app.system.SmartScreenCaptureHelper;

/**
 * Drives the smart screen capture setting through the SmartScreenCaptureHelper singleton. The base
 * class decides when to toggle it and stores the earlier state under this class's preference key.
 */
public class ScreenCaptureExecutor extends BaseSwitchExecutor {
    public final SmartScreenCaptureHelper getHelper() {
        return SmartScreenCaptureHelper.getInstance();
    }

    @Override
    public SystemSwitchState getSwitchState(@NonNull Context context) {
        return new SystemSwitchState(getHelper().isSmartScreenCaptureEnabled(context));
    }

    @Override
    public boolean turnOff(@NonNull Context context) {
        return getHelper().disableSmartScreenCapture(context);
    }

    @Override
    public boolean turnOn(@NonNull Context context) {
        // Restore calls this only when the saved state is 1. Every other saved value turns the
        // setting off instead.
        return getHelper().enableSmartScreenCapture(context);
    }

    @Override
    public String getPrefKey() {
        return "pref.smartScreenCapture.status";
    }
}
