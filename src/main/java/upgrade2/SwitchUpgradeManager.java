/*
 * Runs a migration that turns this app's find switch on, using a device id stored in
 * galvetro_preferences, and then records the outcome. processOnePlusUpgrade chains the checks in
 * order: context, manufacturer and OS level, cached switch state plus secure setting, the stored
 * device id, then network and account. The first failing check stops the chain with its own error
 * code. executeUpgradeMigration surrounds the request made by OnePlusUpgradeHandler with monitor
 * events and hands the result to a success or failure handler. Those handlers update a failure
 * counter in KvUtil and reset the secure setting.
 */
package upgrade2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;

import app.monitor.SwitchMonitorManager;

import app.prefs.KvUtil;

import app.result.Result2;

import errors.SwitchErrorCodes;

import find.log.LogUtil2;

import find.provider.FindProviders;

import findswitch.impl.SwitchStateNotifier;

import java.util.UUID;

import app.util2.BuildVersionUtils;
import app.util2.NetworkUtil;
import app.util2.ReflectUtils;

import switchstate.SwitchStateCache;

/**
 * The upgrade runs only on OnePlus devices at S or later, while this app's switch is OFF and the
 * secure setting customize_galvetro_switch is 1. A success, or the sixth and later failures,
 * set that setting to 0.
 */
public class SwitchUpgradeManager {
    private static final String TAG = "FindSwitchUpgradeManager";

