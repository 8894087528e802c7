/*
 * Declares the secure-storage operations: identifiers, account data, instruction encoding and
 * signature checks, lock-dead state, lock screen passwords and find switch parameters. Every call
 * except clearCache returns a Result2, which carries a result code beside the value. clearCache is
 * also the only call that takes no Context. Some reads take a canUseRpmb flag.
 */
package com.coloros.findmyphone.rpmb.api;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.coloros.galvetro.rpmb.api.dto.RpmbData;
import com.coloros.galvetro.rpmb.api.dto.RpmbInstruction;
import com.coloros.galvetro.rpmb.api.dto.RpmbScreenUnlockInfo;
import com.coloros.galvetro.rpmb.api.dto.RpmbUserDeviceOpen;
import com.coloros.galvetro.rpmb.api.dto.RpmbVerifyLockScreenPwdRet;

import app.result.Result2;

/**
 * The secure-storage (RPMB) provider ("/find_rpmb/api").
 */
public interface IRpmbProvider extends IProvider {
    void clearCache();

    Result2<String> getUniqueId(Context context);

    Result2<String> decryptByAesAndTmpAes(Context context, String input);

    /**
     * encode, getAllRpmbInfo and getRpmbConfig are the calls that take the canUseRpmb flag.
     */
    Result2<String> encode(Context context, RpmbInstruction rpmbInstruction, boolean canUseRpmb);

    Result2<RpmbInstruction> decodeAndCheckSignInstruction(Context context, String input);

    Result2<RpmbData> getAllRpmbInfo(Context context, boolean canUseRpmb);

    Result2<String> getDeviceId(Context context);

    Result2<String> getRsaVersion(Context context);

    Result2<String> updateRpmbConfig(Context context, String clientId);

    Result2<String> getRpmbConfig(Context context, boolean canUseRpmb);

    Result2<String> getAccountName(Context context);

    Result2<String> getAccountNameNoMoveDataToRpmb(Context context);

    Result2<String> encryptByPublicKeyAndAes(Context context, String pkgNameWithRandomString);

    Result2<String> decryptByAesKey(Context context, String pkgNameWithRandomWithTimestampString);

    Result2<Integer> getLockDeadState(Context context);

    Result2<Boolean> isSupportUnlockByLockScreenPwd(Context context);

    Result2<Boolean> isScreenLockGetInfoSuccess(Context context);

    /**
     * The salt comes back as raw bytes, not as a string.
     */
    Result2<byte[]> getSaltFromRpmb(Context context);

    /**
     * Unlike the other calls, verifyPwdInRpmb and modifyPwdInRpmb take the Context last and the
     * password as bytes.
     */
    Result2<byte[]> verifyPwdInRpmb(byte[] encodedPwd, Context context);

    /**
     * The new password is passed as bytes, while the old one is a String.
     */
    Result2<Boolean> modifyPwdInRpmb(byte[] encodedNewPassword, String oldPassword, Context context);

    Result2<Boolean> isSsoidInvalid(Context context);

    /**
     * The open and close decrypt calls each take one encrypted String.
     */
    Result2<String> decryptAndOpenFind(Context context, String encrypt);

    Result2<String> decryptAndCloseFind(Context context, String encrypt);

    Result2<String> encryptCloseFindParam(Context context, String params);

    /**
     * The open parameters come in as a structured RpmbUserDeviceOpen, while the close parameters
     * come in as a plain String.
     */
    Result2<String> encryptOpenFindParam(Context context, RpmbUserDeviceOpen rpmbUserDeviceOpen);

    Result2<Integer> getLockScreenPasswordType(Context context);

    /**
     * The lock screen password is passed as raw bytes.
     */
    Result2<RpmbVerifyLockScreenPwdRet> verifyLockScreenAndGetUnlockCipher(Context context, byte[] pwd);

    Result2<Boolean> clearLockDeadByKeyguardToken(Context context, byte[] token);

    Result2<RpmbScreenUnlockInfo> getRpmbScreenUnlockInfo(Context context);

    Result2<String> getSSOID(Context context);
}
