/*
 * Exposes the Rpmb operations as a routed service implementing IRpmbProvider. The route annotation
 * registers it under /find_rpmb/api so other modules can get it by path. Every override forwards
 * to the RpmbFacade method of the same name with the same arguments. The class has no fields, so
 * any locking or caching happens in RpmbFacade and its helpers. For example, getAllRpmbInfo and
 * updateRpmbConfig still take the facade's class lock even though these overrides are not
 * synchronized.
 */
package rpmb;

import android.content.Context;

import app.result.Result2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.coloros.findmyphone.rpmb.api.IRpmbProvider;
import com.coloros.galvetro.rpmb.api.dto.RpmbData;
import com.coloros.galvetro.rpmb.api.dto.RpmbInstruction;
import com.coloros.galvetro.rpmb.api.dto.RpmbScreenUnlockInfo;
import com.coloros.galvetro.rpmb.api.dto.RpmbUserDeviceOpen;
import com.coloros.galvetro.rpmb.api.dto.RpmbVerifyLockScreenPwdRet;

/**
 * This path string is the lookup key; callers that look the provider up by this path must use the
 * same value.
 */
@Route(path = "/find_rpmb/api")
public class RpmbProviderImpl implements IRpmbProvider {
    @Override
    public void init(Context context) {
        RpmbFacade.init(context);
    }

    @Override
    public void clearCache() {
        // This object holds no cache; the call clears device and account caches through the
        // facade's static helpers.
        RpmbFacade.clearCache();
    }

    @Override
    public Result2<String> getUniqueId(Context context) {
        return RpmbFacade.getUniqueId(context);
    }

    @Override
    public Result2<String> decryptByAesAndTmpAes(Context context, String input) {
        return RpmbFacade.decryptByAesAndTmpAes(context, input);
    }

    @Override
    public Result2<String> encode(Context context, RpmbInstruction rpmbInstruction, boolean canUseRpmb) {
        // canUseRpmb goes through unchanged to the facade's encoder.
        return RpmbFacade.encode(context, rpmbInstruction, canUseRpmb);
    }

    @Override
    public Result2<RpmbInstruction> decodeAndCheckSignInstruction(Context context, String input) {
        return RpmbFacade.decodeAndCheckSignInstruction(context, input);
    }

    @Override
    public Result2<RpmbData> getAllRpmbInfo(Context context, boolean canUseRpmb) {
        // Not synchronized here, but the facade method it calls takes RpmbFacade's class lock.
        return RpmbFacade.getAllRpmbInfo(context, canUseRpmb);
    }

    @Override
    public Result2<String> getDeviceId(Context context) {
        return RpmbFacade.getDeviceId(context);
    }

    @Override
    public Result2<String> getRsaVersion(Context context) {
        return RpmbFacade.getRsaVersion(context);
    }

    @Override
    public Result2<String> updateRpmbConfig(Context context, String clientId) {
        // The update is serialized by the facade lock against getRpmbConfig and the other
        // synchronized facade methods.
        return RpmbFacade.updateRpmbConfig(context, clientId);
    }

    @Override
    public Result2<String> getRpmbConfig(Context context, boolean canUseRpmb) {
        return RpmbFacade.getRpmbConfig(context, canUseRpmb);
    }

    @Override
    public Result2<String> getAccountName(Context context) {
        return RpmbFacade.getAccountName(context);
    }

    @Override
    public Result2<String> getAccountNameNoMoveDataToRpmb(Context context) {
        // This differs from getAccountName only in the boolean the facade passes to the account
        // helper.
        return RpmbFacade.getAccountNameNoMoveDataToRpmb(context);
    }

    @Override
    public Result2<String> encryptByPublicKeyAndAes(
            Context context, String pkgNameWithRandomString) {
        return RpmbFacade.encryptByPublicKeyAndAes(context, pkgNameWithRandomString);
    }

    @Override
    public Result2<String> decryptByAesKey(
            Context context, String pkgNameWithRandomWithTimestampString) {
        // The facade in turn calls RpmbSecurity.decryptWithAesKey.
        return RpmbFacade.decryptByAesKey(context, pkgNameWithRandomWithTimestampString);
    }

    @Override
    public Result2<Integer> getLockDeadState(Context context) {
        return RpmbFacade.getLockDeadState(context);
    }

    @Override
    public Result2<Boolean> isSupportUnlockByLockScreenPwd(Context context) {
        return RpmbFacade.isSupportUnlockByLockScreenPwd(context);
    }

    @Override
    public Result2<Boolean> isScreenLockGetInfoSuccess(Context context) {
        return RpmbFacade.isScreenLockGetInfoSuccess(context);
    }

    @Override
    public Result2<byte[]> getSaltFromRpmb(Context context) {
        return RpmbFacade.getSaltFromRpmb(context);
    }

    @Override
    public Result2<byte[]> verifyPwdInRpmb(byte[] encodedPwd, Context context) {
        // The parameter is called encodedPwd here and pwd in the facade; the byte array comes
        // first and the context last.
        return RpmbFacade.verifyPwdInRpmb(encodedPwd, context);
    }

    @Override
    public Result2<Boolean> modifyPwdInRpmb(
            byte[] encodedNewPassword, String oldPassword, Context context) {
        return RpmbFacade.modifyPwdInRpmb(encodedNewPassword, oldPassword, context);
    }

    @Override
    public Result2<Boolean> isSsoidInvalid(Context context) {
        return RpmbFacade.isSsoidInvalid(context);
    }

    @Override
    public Result2<String> decryptAndOpenFind(Context context, String encrypt) {
        // The facade sends this to RpmbFindSwitch.decryptRegisterRetAndSaveImportInfo.
        return RpmbFacade.decryptAndOpenFind(context, encrypt);
    }

    @Override
    public Result2<String> decryptAndCloseFind(Context context, String encrypt) {
        // The facade sends this to RpmbFindSwitch.unregisterAndClearData.
        return RpmbFacade.decryptAndCloseFind(context, encrypt);
    }

    @Override
    public Result2<String> encryptCloseFindParam(Context context, String params) {
        // Parameter building runs under the facade's class lock.
        return RpmbFacade.encryptCloseFindParam(context, params);
    }

    @Override
    public Result2<String> encryptOpenFindParam(
            Context context, RpmbUserDeviceOpen rpmbUserDeviceOpen) {
        // Parameter building also runs under the facade's class lock, so it waits for the
        // close-parameter builder.
        return RpmbFacade.encryptOpenFindParam(context, rpmbUserDeviceOpen);
    }

    @Override
    public Result2<Integer> getLockScreenPasswordType(Context context) {
        return RpmbFacade.getLockScreenPasswordType(context);
    }

    @Override
    public Result2<RpmbVerifyLockScreenPwdRet> verifyLockScreenAndGetUnlockCipher(
            Context context, byte[] pwd) {
        // Context comes first here, unlike verifyPwdInRpmb, which takes it last.
        return RpmbFacade.verifyLockScreenAndGetUnlockCipher(context, pwd);
    }

    @Override
    public Result2<Boolean> clearLockDeadByKeyguardToken(Context context, byte[] token) {
        return RpmbFacade.clearLockDeadByKeyguardToken(context, token);
    }

    @Override
    public Result2<RpmbScreenUnlockInfo> getRpmbScreenUnlockInfo(Context context) {
        return RpmbFacade.getRpmbScreenUnlockInfo(context);
    }

    @Override
    public Result2<String> getSSOID(Context context) {
        return RpmbFacade.getSSOID(context);
    }
}
