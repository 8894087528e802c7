/*
 * Lost-mode steps for Android R and later. checkParam passes parse errors through unchanged.
 * setKeyguardPwd leaves an already secure device as it is; otherwise it sets the decrypted
 * password as the lock credential, derives the credential bytes and applies them. reportResult
 * only logs, so no reboot follows on this path.
 */
package app.lost;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import instruction.RpmbInstructionModel;
import app.result.Result2;
import app.util2.SystemUtils;
import app.util2.TypeUtils;
import keyguard.KeyguardUtil;
import errors.InstructionErrorCodes;
import find.log.LogUtil2;
import instruction.InstructionRequest;

import com.coloros.galvetro.basecommon.error.FindError;

@RequiresApi(api = Build.VERSION_CODES.R)
public class LostExecutorBeginR extends AbstractLostExecutor {
    private static final String TAG = "LostExecutorBeginR";

    @Override
    public void reportResult(@NonNull Context context, @NonNull Result2<RpmbInstructionModel> lostResult, boolean hasSaveSuccess) {
        LogUtil2.logDebug(TAG, "afterReportResult for R version, no need to reboot");
    }


    @Override
    public Result2<LostLockInfo> checkParam(@NonNull Context context, @NonNull InstructionRequest request, @NonNull RpmbInstructionModel instruction) {
        Result2<LostLockInfo> parseLostLockInfoResult = parseLostLockInfo(context, instruction);
        return  parseLostLockInfoResult;
    }

    @Override
    public Result2<RpmbInstructionModel> setKeyguardPwd(@NonNull Context context, @NonNull InstructionRequest request,@NonNull LostLockInfo lockInfo) {
        RpmbInstructionModel instruction = request.getPayload();
        LogUtil2.logDebug(TAG, "setKeyguardPwd for R version");
        // Any existing secure lock screen is kept; the new password is applied only on a device
        // without one.
        if (SystemUtils.isDeviceSecure2(context)) {
            return Result2.success(instruction);
        }
        String password = lockInfo.password;
        // This also catches the empty string left by a failed decryption and the null left when
        // the content had no password part.
        if (TextUtils.isEmpty(password)) {
            FindError error = InstructionErrorCodes.LOST_R_NO_PWD_EMPTY_INPUT;
            LogUtil2.logError(TAG, "setKeyguardPwdBeginR error:" + error.getMessage());
            return Result2.failure(error);
        }
        KeyguardUtil.prepareLockCredential(context);
        // Each failure gets its own error: setLockCredential returning false gives
        // LOST_SET_CREDENTIAL_FAILED, empty credential bytes give LOST_VERIFY_CREDENTIAL_FAILED,
        // and any exception from these calls gives LOST_SET_PWD_EXCEPTION.
        try {
            final boolean isSetSuccess = KeyguardUtil.setLockCredential(password, 0);
            LogUtil2.logInfo(TAG, "setLockCredential ret is:" + isSetSuccess);
            if (isSetSuccess) {
                byte[] credential = KeyguardUtil.getCredentialBytes(
                        password, 0L, 0);
                // applyCredential runs only with non-empty bytes, and only then is success
                // returned.
                if (!TypeUtils.isEmptyBytes(credential)) {
                    KeyguardUtil.applyCredential(credential, password, context);
                    return Result2.success(instruction);
                } else {
                    FindError error = InstructionErrorCodes.LOST_VERIFY_CREDENTIAL_FAILED;
                    LogUtil2.logError(TAG, "setKeyguardPwd error:" + error.getMessage());

                    return Result2.failure(error);
                }
            } else {
                FindError error = InstructionErrorCodes.LOST_SET_CREDENTIAL_FAILED;
                LogUtil2.logError(TAG, "setKeyguardPwd error:" + error.getMessage());
                return Result2.failure(error);
            }
        } catch (Exception e) {
            FindError error = InstructionErrorCodes.LOST_SET_PWD_EXCEPTION;
            LogUtil2.logError(TAG, "setKeyguardPwd error:" + error.getMessage());
            return Result2.failure(error);
        }

    }
}
