/*
 * Static entry point for Rpmb operations. Most methods pass their arguments unchanged to one
 * static helper (RpmbDevice, RpmbAccount, RpmbConfig, RpmbInstructionCodec, RpmbSecurity,
 * RpmbLockScreen or RpmbFindSwitch) and return that helper's Result2 as is, with no checks or
 * error handling of their own. The five synchronized methods share the class lock, so reading all
 * info, reading or updating the config, and building open or close parameters never run at the
 * same time as one another. All other methods run without that lock.
 */
package rpmb;

import android.content.Context;

import app.result.Result2;

import com.coloros.galvetro.rpmb.api.dto.RpmbData;
import com.coloros.galvetro.rpmb.api.dto.RpmbInstruction;
import com.coloros.galvetro.rpmb.api.dto.RpmbScreenUnlockInfo;
import com.coloros.galvetro.rpmb.api.dto.RpmbUserDeviceOpen;
import com.coloros.galvetro.rpmb.api.dto.RpmbVerifyLockScreenPwdRet;
import com.coloros.findmyphone.rpmb.core.bisiness.RpmbAccount;
import com.coloros.findmyphone.rpmb.core.bisiness.RpmbConfig;
import com.coloros.findmyphone.rpmb.core.bisiness.RpmbDevice;
import com.coloros.findmyphone.rpmb.core.bisiness.RpmbFindSwitch;
import com.coloros.findmyphone.rpmb.core.bisiness.RpmbInstructionCodec;
import com.coloros.findmyphone.rpmb.core.bisiness.RpmbLockScreen;
import com.coloros.findmyphone.rpmb.core.bisiness.RpmbSecurity;

public class RpmbFacade {

    public static void init(Context context) {

    }

    /**
     * Holds the class lock for the whole read, so it waits for config reads and updates and for
     * the open or close parameter builders.
     */
    public static synchronized Result2<RpmbData> getAllRpmbInfo(
            Context context, boolean canUseRpmb) {
        return RpmbDevice.getAllRpmbInfo(context, canUseRpmb);
    }

    /**
     * 清除缓存
     */
    public static void clearCache() {
        // Clear RpmbDevice cache
        RpmbDevice.clearCache();
        // Clear RpmbAccount cache
        RpmbAccount.clearAccountCache();
    }

    /**
     * 加密指令
     */
    public static Result2<String> encode(Context context, RpmbInstruction instruction, boolean canUseRpmb) {
        // canUseRpmb is passed through untouched; this method adds no logic of its own.
        return RpmbInstructionCodec.encodeInstruction(context, instruction, canUseRpmb);
    }

    /**
     * 解密和验签指令
     */
    public static Result2<RpmbInstruction> decodeAndCheckSignInstruction(Context context, String instruction) {
        return RpmbInstructionCodec.decodeAndCheckSignInstruction(context, instruction);
    }

    public static synchronized Result2<String> getRpmbConfig(Context context, boolean canUseRpmb) {
        return RpmbConfig.getRpmbConfig(context, canUseRpmb);
    }

    /**
     * 获取用户账号信息
     */
    public static Result2<String> getAccountName(Context context) {
        // Both account-name methods call the same helper and differ only in the boolean: true
        // here, false in getAccountNameNoMoveDataToRpmb.
        return RpmbAccount.getAccountName(context, true);
    }

    /**
     * 获取用户账号信息
     */
    public static Result2<String> getAccountNameNoMoveDataToRpmb(Context context) {
        return RpmbAccount.getAccountName(context, false);
    }

    /**
     * Shares the class lock with getRpmbConfig, so through this facade a config read never
     * overlaps an update.
     */
    public static synchronized Result2<String> updateRpmbConfig(Context context, String clientId) {
        return RpmbConfig.updateRpmbConfig(context, clientId);
    }

    public static Result2<String> getDeviceId(Context context) {
        return RpmbDevice.getDeviceId(context);
    }

    public static Result2<String> getUniqueId(Context context) {
        return RpmbDevice.getUniqueId(context);
    }

    public static Result2<String> encryptByPublicKeyAndAes(Context context, String pkgNameWithRandomString) {
        return RpmbSecurity.encryptByPublicKeyAndAes(context, pkgNameWithRandomString);
    }

