/*
 * Runs a one-time migration of a device-specific secure setting into the switch through
 * SwitchUpgradeManager. shouldExecute returns true only on a OnePlus device at Android S or later
 * whose cached switch state reads OFF and whose secure setting customize_galvetro_switch equals 1.
 * A persisted flag stops both the check and the upgrade once it has been set.
 */
package app.calibrate;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.coloros.galvetro.findswitch.api.entity.CalibrateType;

import app.prefs.KvUtil;
import app.result.Result2;
import switchstate.SwitchStateCache;
import find.log.LogUtil2;
import app.util2.BuildVersionUtils;
import upgrade2.SwitchUpgradeManager;

public class OnePlusUpgradeCalibrator implements Calibrator {
    private static final String TAG = "OnePlusUpgradeCalibrate";
    /**
     * Persisted flag; once it is true, shouldExecute returns false without running any further
     * check.
     */
    private static final String KEY_ONEPLUS_UPGRADE_EXECUTED = "key_oneplus_upgrade_executed";
    private static final String ONE_PLUS_MANUFACTURER = "OnePlus";
    private static final String SWITCH_KEY = "customize_galvetro_switch";
    private static final int SWITCH_OFF = 0;
    private static final int SWITCH_ON = 1;

    @Override
    public Result2<Void> execute(Context context, String traceId) {
        LogUtil2.logInfo(TAG, String.format("[%s] executeOnePlusUpgrade start", traceId));
        try {
            Result2<Void> result = SwitchUpgradeManager.processOnePlusUpgrade(context);
            LogUtil2.logInfo(TAG, String.format("[%s] executeOnePlusUpgrade end, success=%b, errCode=%d",
                    traceId, Result2.isSuccess(result), result.getCode()));
            return result;
        } finally {
            // This is set in finally, so an upgrade that fails or throws is still marked as done
            // and shouldExecute will not allow a second attempt.
            KvUtil.putBoolean(KEY_ONEPLUS_UPGRADE_EXECUTED, true);
            LogUtil2.logInfo(TAG, String.format("[%s] Mark OnePlus upgrade as executed", traceId));
        }
    }

    @Override
    public CalibrateType getType() {
        return CalibrateType.ONEPLUS_UPGRADE;
    }

    public boolean shouldExecute(Context context, String traceId) {
        if (KvUtil.getBoolean(KEY_ONEPLUS_UPGRADE_EXECUTED, false)) {
            LogUtil2.logDebug(TAG, "OnePlus upgrade already executed");
            return false;
        }

        // Conditions that cannot change on this device set the flag, so later calls stop at the
        // first check.
        if (!ONE_PLUS_MANUFACTURER.equals(Build.MANUFACTURER)) {
            LogUtil2.logDebug(TAG, "Not OnePlus device");
            KvUtil.putBoolean(KEY_ONEPLUS_UPGRADE_EXECUTED, true);
            return false;
        }

        if (!BuildVersionUtils.isAtLeastS()) {
            LogUtil2.logDebug(TAG, "System version < S");
            KvUtil.putBoolean(KEY_ONEPLUS_UPGRADE_EXECUTED, true);
            return false;
        }

        Result2 switchResult =
                SwitchStateCache
                        .getInstance(context)
                        .getSwitchState();
        // This branch does not set the flag, because the switch state or the cache read may differ
        // later, so the check runs again on the next call.
        if (Result2.isFailure(switchResult) || switchResult.getData() != SwitchState.OFF) {
            LogUtil2.logDebug(TAG, "Switch is not OFF");
            return false;
        }

        try {
            // The read defaults to 0, so a missing setting counts as not ON and sets the flag for
            // good.
            int old = Settings.Secure.getInt(
                    context.getContentResolver(), SWITCH_KEY, SWITCH_OFF);
            if (old != SWITCH_ON) {
                LogUtil2.logDebug(TAG, "OnePlus switch is not ON");
                KvUtil.putBoolean(KEY_ONEPLUS_UPGRADE_EXECUTED, true);
                return false;
            }
            LogUtil2.logInfo(TAG, "Should execute OnePlus upgrade");
            return true;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "Check OnePlus switch error: " + e.getMessage());
            return false;
        }
    }

}