    /**
     * The trace id is made first, so even the null-context log carries it. An unsupported device
     * and a disallowed switch state come back as failures with their own codes, not as a success.
     */
    @WorkerThread
    public static Result2<Void> processOnePlusUpgrade(Context context) {
        String traceId = generateTraceId();
        LogUtil2.logDebug(TAG, "processOnePlusUpgrade start, traceId=" + traceId);
        try {
            if (context == null) {
                LogUtil2.logError(TAG, "processOnePlusUpgrade context is null, traceId=" + traceId);
                return Result2.failure(SwitchErrorCodes.SWITCH_CONTEXT_PARAM_INVALID);
            }
            // A cheap static check that runs before the switch cache and the content resolver are
            // touched.
            if (!isOnePlusDeviceSupported()) {
                LogUtil2.logDebug(TAG, "processOnePlusUpgrade device not supported, traceId=" + traceId);
                return Result2.failure(SwitchErrorCodes.SWITCH_DEVICE_UNSUPPORTED_UPGRADE);
            }
            Result2<Boolean> switchStateAllowResult = isSwitchStateAllowUpgrade(context, traceId);
            if (Result2.isFailure(switchStateAllowResult)) {
                LogUtil2.logError(TAG, "processOnePlusUpgrade switch state check failed, traceId=" + traceId);
                return Result2.failure(new FindError(switchStateAllowResult.getCode(), switchStateAllowResult.getMessage()));
            }
            // A check that ran but said no maps to SWITCH_STATE_NOT_ALLOW_UPGRADE. A check that
            // failed keeps its own code, copied above.
            if (!switchStateAllowResult.getData()) {
                LogUtil2.logDebug(TAG, "processOnePlusUpgrade switch state not allow upgrade, traceId=" + traceId);
                return Result2.failure(SwitchErrorCodes.SWITCH_STATE_NOT_ALLOW_UPGRADE);
            }
            Result2<UpgradeInfo2> readUpgradeDataResult = readUpgradeData(context, traceId);
            if (Result2.isFailure(readUpgradeDataResult)){
                LogUtil2.logError(TAG, "processOnePlusUpgrade read upgrade data failed, traceId=" + traceId);
                return Result2.failure(new FindError(readUpgradeDataResult.getCode(), readUpgradeDataResult.getMessage()));
            }
            UpgradeInfo2 upgradeInfo = readUpgradeDataResult.getData();
            Result2<Void> migrationResult = executeUpgradeMigration(context, upgradeInfo, traceId);
            if (Result2.isFailure(migrationResult)) {
                LogUtil2.logError(TAG, "processOnePlusUpgrade migration failed, traceId=" + traceId);
                return migrationResult;
            }
            LogUtil2.logDebug(TAG, "processOnePlusUpgrade success, traceId=" + traceId);
            return Result2.success(null);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "processOnePlusUpgrade exception, traceId=" + traceId + ", error=" + e.getMessage());
            return Result2.failure(SwitchErrorCodes.SWITCH_UPGRADE_EXCEPTION);
        }
    }

    /**
     * An exact, case-sensitive match on Build.MANUFACTURER, together with an OS level of at least
     * S.
     */
    public static boolean isOnePlusDeviceSupported() {
        String manufacturer = Build.MANUFACTURER;
        boolean isS = BuildVersionUtils.isAtLeastS();
        LogUtil2.logDebug(TAG, "isOnePlusDeviceSupported manufacturer=" + manufacturer + " isS=" + isS);
        return "OnePlus".equals(manufacturer) && isS ;
    }

    public static Result2<Boolean> isSwitchStateAllowUpgrade(Context context, String traceId) {
        try {
            LogUtil2.logDebug(TAG, "isSwitchStateAllowUpgrade start, traceId=" + traceId);
            Result2<SwitchState> switchStateResult = SwitchStateCache.getInstance(context).getSwitchState();
            // A failed cache read counts as a plain "not allowed" rather than an error, so ON, any
            // other non-OFF state and a cache failure all stop the chain here.
            if (Result2.isFailure(switchStateResult) || switchStateResult.getData() != SwitchState.OFF) {
                LogUtil2.logDebug(TAG, "isSwitchStateAllowUpgrade switch is on, not allow upgrade, traceId=" + traceId);
                return Result2.success(false);
            }
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                LogUtil2.logError(TAG, "isSwitchStateAllowUpgrade contentResolver is null, traceId=" + traceId);
                return Result2.failure(SwitchErrorCodes.SWITCH_CONTENT_RESOLVER_NULL);
            }
            // A missing setting reads as 0. Only the exact value 1 allows the upgrade: 0 or 2 give
            // false.
            int oneplusOpenSwitch = Settings.Secure.getInt(contentResolver, "customize_galvetro_switch", 0);
            LogUtil2.logDebug(TAG, "isSwitchStateAllowUpgrade oneplusOpenSwitch=" + oneplusOpenSwitch + ", traceId=" + traceId);
            return Result2.success(oneplusOpenSwitch == 1);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "isSwitchStateAllowUpgrade exception, traceId=" + traceId + ", error=" + e.getMessage());
            return Result2.failure(SwitchErrorCodes.SWITCH_STATE_CHECK_FAILED);
        }
    }

    public static Result2<UpgradeInfo2> readUpgradeData(Context context, String traceId) {
        try {
            LogUtil2.logDebug(TAG, "readUpgradeData start, traceId=" + traceId);
            // fixupAppData is called only when an instance is obtained, with the package name and
            // 1. Its return value is ignored, and the preferences are read afterwards.
            Object oplusPackageManager = ReflectUtils.createInstance("android.content.pm.OplusPackageManager", null, null);
            if (oplusPackageManager != null) {
                ReflectUtils.invokeMethod(oplusPackageManager, "fixupAppData", new Class[]{String.class, int.class}, new Object[]{context.getPackageName(), 1});
            }
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences preferences_galvetro = context.getSharedPreferences("galvetro_preferences", 0);
            if (preferences_galvetro == null) {
                LogUtil2.logError(TAG, "readUpgradeData preferences is null, traceId=" + traceId);
                return Result2.failure(SwitchErrorCodes.SWITCH_PREFERENCES_NULL);
            }
            // A missing key and an empty value both fail with SWITCH_DEVICE_ID_EMPTY. When this
            // succeeds, the UpgradeInfo2 below always has a non-empty id.
            String onePlusDeviceId = preferences_galvetro.getString("pref.save.device.id", "");
            LogUtil2.logDebug(TAG, "readUpgradeData onePlusDeviceId=" + onePlusDeviceId + ", traceId=" + traceId);
            if (TextUtils.isEmpty(onePlusDeviceId)) {
                LogUtil2.logError(TAG, "readUpgradeData deviceId is empty, traceId=" + traceId);
                return Result2.failure(SwitchErrorCodes.SWITCH_DEVICE_ID_EMPTY);
            }
            UpgradeInfo2 upgradeInfo = new UpgradeInfo2();
            upgradeInfo.deviceId = onePlusDeviceId;
            LogUtil2.logDebug(TAG, "readUpgradeData success, traceId=" + traceId);
            return Result2.success(upgradeInfo);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "readUpgradeData exception, traceId=" + traceId + ", error=" + e.getMessage());
            return Result2.failure(SwitchErrorCodes.SWITCH_READ_UPGRADE_DATA_FAILED);
        }
    }

    /**
     * One extraData is built before the network check and shared by every monitor dispatch and
     * result handler, so all of them report the same trace id, scene and package.
     */
    public static Result2<Void> executeUpgradeMigration(Context context, UpgradeInfo2 upgradeInfo, String traceId) {
        try {
            LogUtil2.logDebug(TAG, "executeUpgradeMigration start, traceId=" + traceId);
            SwitchExtraData extraData = new SwitchExtraData();
            extraData.setTraceId(traceId);
            extraData.setScene("function_upgrade");
            extraData.setFromPackage(context.getPackageName());
            if (!NetworkUtil.isNetworkConnected(context)) {
                LogUtil2.logError(TAG, "executeUpgradeMigration no network, traceId=" + traceId);
                return Result2.failure(SwitchErrorCodes.SWITCH_NETWORK_UNAVAILABLE);
            }
            // An account check that itself failed keeps its code. A check that returned false
            // becomes SWITCH_ACCOUNT_NOT_LOGGED_IN.
            Result2<Boolean> accountStatusResult = checkAccountStatus(context, traceId);
            if (Result2.isFailure(accountStatusResult)) {
                LogUtil2.logError(TAG, "executeUpgradeMigration account status check failed, traceId=" + traceId);
                return Result2.failure(new FindError(accountStatusResult.getCode(), accountStatusResult.getMessage()));
            }
            if (!accountStatusResult.getData()) {
                LogUtil2.logError(TAG, "executeUpgradeMigration account status invalid, traceId=" + traceId);
                return Result2.failure(SwitchErrorCodes.SWITCH_ACCOUNT_NOT_LOGGED_IN);
            }
            // Two events are dispatched before the request, dispatchOpenFailed and then
            // dispatchOpenStart. Two more after it receive the same requestResult.
            SwitchMonitorManager.getInstance().dispatchOpenFailed(context, extraData);
            SwitchMonitorManager.getInstance().dispatchOpenStart(context, extraData);
            OnePlusUpgradeHandler requestHandler = new OnePlusUpgradeHandler();
            Result2<Void> requestResult = requestHandler.executeUpgradeRequest(context, upgradeInfo.deviceId, traceId);
            SwitchMonitorManager.getInstance().dispatchOpenStartWithResult(context, extraData, requestResult);
            SwitchMonitorManager.getInstance().dispatchOpenEndWithResult(context, extraData, requestResult);
            // Monitors receive the raw request result before the handlers run, so they may see
            // success even if handleUpgradeSuccess later returns its own failure.
            if (Result2.isFailure(requestResult)) {
                LogUtil2.logError(TAG, "executeUpgradeMigration request failed, traceId=" + traceId);
                return handleUpgradeFailure(context, traceId, extraData, requestResult);
            }
            LogUtil2.logDebug(TAG, "executeUpgradeMigration , traceId=" + traceId);
            return handleUpgradeSuccess(context, traceId, extraData);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "executeUpgradeMigration exception, traceId=" + traceId + ", error=" + e.getMessage());
            return Result2.failure(SwitchErrorCodes.SWITCH_MIGRATION_EXCEPTION);
        }
    }

    /**
     * Counts failed attempts in the KvUtil key p_one_plus_open_count, persisted per failure. This
     * class only ever increments it.
     */
    public static Result2<Void> handleUpgradeFailure(Context context, String traceId, SwitchExtraData extraData, Result2<Void> requestResult) {
        try {
            LogUtil2.logDebug(TAG, "handleUpgradeFailure start, traceId=" + traceId);
            int oplusCount = KvUtil.getInt("", "p_one_plus_open_count", 0);
            oplusCount++;
            KvUtil.putInt("", "p_one_plus_open_count", oplusCount, true);
            LogUtil2.logDebug(TAG, "handleUpgradeFailure count=" + oplusCount + ", maxCount=" + 5 + ", traceId=" + traceId);
            // For example, a stored 5 becomes 6, which passes the check and writes 0 to the
            // setting, so isSwitchStateAllowUpgrade blocks later runs. A stored 4 becomes 5 and
            // leaves the setting alone.
            if (oplusCount > 5) {
                ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver != null) {
                    // If this write throws, the catch returns SWITCH_FAILURE_RESULT_FAILED instead
                    // of the request's error, and the counter has already been increased.
                    boolean ret = Settings.Secure.putInt(contentResolver, "customize_galvetro_switch", 0);
                    LogUtil2.logDebug(TAG, "handleUpgradeFailure reset result=" + ret + ", traceId=" + traceId);
                }
            }
            LogUtil2.logDebug(TAG, "handleUpgradeFailure success, traceId=" + traceId);
            // Returns the request's own failure, so its code reaches processOnePlusUpgrade
            // unchanged.
            return requestResult;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "handleUpgradeFailure exception, traceId=" + traceId + ", error=" + e.getMessage());
            return Result2.failure(SwitchErrorCodes.SWITCH_FAILURE_RESULT_FAILED);
        }
    }

    /**
     * Listeners are told about the change first. Only afterwards is the setting reset, which makes
     * isSwitchStateAllowUpgrade return false on any later run.
     */
    public static Result2<Void> handleUpgradeSuccess(Context context, String traceId, SwitchExtraData extraData) {
        try {
            LogUtil2.logDebug(TAG, "handleUpgradeSuccess start, traceId=" + traceId);
            Result2<Void> result = Result2.success(null);
            // Listeners receive the change from OFF to ON with the same extraData that the monitor
            // events received.
            SwitchStateNotifier.getInstance().onSwitchStateChanged(SwitchState.OFF, SwitchState.ON, extraData);
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                // An exception here turns the success into SWITCH_SUCCESS_RESULT_FAILED, even
                // though the notifier has already run.
                boolean ret = Settings.Secure.putInt(contentResolver, "customize_galvetro_switch", 0);
                LogUtil2.logDebug(TAG, "handleUpgradeSuccess reset result=" + ret + ", traceId=" + traceId);
            }
            LogUtil2.logDebug(TAG, "handleUpgradeSuccess success, traceId=" + traceId);
            return result;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "handleUpgradeSuccess exception, traceId=" + traceId + ", error=" + e.getMessage());
            return Result2.failure(SwitchErrorCodes.SWITCH_SUCCESS_RESULT_FAILED);
        }
    }

    /**
     * A logged-in account passes at once. Otherwise a non-empty token is enough, and false comes
     * only when isLogin is false and the token is null or empty.
     */
    public static Result2<Boolean> checkAccountStatus(Context context, String traceId) {
        try {
            LogUtil2.logDebug(TAG, "checkAccountStatus start, traceId=" + traceId);
            boolean isAccountOk = FindProviders.getAccountProvider(context).isLogin(context);
            if (isAccountOk) {
                LogUtil2.logDebug(TAG, "checkAccountStatus user is logged in, traceId=" + traceId);
                return Result2.success(true);
            }
            String token =  FindProviders.getAccountProvider(context).getToken(context);
            LogUtil2.logDebug(TAG, "checkAccountStatus tokenEmpty=" + TextUtils.isEmpty(token) + ", traceId=" + traceId);
            return Result2.success(!TextUtils.isEmpty(token));
        } catch (Exception e) {
            LogUtil2.logError(TAG, "checkAccountStatus exception, traceId=" + traceId + ", error=" + e.getMessage());
            return Result2.failure(SwitchErrorCodes.SWITCH_ACCOUNT_STATUS_CHECK_FAILED);
        }
    }

    /**
     * The 36-character UUID text loses its dashes and keeps its first 8 hex characters. For
     * example, 123e4567-e89b-12d3-a456-426614174000 gives 123e4567.
     */
    public static String generateTraceId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    }

    // =================== 内部数据类 ===================

    public static class UpgradeInfo2 {
        public String deviceId;
    }
}
