/*
 * Drives the SmartApperceive auto-answer setting through its helper singleton. The base class
 * decides whether to operate or restore, and it stores the prior state under this class's
 * preference key.
 */
package app.switchstate.executor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;

import app.system.SmartApperceiveAutoAnswerHelper;

public class AutoAnswerExecutor extends BaseSwitchExecutor {
    public final SmartApperceiveAutoAnswerHelper getHelper() {
        return SmartApperceiveAutoAnswerHelper.getInstance();
    }

    @Override
    public SystemSwitchState getSwitchState(@NonNull Context context) {
        // Wrapping the boolean means this never returns null, so the base class always compares
        // the current state before it operates or restores.
        return new SystemSwitchState(getHelper().isSmartApperceiveAutoAnswerEnabled(context));
    }

    @Override
    public boolean turnOff(@NonNull Context context) {
        return getHelper().disableSmartApperceiveAutoAnswer(context);
    }

    @Override
    public boolean turnOn(@NonNull Context context) {
        return getHelper().enableSmartApperceiveAutoAnswer(context);
    }

    @Override
    public String getPrefKey() {
        return "pref.smartApperceiveAutoAnswer.status";
    }
}
