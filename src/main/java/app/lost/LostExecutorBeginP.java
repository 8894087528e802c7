/*
 * Lost-mode steps for the P branch. checkParam always reports success with whatever
 * parseLostLockInfo produced. setKeyguardPwd keeps the current lock when the lock-dead state is on
 * and the device is secure; otherwise it verifies the old password and sets the new one. After a
 * non-failed report on a P build, rebootIfNeeded reboots through a provider call when the
 * lock-dead state is off, storage uses native-only file encryption and the user is still locked.
 * If that reboot call returns false, the lost broadcast is resent.
 */
package app.lost;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.UserManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import instruction.RpmbInstructionModel;
import app.reserve.LostIntentActions;
import app.result.Result2;
import app.reserve.ProviderCaller;
import app.util2.BuildVersionUtils;
import app.util2.SystemUtils;
import keyguard.KeyguardUtil;
import errors.InstructionErrorCodes;
import find.log.LogUtil2;
import instruction.InstructionRequest;

import com.coloros.galvetro.basecommon.error.FindError;

import java.lang.reflect.Method;

public class LostExecutorBeginP extends  AbstractLostExecutor {
    private static final String TAG = "LostExecutorBeginP";
    /**
     * Reads StorageManager.isFileEncryptedNativeOnly by reflection; any exception, including a
     * missing method or a null result, leaves the answer false, and a non-Boolean result is logged
     * and also gives false.
     */
    public final boolean isFileEncryptedNativeOnly2() {
        boolean isFileEncryptedNativeOnly = false;
        try {
            Class<?> storageManagerClass = Class.forName("android.os.storage.StorageManager");
            Method isFileEncryptedMethod = storageManagerClass.getMethod("isFileEncryptedNativeOnly");
            Object result = isFileEncryptedMethod.invoke(storageManagerClass);
            if (result.getClass().equals(Boolean.class)) {
                isFileEncryptedNativeOnly = (boolean) result;
                LogUtil2.logInfo(TAG, "isFileEncryptedNativeOnly() " + isFileEncryptedNativeOnly);
            } else {
                LogUtil2.logError(TAG, "isFileEncryptedNativeOnly() reflect error.");
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "isFileEncryptedNativeOnly() e: " + e);
        }
        return isFileEncryptedNativeOnly;
    }

    @Override
    public void reportResult(@NonNull Context context, @NonNull Result2<RpmbInstructionModel> lostResult, boolean hasSaveSuccess) {
        LogUtil2.logDebug(TAG, "afterReportResult for P-Q version");
        if (!BuildVersionUtils.isPVersion()) {
            LogUtil2.logWarn(TAG, "Not P version, skip reboot check");
            return;
        }
        rebootIfNeeded(context);
    }
    @Override
    public Result2<LostLockInfo> checkParam(@NonNull Context context, @NonNull InstructionRequest request, @NonNull RpmbInstructionModel instruction) {
        // Parse errors are dropped and the data is wrapped as success, so bad content is rejected
        // only later by the empty-password check in setKeyguardPwd.
        Result2<LostLockInfo> parseLostLockInfoResult = parseLostLockInfo(context, instruction);
        return Result2.success(parseLostLockInfoResult.getData());
    }
    @Override
    public Result2<RpmbInstructionModel> setKeyguardPwd(@NonNull Context context, @NonNull InstructionRequest request, @NonNull LostLockInfo lockInfo) {
        RpmbInstructionModel instruction = request.getPayload();
        LogUtil2.logDebug(TAG, "setKeyguardPwd for P-Q version");
        // Both conditions must hold to keep the current credential; if either fails, a new
        // password is required.
        if (SystemUtils.isLockDeadStateEnabled(context) && SystemUtils.isDeviceSecure2(context)) {
            return Result2.success(instruction);
        }
        if (TextUtils.isEmpty(lockInfo.password)) {
            FindError error = InstructionErrorCodes.LOST_P_EMPTY_PWD;
            LogUtil2.logError(TAG, "setKeyguardPwd error:" + error.getMessage());

            return Result2.failure(error);
        }
        // prepareLockCredential runs before the change; verifyAndSetPassword gets the old password
        // from the instruction params, and a false result maps to LOST_SET_P_PWD_FAILED.
        KeyguardUtil.prepareLockCredential(context);
        boolean isSetPwdSuccess = KeyguardUtil.verifyAndSetPassword(context, lockInfo.oldPassword, lockInfo.password);
        if (!isSetPwdSuccess) {
            FindError error = InstructionErrorCodes.LOST_SET_P_PWD_FAILED;
            LogUtil2.logError(TAG, "setKeyguardPwd error:" + error.getMessage());

            return Result2.failure(error);
        }
        return Result2.success(instruction);
    }

    /**
     * 重启设备
     *
     * @param context 应用程序上下文
     * @return 是否重启成功
     */
    public final boolean rebootDevice(Context context) {
        // A null context gives false without calling the provider; otherwise the result is the
        // boolean from the provider's "reboot" call.
        if (context == null) {
            return false;
        }

        // 调用Provider重启设备
        return ProviderCaller.callProviderForBoolean(context, "reboot", null, null);
    }

    @SuppressLint("WrongConstant")
    public final void rebootIfNeeded(Context context) {
        boolean needReboot = false;

        // 如果LockDeadState打开，直接返回不重启
        if (SystemUtils.isLockDeadStateEnabled(context)) {
            return;
        } else {
            // 检查用户是否已解锁
            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            boolean userUnlocked = userManager.isUserUnlocked();

            // 如果文件仅支持原生加密且用户未解锁，则需要重启
            needReboot = isFileEncryptedNativeOnly2() && !userUnlocked;

            LogUtil2.logDebug(TAG, "isUserUnlocked is " + userUnlocked + ",rebootIfNeed is " + needReboot);
        }

        // 如果不需要重启，直接返回
        if (!needReboot) {
            return;
        }

        // 尝试重启设备
        boolean rebootSuccess = rebootDevice(context);
        if (rebootSuccess) {
            return;
        }

        // 如果重启失败，发送丢失广播
        Intent intent = new Intent(LostIntentActions.ACTION_LOST);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES); // 使广播能在应用程序停止时接收
        intent.addFlags(16777216); // FLAG_RECEIVER_INCLUDE_BACKGROUND，使后台接收器也能收到广播
        context.sendBroadcast(intent);
    }
}
