package app.switchstate.executor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;

import app.system.SmartApperceiveAdjustSpeakerHelper;

/**
 * Drives the SmartApperceive speaker adjustment setting through its helper singleton. The base
 * class handles pending requests and the saved state, and it calls this class to read and toggle
 * the setting.
 */
public class SpeakerAdjustExecutor extends BaseSwitchExecutor {
    public final SmartApperceiveAdjustSpeakerHelper getHelper() {
        return SmartApperceiveAdjustSpeakerHelper.getInstance();
    }

    @Override
    public SystemSwitchState getSwitchState(@NonNull Context context) {
        return new SystemSwitchState(getHelper().isSmartApperceiveAdjustSpeakerEnabled(context));
    }

    @Override
    public boolean turnOff(@NonNull Context context) {
        return getHelper().disableSmartApperceiveAdjustSpeaker(context);
    }

    @Override
    public boolean turnOn(@NonNull Context context) {
        return getHelper().enableSmartApperceiveAdjustSpeaker(context);
    }

    @Override
    public String getPrefKey() {
        // This key is read and written in lock_dead_pref by the base class. Renaming it would make
        // restore find -1 and skip.
        return "pref.smartApperceiveAdjustSpeaker.status";
    }
}
