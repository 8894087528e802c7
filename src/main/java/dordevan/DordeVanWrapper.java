/*
 * Wraps lock-screen credential and RPMB operations for the find-phone feature. It turns each
 * Result2 from FindRpmbApi into a plain value and logs failures under TAG. Password changes take
 * two paths: verifyAndSavePwdInRpmb verifies a key and then modifies the stored password, while
 * verifyAndSavePwdInRpmbOldScene first gets that key from a provider call in clearAndSavePassword.
 * verifyCredential hashes the 32-byte padded PIN followed by the RPMB salt with SHA-256 and
 * exchanges the hash for an unlock cipher.
 */
package dordevan;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.rpmb.api.dto.RpmbScreenUnlockInfo;
import com.coloros.galvetro.rpmb.api.dto.RpmbVerifyLockScreenPwdRet;

import app.reserve.ProviderCaller;
import app.result.Result2;
import app.util2.DigestUtils;
import app.util2.TypeUtils;
import find.log.LogUtil2;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class DordeVanWrapper {
    public static String TAG = "FindDordeVanWrapper";

    /**
     * 清除并保存修改的密码
     */
    public static byte[] clearAndSavePassword(Context context,
                                              String oldPassword, String password) {
        // A null context returns null before any provider call is made.
        if (context == null) {
            return null;
        }
        Bundle extras = new Bundle();
        extras.putString("old_password", oldPassword);
        extras.putString("password", password);
        extras.putInt("quality", 393216);
        // The provider's bytes are returned as they are, and verifyAndSavePwdInRpmbOldScene uses
        // them as the key for the RPMB verify step.
        return ProviderCaller.callProviderForByteArray(context, "clearAndSavePassword", null, extras);
    }

    public static boolean clearLockDeadByKeyguardToken(Context context, byte[] keyguardAuthToken) {

        Result2<Boolean> result = FindRpmbApi.clearLockDeadByKeyguardToken(context, keyguardAuthToken);
        // A failure is only logged, and getData() is still returned to the caller, with no data read as false.
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "clearLockDeadByKeyguardToken failed: " + result.getMessage());
        }
        return Boolean.TRUE.equals(result.getData());
    }

    /**
     * 获取32位的PIN码，不足32位，用0补充
     */
    @NonNull
    public static byte[] get32BytePassword(String password) {
        // A null or empty password gives a zero-length array rather than 32 bytes, so
        // verifyCredential then hashes the salt alone.
        if (TextUtils.isEmpty(password)) {
            LogUtil2.logDebug(TAG, "get32BytePassword fail pwd is null");
            return new byte[0];
        }
        // The UTF-8 bytes are padded with zeros or cut to exactly 32: "1234" gives 4 bytes
        // followed by 28 zeros, and a 40-byte password loses its last 8 bytes.
        return Arrays.copyOf(password.getBytes(StandardCharsets.UTF_8), 32);
    }

    /**
     * 通过Provider获取GateKeeper认证token
     */
    public static byte[] getGateKeeperAuthToken(Context context) {
        if (context == null) {
            return null;
        }
        // The provider method is called with no arg and no extras.
        return ProviderCaller.callProviderForByteArray(context, "getGateKeeperAuthToken", null, null);
    }

    /**
     * 获取锁屏密码密码类型
     */
    public static int getLockScreenPasswordType(Context context) {
        Result2<Integer> result = FindRpmbApi.getLockScreenPasswordType(context);
        // A failure is only logged, and the method still returns the result's data.
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "getLockScreenPasswordType failed: " + result.getMessage());
        }
        return result.getData();
    }

    /**
     * 获取Rpmb锁屏解锁信息
     */
    @Nullable
    public static RpmbScreenUnlockInfo getRpmbScreenUnlockInfo(Context context) {
        Result2<RpmbScreenUnlockInfo> result = FindRpmbApi.getRpmbScreenUnlockInfo(context);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "getRpmbScreenUnlockInfo failed: " + result.getMessage());
            // A failure gives null, but a success can also carry null data, so callers must check
            // for null either way.
            return null;
        }
        return result.getData();
    }

    /**
     * 从RPMB中获取RPMB信息是否成功
     */
    public static boolean isScreenLockGetInfoSuccess(Context context) {
        Result2<Boolean> result = FindRpmbApi.isScreenLockGetInfoSuccess(context);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "isScreenLockGetInfoSuccess failed: " + result.getMessage());
        }
        // A failure and missing data both read as false.
        return Boolean.TRUE.equals(result.getData());
    }

    /**
     * 是否支持锁屏密码解锁
     */
    public static boolean isSupportUnlockByLockScreenPwd(Context context) {
        Result2<Boolean> result = FindRpmbApi.isSupportUnlockByLockScreenPwd(context);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "isSupportUnlockByLockScreenPwd failed: " + result.getMessage());
        }
        return Boolean.TRUE.equals(result.getData());
    }

    /**
     * 验证秘钥并保存,先验证密码，验证成功后保存秘钥
     */
    public static boolean verifyAndSavePwdInRpmb(byte[] keyBytes,
                                                 String newPwd, Context context) {
        // Step one verifies keyBytes, and the bytes it returns, not keyBytes itself, are what
        // modifyPwdInRpmb receives.
        Result2<byte[]> verifyResult = FindRpmbApi.verifyPwdInRpmb(keyBytes,context);
        if (Result2.isFailure(verifyResult)) {
            LogUtil2.logError(TAG, "verifyAndSavePwdInRpmb verifyPwdInRpmb failed: " + verifyResult.getMessage());
            return false;
        }
        byte[] result = verifyResult.getData();
        // An empty or missing verify result counts as a failure, so the modify step never runs
        // without a verified token.
        if (TypeUtils.isEmptyBytes(result)) {
            LogUtil2.logError(TAG, "verifyAndSavePwdInRpmb verifyPwdInRpmb fail ");
            return false;
        }
        Result2<Boolean> modifyResult = FindRpmbApi.modifyPwdInRpmb(result, newPwd,context);
        if (Result2.isFailure(modifyResult)) {
            LogUtil2.logError(TAG, "verifyAndSavePwdInRpmb modifyPwdInRpmb failed: " + modifyResult.getMessage());
        }
        // A failed modify is only logged. getData() is returned either way, with no data read as false.
        return Boolean.TRUE.equals(modifyResult.getData());
    }

    /**
     * 验证秘钥并保存,先验证密码，验证成功后保存秘钥,兼容老方案
     */
    public static boolean verifyAndSavePwdInRpmbOldScene(Context context, String keyBytes,
                                                         String newPwd) {
        // keyBytes here is the old password as a string and is passed as oldPassword; the
        // provider's returned bytes become the key for the RPMB verify step.
        byte[] oldKeyBytes = clearAndSavePassword(context, keyBytes, newPwd);
        // A null context or an empty provider reply stops here with false.
        if (TypeUtils.isEmptyBytes(oldKeyBytes)) {
            LogUtil2.logError(TAG, "verifyAndSavePwdInRpmbOldScene clearAndSavePwdOldScene fail return token is null");
            return false;
        } else {
            return verifyAndSavePwdInRpmb(oldKeyBytes, newPwd,context);
        }
    }

    /**
     * 验证PIN码，从RPMB中获取解锁Cipher并返回
     * @return cipher
     */
    public static String verifyCredential(Context context, String password) {
        // Padding to 32 bytes happens before the salt fetch, so the PIN part of the digest input
        // is 32 bytes unless the password is empty.
        byte[] pin = DordeVanWrapper.get32BytePassword(password);
        Result2<byte[]> getSaltResult = FindRpmbApi.getSaltFromRpmb(context);
        if (Result2.isFailure(getSaltResult)) {
            LogUtil2.logError(TAG, "verifyCredential FAIL getSaltFromRpmb failed: " + getSaltResult.getMessage());
            return null;
        }
        byte[] salt = getSaltResult.getData();
        if (TypeUtils.isEmptyBytes(salt)) {
            LogUtil2.logError(TAG, "verifyCredential FAIL getSaltFromRpmb return null");
            return null;
        }
        int pinLength = pin.length;
        // copyOf pads the PIN with zeros out to the combined length, and arraycopy then writes the
        // salt after it: a 32-byte PIN and a 16-byte salt give 48 bytes, with the salt starting at
        // offset 32.
        byte[] digestData = Arrays.copyOf(pin, pinLength + salt.length);
        System.arraycopy(salt, 0, digestData, pinLength, salt.length);
        // Only this 32-byte SHA-256 digest is sent for verification, never the PIN itself.
        byte[] hash = DigestUtils.sha256Bytes(digestData);
        Result2<RpmbVerifyLockScreenPwdRet> verifyResult = FindRpmbApi.verifyLockScreenAndGetUnlockCipher(context, hash);
        if (Result2.isFailure(verifyResult)) {
            LogUtil2.logError(TAG, "verifyCredential FAIL verifyLockScreenAndGetUnlockCipher failed: " + verifyResult.getMessage());
            return null;
        }
        RpmbVerifyLockScreenPwdRet res = verifyResult.getData();
        // A successful call with no payload still counts as a failure and gives null.
        if (res == null) {
            LogUtil2.logError(TAG, "verifyCredential FAIL verifyLockScreenAndGetUnlockCipher return null");
            return null;
        } else {
            return res.getUnlockCipher();
        }
    }

}