    public static Result2<String> decryptByAesKey(Context context, String pkgNameWithRandomWithTimestampString) {
        // The facade and helper names differ: decryptByAesKey forwards to decryptWithAesKey.
        return RpmbSecurity.decryptWithAesKey(context, pkgNameWithRandomWithTimestampString);
    }

    public static Result2<String> getRsaVersion(Context context) {
        // Forwards to getRsaKeyVersion under a shorter facade name.
        return RpmbSecurity.getRsaKeyVersion(context);
    }

    public static Result2<String> decryptByAesAndTmpAes(
            Context context, String inputData) {
        // Forwards to decryptWithTmpAes; inputData goes through unchanged.
        return RpmbSecurity.decryptWithTmpAes(context, inputData);
    }

    public static Result2<Integer> getLockDeadState(Context context) {
        return RpmbDevice.getDeviceLockDeadState(context);
    }

    public static Result2<Integer> getLockScreenPasswordType(Context context) {
        return RpmbLockScreen.getLockScreenPasswordType(context);
    }

    public static Result2<Boolean> isScreenLockGetInfoSuccess(Context context) {
        return RpmbLockScreen.isScreenLockGetInfoSuccess(context);
    }

    public static Result2<RpmbScreenUnlockInfo> getRpmbScreenUnlockInfo(Context context) {
        return RpmbLockScreen.getRpmbScreenUnlockInfo(context);
    }

    public static Result2<Boolean> isSupportUnlockByLockScreenPwd(Context context) {
        return RpmbLockScreen.isSupportUnlockByLockScreenPwd(context);
    }

    public static Result2<byte[]> getSaltFromRpmb(Context context) {
        return RpmbLockScreen.getSaltFromRpmb(context);
    }

    public static Result2<Boolean> clearLockDeadByKeyguardToken(Context context, byte[] token) {
        return RpmbLockScreen.clearLockDeadByKeyguardToken(context, token);
    }

    public static Result2<Boolean> modifyPwdInRpmb(
            byte[] encodedNewPassword, String oldPassword,
            Context context) {
        // Keeps the helper's argument order: encoded new password, then old password, with context
        // last.
        return RpmbLockScreen.modifyPwdInRpmb(encodedNewPassword, oldPassword, context);
    }

    public static Result2<Boolean> isSsoidInvalid(Context context) {
        return RpmbAccount.isSsoidInvalid(context);
    }

    public static Result2<String> getSSOID(Context context) {
        return RpmbAccount.getSsoid(context);
    }

    public static Result2<String> decryptAndCloseFind(Context context, String encrypt) {
        // The close path goes to RpmbFindSwitch.unregisterAndClearData, and its Result2 is
        // returned unchanged.
        return RpmbFindSwitch.unregisterAndClearData(context, encrypt);
    }

    public static Result2<String> decryptAndOpenFind(Context context, String encrypt) {
        // The open path goes to RpmbFindSwitch.decryptRegisterRetAndSaveImportInfo, despite the
        // different method name.
        return RpmbFindSwitch.decryptRegisterRetAndSaveImportInfo(context, encrypt);
    }

    /**
     * Synchronized, so it cannot run at the same time as the open-parameter builder, config access
     * or getAllRpmbInfo.
     */
    public static synchronized Result2<String> encryptCloseFindParam(Context context, String params) {
        return RpmbFindSwitch.encryptFindData(context, params);
    }

    public static synchronized Result2<String> encryptOpenFindParam(
            Context context, RpmbUserDeviceOpen rpmbUserDeviceOpen) {
        return RpmbFindSwitch.encryptOpenFindParam(context, rpmbUserDeviceOpen);
    }

    public static Result2<RpmbVerifyLockScreenPwdRet> verifyLockScreenAndGetUnlockCipher(Context context, byte[] pwd) {
        return RpmbLockScreen.verifyLockScreenAndGetUnlockCipher(context, pwd);
    }

    /**
     * Takes the password bytes first and context last, unlike verifyLockScreenAndGetUnlockCipher.
     */
    public static Result2<byte[]> verifyPwdInRpmb(byte[] pwd, Context context) {
        return RpmbLockScreen.verifyPwdInRpmb(pwd, context);
    }

}
