/*
 * Exposes RPMB-backed Find operations as static calls. Each call looks up a provider through
 * FindRouter at the "/find_rpmb/api" route and delegates to it. Most wrappers follow one shape: a
 * missing provider yields an error code paired with a fallback value, and a provider failure is
 * logged with its message and code, then has its data replaced by that same fallback. Callers
 * therefore get one default per method on every error path. The lock-screen, lock-dead and SSOID
 * wrappers first reject a null Context and use narrower error codes, while four wrappers return
 * the provider's result untouched. The class holds no field besides the log tag, and every method
 * resolves the provider anew.
 */
package com.coloros.findmyphone.rpmb.api;

import android.content.Context;

import com.coloros.findmyphone.router.FindRouter;
import com.coloros.galvetro.rpmb.api.dto.RpmbData;
import com.coloros.galvetro.rpmb.api.dto.RpmbInstruction;
import com.coloros.galvetro.rpmb.api.dto.RpmbScreenUnlockInfo;
import com.coloros.galvetro.rpmb.api.dto.RpmbUserDeviceOpen;
import com.coloros.galvetro.rpmb.api.dto.RpmbVerifyLockScreenPwdRet;

import find.log.LogUtil2;

import errors.RpmbErrorCodes;

import app.result.Result2;

/**
 * Find RPMB API.
 */
public class FindRpmbApi {
    /**
     * Log tag passed to every LogUtil2.logError call in this class, so all wrapper failures are
     * grouped under one tag.
     */
    private static final String TAG = "FindRpmbApi";


    /**
     * clearCache.
     *
     * @param context the context
     */
    public static void clearCache(Context context) {
        // The provider is resolved on each call rather than stored, so a provider that becomes
        // available later is picked up without any reset here.
        IRpmbProvider provider = getRpmbProvider(context);
        if (provider != null) {
            // Cache clearing is fully delegated; this class holds nothing to clear, so whatever is
            // cleared belongs to the provider.
            provider.clearCache();
        } else {
            // With no provider the call quietly does nothing for the caller, since the method
            // returns void and only the log records the skip.
            LogUtil2.logError(TAG, "clearCache: provider is null");
        }
    }

    /**
     * clear Lock Dead By keyguard_token.
     *
     * @param context the Context
     * @param keyguardToken keyguard token
     * @return result
     */
    public static Result2<Boolean> clearLockDeadByKeyguardToken(Context context, byte[] keyguardToken) {
        // Verify context
        if (context == null) {
            // A null Context is rejected before any router lookup, because both the lookup and the
            // provider call take this Context.
            LogUtil2.logError(TAG, "clearLockDeadByKeyguardToken: context is null");
            // Pairs the argument error with false, so a caller reading the Boolean gets a definite
            // value and can tell from the code that the input, not the provider, was at fault.
            return Result2.withData(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID, false);
        }

        // Verify key
        if (keyguardToken == null || keyguardToken.length == 0) {
            // Null and zero-length tokens are treated alike: passing new byte[0] returns
            // RPMB_ENTRY_LOCK_KEYGUARD_TOKEN_INVALID with false, and the provider is never
            // resolved.
            LogUtil2.logError(TAG, "clearLockDeadByKeyguardToken: keyguardToken is null or empty");
            return Result2.withData(RpmbErrorCodes.RPMB_ENTRY_LOCK_KEYGUARD_TOKEN_INVALID, false);
        }

        // The lookup happens only after both arguments pass, so bad input never reaches the
        // router.
        IRpmbProvider provider = getRpmbProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "clearLockDeadByKeyguardToken: provider is null");
            // Uses the lock-screen entry code rather than the generic API-unavailable code, so
            // callers can tell which entry point failed to find its provider.
            return Result2.withData(RpmbErrorCodes.RPMB_ENTRY_LOCK_SCREEN_PROVIDER_FAILED, false);
        }

        // The token array is handed to the provider as is; this wrapper neither copies nor alters
        // it.
        Result2<Boolean> result = provider.clearLockDeadByKeyguardToken(context, keyguardToken);
        if (Result2.isFailure(result)) {
            // The provider's own message and code are logged before the data is overwritten, so
            // the cause of the failure stays visible in logs.
            LogUtil2.logError(TAG, "clearLockDeadByKeyguardToken failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            // Only the data is replaced on the provider's result object, so a failed result
            // carries false while the provider's code and message pass through.
            result.setData(false);
        }
        // The very Result2 produced by the provider is returned on both success and failure paths.
        return result;
    }

    /**
     * decodeAndCheckSignInstruction.
     *
     * @param context Context
     * @param input params
     * @return Result2<RpmbInstruction>
     */
    public static Result2<RpmbInstruction> decodeAndCheckSignInstruction(Context context, String input) {
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        // Unlike most string wrappers, this failure carries no fallback data, because
        // Result2.failure is given only the code; callers must check the code before reading the
        // instruction.
        if (provider == null) {
            LogUtil2.logError(TAG, "decodeAndCheckSignInstruction: provider is null");
            return Result2.failure(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE);
        }
        // Passed through with no logging and no data replacement, and input is not checked here,
        // so a provider failure reaches the caller exactly as produced.
        return provider.decodeAndCheckSignInstruction(context, input);
    }

    /**
     * decryptAndCloseFind.
     *
     * @param context Context
     * @param encrypt params
     * @return Result2<String>
     */
    public static Result2<String> decryptAndCloseFind(Context context, String encrypt) {
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        // Pairs the generic API-unavailable code with an empty string, the same fallback written
        // below when the provider itself fails.
        if (provider == null) {
            LogUtil2.logError(TAG, "decryptAndCloseFind: provider is null");
            return Result2.withData(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE, "");
        }
        // The encrypted input is forwarded without any check, including when null; validation is
        // left to the provider.
        Result2<String> result = provider.decryptAndCloseFind(context, encrypt);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "decryptAndCloseFind failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            // On failure any text the provider placed in the result is replaced by an empty
            // string, so failed calls always read "" for data.
            result.setData("");
        }
        return result;
    }

    /**
     * decryptAndOpenFind.
     *
     * @param context Context
     * @param encrypt params
     * @return Result2<String>
     */
    public static Result2<String> decryptAndOpenFind(Context context, String encrypt) {
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        // Same missing-provider handling as decryptAndCloseFind: generic unavailable code plus an
        // empty string.
        if (provider == null) {
            LogUtil2.logError(TAG, "decryptAndOpenFind: provider is null");
            return Result2.withData(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE, "");
        }
        // Delegates, then on failure logs and blanks the data, mirroring the close-find decryption
        // path.
        Result2<String> result = provider.decryptAndOpenFind(context, encrypt);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "decryptAndOpenFind failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            result.setData("");
        }
        return result;
    }

    /**
     * decryptByAesAndTmpAes.
     *
     * @param context Context
     * @param input params
     * @return Result2<String>
     */
    public static Result2<String> decryptByAesAndTmpAes(Context context, String input) {
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "decryptByAesAndTmpAes: provider is null");
            return Result2.withData(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE, "");
        }
        // The input goes to the provider untouched; this wrapper adds only the null-provider guard
        // and the empty-string fallback on failure.
        Result2<String> result = provider.decryptByAesAndTmpAes(context, input);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "decryptByAesAndTmpAes failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            // Empty string overwrites the provider's data so callers never see a partial
            // decryption from a failed call.
            result.setData("");
        }
        return result;
    }

    /**
     * decryptByAesKey.
     *
     * @param context Context
     * @param pkgNameWithRandomWithTimestampString params
     * @return Result2<String>
     */
    public static Result2<String> decryptByAesKey(Context context, String pkgNameWithRandomWithTimestampString) {
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "decryptByAesKey: provider is null");
            return Result2.withData(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE, "");
        }
        // The combined input string is forwarded as one value; this wrapper does not split or
        // inspect its parts.
        Result2<String> result = provider.decryptByAesKey(context, pkgNameWithRandomWithTimestampString);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "decryptByAesKey failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            // Same empty-string fallback as every other String wrapper in this class, keeping
            // failure handling uniform.
            result.setData("");
        }
        return result;
    }

    /**
     * encode.
     *
     * @param context Context
     * @param instr   RpmbInstruction
     * @param canUseRpmb params
     * @return Result2<String>
     */
    public static Result2<String> encode(Context context, RpmbInstruction instr, boolean canUseRpmb) {
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "encode: provider is null");
            return Result2.withData(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE, "");
        }
        // canUseRpmb is forwarded unchanged; this wrapper does not branch on it, so any difference
        // in behaviour lives in the provider.
        Result2<String> result = provider.encode(context, instr, canUseRpmb);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "encode failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            // A failed encode returns "" as data, so callers must rely on the code, not on an
            // empty string, to detect failure.
            result.setData("");
        }
        return result;
    }

    /**
     * encryptByPublicKeyAndAes.
     *
     * @param context Context
     * @param pkgNameWithRandomString params
     * @return Result2<String>
     */
    public static Result2<String> encryptByPublicKeyAndAes(Context context, String pkgNameWithRandomString) {
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "encryptByPublicKeyAndAes: provider is null");
            return Result2.withData(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE, "");
        }
        // Forwarded unchanged; a failure below is logged with the provider's code and the data
        // replaced by an empty string.
        Result2<String> result = provider.encryptByPublicKeyAndAes(context, pkgNameWithRandomString);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "encryptByPublicKeyAndAes failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            result.setData("");
        }
        return result;
    }

    /**
     * encryptCloseFindParam.
     *
     * @param context Context
     * @param params params
     * @return Result2<String>
     */
    public static Result2<String> encryptCloseFindParam(Context context, String params) {
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "encryptCloseFindParam: provider is null");
            return Result2.withData(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE, "");
        }
        // The params string is passed as is; only the provider decides whether it is acceptable.
        Result2<String> result = provider.encryptCloseFindParam(context, params);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "encryptCloseFindParam failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            result.setData("");
        }
        return result;
    }

    /**
     * encryptOpenFindParam.
     *
     * @param context          Context
     * @param userDeviceOpenDto param
     * @return Result2<String>
     */
    public static Result2<String> encryptOpenFindParam(Context context, RpmbUserDeviceOpen userDeviceOpenDto) {
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        // The DTO is not checked for null here; only the provider lookup is guarded.
        if (provider == null) {
            LogUtil2.logError(TAG, "encryptOpenFindParam: provider is null");
            return Result2.withData(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE, "");
        }
        // The DTO reference is passed straight through to the provider.
        Result2<String> result = provider.encryptOpenFindParam(context, userDeviceOpenDto);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "encryptOpenFindParam failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            result.setData("");
        }
        return result;
    }

    /**
     * getAccountName.
     *
     * @param context Context
     * @return Result2<String>
     */
    public static Result2<String> getAccountName(Context context) {
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        // Account name lookups use the generic unavailable code, not an account-specific entry
        // code like the one isSsoidInvalid uses.
        if (provider == null) {
            LogUtil2.logError(TAG, "getAccountName: provider is null");
            return Result2.withData(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE, "");
        }
        // Delegates directly; the failure branch below normalizes the data to an empty string.
        Result2<String> result = provider.getAccountName(context);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "getAccountName failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            result.setData("");
        }
        return result;
    }

    /**
     * Get account name without moving data to RPMB.
     *
     * @param context Context
     * @return Result2<String> account name with error code
     */
    public static Result2<String> getAccountNameNoMoveDataToRpmb(Context context) {
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "getAccountNameNoMoveDataToRpmb: provider is null");
            return Result2.withData(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE, "");
        }
        // Differs from getAccountName only in which provider method is called; guard and fallback
        // handling are identical.
        Result2<String> result = provider.getAccountNameNoMoveDataToRpmb(context);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "getAccountNameNoMoveDataToRpmb failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            result.setData("");
        }
        return result;
    }

    /**
     * getAllRpmbInfo.
     *
     * @param context the context
     * @param canUseRpmb params
     * @return Result2<RpmbData>
     */
    public static Result2<RpmbData> getAllRpmbInfo(Context context, boolean canUseRpmb) {
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        // Returns a bare failure with no RpmbData, so callers must check the code before reading
        // the data.
        if (provider == null) {
            LogUtil2.logError(TAG, "getAllRpmbInfo: provider is null");
            return Result2.failure(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE);
        }
        // Provider result passes through untouched, with no logging on provider failure.
        return provider.getAllRpmbInfo(context, canUseRpmb);
    }

    /**
     * getDeviceId.
     *
     * @param context Context
     * @return Result2<String> device id with error code
     */
    public static Result2<String> getDeviceId(Context context) {
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "getDeviceId: provider is null");
            return Result2.withData(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE, "");
        }
        // Device id retrieval has no Context check of its own; a null Context goes straight to the
        // router lookup.
        Result2<String> result = provider.getDeviceId(context);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "getDeviceId failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            // Empty string is the fallback device id whenever the provider reports failure.
            result.setData("");
        }
        return result;
    }

    /**
     * get Lock Dead State.
     *
     * @param context the Context
     * @return result
     */
    public static Result2<Integer> getLockDeadState(Context context) {
        // Verify context
        if (context == null) {
            // The Context check comes first, so a null Context never reaches the router.
            LogUtil2.logError(TAG, "getLockDeadState: context is null");
            // Uses 1 as the fallback value here; the same 1 is written below on provider failure,
            // so every error path yields 1.
            return Result2.withData(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID, 1);
        }

        IRpmbProvider provider = getRpmbProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "getLockDeadState: provider is null");
            // Uses the device entry code, unlike the lock-screen wrappers, which report
            // RPMB_ENTRY_LOCK_SCREEN_PROVIDER_FAILED.
            return Result2.withData(RpmbErrorCodes.RPMB_ENTRY_DEVICE_PROVIDER_FAILED, 1);
        }

        Result2<Integer> result = provider.getLockDeadState(context);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "getLockDeadState failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            // Replaces the provider's data with 1, matching both guard paths above.
            result.setData(1);
        }
        return result;
    }

    /**
     * getLockScreenPasswordType.
     *
     * @param context Context
     * @return Result2<Integer> lock screen password type with error code
     */
    public static Result2<Integer> getLockScreenPasswordType(Context context) {
        // Verify context
        if (context == null) {
            LogUtil2.logError(TAG, "getLockScreenPasswordType: context is null");
            // Fallback value here is 0, and the failure branch below writes the same 0, so all
            // three error paths agree.
            return Result2.withData(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID, 0);
        }

        IRpmbProvider provider = getRpmbProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "getLockScreenPasswordType: provider is null");
            // Shares the lock-screen entry code with the other lock-screen wrappers.
            return Result2.withData(RpmbErrorCodes.RPMB_ENTRY_LOCK_SCREEN_PROVIDER_FAILED, 0);
        }

        Result2<Integer> result = provider.getLockScreenPasswordType(context);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "isSupportUnlockByLockScreenPwd failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            // Only the data is overwritten; the provider's failure code is what the caller uses to
            // tell failure from a real 0.
            result.setData(0);
        }
        return result;
    }

    /**
     * get RpmbConfig.
     *
     * @param context Context
     * @param canUseRpmb params
     * @return Result2<String>
     */
    public static Result2<String> getRpmbConfig(Context context, boolean canUseRpmb) {
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        // Generic unavailable code with an empty string, matching the other String wrappers.
        if (provider == null) {
            LogUtil2.logError(TAG, "getRpmbConfig: provider is null");
            return Result2.withData(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE, "");
        }
        // canUseRpmb is passed through unchanged to the provider.
        Result2<String> result = provider.getRpmbConfig(context, canUseRpmb);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "getRpmbConfig failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            result.setData("");
        }
        return result;
    }

    /**
     * 获取RPMB Provider
     *
     * @param context 上下文
     * @return RPMB Provider实例
     */
    public static IRpmbProvider getRpmbProvider(Context context) {
        // 使用路由机制获取Provider
        return FindRouter.getProvider(
                "/find_rpmb/api",
                IRpmbProvider.class,
                context);
    }

    /**
     * Get RpmbScreenUnlockInfo.
     *
     * @param context Context
     * @return result
     */
    public static Result2<RpmbScreenUnlockInfo> getRpmbScreenUnlockInfo(Context context) {
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        // Like getAllRpmbInfo, this failure carries no fallback object, only the error code.
        if (provider == null) {
            LogUtil2.logError(TAG, "getRpmbScreenUnlockInfo: provider is null");
            return Result2.failure(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE);
        }
        // The provider's result, including any failure, is returned without logging.
        return provider.getRpmbScreenUnlockInfo(context);
    }

    /**
     * getRsaVersion.
     *
     * @param context Context
     * @return Result2<String> rsa version with error code
     */
    public static Result2<String> getRsaVersion(Context context) {
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "getRsaVersion: provider is null");
            return Result2.withData(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE, "");
        }
        // Delegates; failure below yields an empty version string alongside the provider's code.
        Result2<String> result = provider.getRsaVersion(context);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "getRsaVersion failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            result.setData("");
        }
        return result;
    }

    /**
     * getSSOID.
     *
     * @param context Context
     * @return Result2<String> ssoid with error code
     */
    public static Result2<String> getSSOID(Context context) {
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "getSSOID: provider is null");
            return Result2.withData(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE, "");
        }
        // Delegates; an empty SSOID string is the fallback on failure.
        Result2<String> result = provider.getSSOID(context);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "getSSOID failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            result.setData("");
        }
        return result;
    }

    /**
     * Get salt from rpmb.
     *
     * @param context Context
     * @return Result2<byte[]> salt with error code
     */
    public static Result2<byte[]> getSaltFromRpmb(Context context) {
        // One empty array serves as the fallback for both the missing-provider and failed-provider
        // paths, so callers get a zero-length array rather than no data.
        byte[] salt = new byte[0];
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "getSaltFromRpmb: provider is null");
            // Pairs the generic unavailable code with the zero-length salt.
            return Result2.withData(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE, salt);
        }
        Result2<byte[]> result = provider.getSaltFromRpmb(context);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "getSaltFromRpmb failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            // Any bytes the provider placed in a failed result are replaced by the zero-length
            // array.
            result.setData(salt);
        }
        return result;
    }

    /**
     * getUniqueId.
     *
     * @param context Context
     * @return Result2<String> unique id with error code
     */
    public static Result2<String> getUniqueId(Context context) {
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "getUniqueId: provider is null");
            return Result2.withData(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE, "");
        }
        // Delegates; on failure the unique id data becomes an empty string.
        Result2<String> result = provider.getUniqueId(context);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "getUniqueId failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            result.setData("");
        }
        return result;
    }

    /**
     * is Screen Lock Get Info Success.
     *
     * @param context the Context
     * @return result
     */
    public static Result2<Boolean> isScreenLockGetInfoSuccess(Context context) {
        // Verify context
        if (context == null) {
            // Context is rejected first, with the argument-error code and false.
            LogUtil2.logError(TAG, "isScreenLockGetInfoSuccess: context is null");
            return Result2.withData(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID, false);
        }

        IRpmbProvider provider = getRpmbProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "isScreenLockGetInfoSuccess: provider is null");
            // Missing provider is reported with the lock-screen entry code, as in the other
            // lock-screen wrappers.
            return Result2.withData(RpmbErrorCodes.RPMB_ENTRY_LOCK_SCREEN_PROVIDER_FAILED, false);
        }

        Result2<Boolean> result = provider.isScreenLockGetInfoSuccess(context);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "isScreenLockGetInfoSuccess failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            // A failed check reads as false, the same as a genuine negative, so callers must
            // consult the code to distinguish them.
            result.setData(false);
        }
        return result;
    }

    /**
     * isSsoidInvalid.
     *
     * @param context Context
     * @return Result2<Boolean>
     */
    public static Result2<Boolean> isSsoidInvalid(Context context) {
        // Verify context
        if (context == null) {
            LogUtil2.logError(TAG, "isSsoidInvalid: context is null");
            // The fallback false means any failure reads as "not invalid", so a caller relying on
            // the Boolean alone would treat errors as a valid SSOID.
            return Result2.withData(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID, false);
        }

        IRpmbProvider provider = getRpmbProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "isSsoidInvalid: provider is null");
            // Uses the account entry code, distinct from the lock-screen and device entry codes
            // used elsewhere.
            return Result2.withData(RpmbErrorCodes.RPMB_ENTRY_ACCOUNT_PROVIDER_FAILED, false);
        }

        Result2<Boolean> result = provider.isSsoidInvalid(context);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "isSsoidInvalid failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            result.setData(false);
        }
        return result;
    }

    /**
     * isSupportUnlockByLockScreenPwd.
     *
     * @param context Context
     * @return Result2<Boolean>
     */
    public static Result2<Boolean> isSupportUnlockByLockScreenPwd(Context context) {
        // Verify context
        if (context == null) {
            LogUtil2.logError(TAG, "isSupportUnlockByLockScreenPwd: context is null");
            // Context check runs before the provider lookup.
            return Result2.withData(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID, false);
        }

        IRpmbProvider provider = getRpmbProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "isSupportUnlockByLockScreenPwd: provider is null");
            // Reports the lock-screen entry code when no provider resolves.
            return Result2.withData(RpmbErrorCodes.RPMB_ENTRY_LOCK_SCREEN_PROVIDER_FAILED, false);
        }

        Result2<Boolean> result = provider.isSupportUnlockByLockScreenPwd(context);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "isSupportUnlockByLockScreenPwd failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            // Failure is folded into false, so unsupported and failed are told apart only by the
            // code.
            result.setData(false);
        }
        return result;
    }

    /**
     * modifyPwdInRpmb.
     *
     * @param verifyResultBuf verify result buffer
     * @param password lock screen password
     * @param context the Context
     * @return result Result2<Boolean>
     */
    public static Result2<Boolean> modifyPwdInRpmb(byte[] verifyResultBuf, String password, Context context) {
        // Verify context
        if (context == null) {
            // Checks run in a fixed order, context then buffer then password, so a call with a
            // null Context and an empty password returns RPMB_CONTEXT_PARAM_INVALID.
            LogUtil2.logError(TAG, "modifyPwdInRpmb: context is null");
            return Result2.withData(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID, false);
        }

        // Verify verify result buff
        if (verifyResultBuf == null || verifyResultBuf.length == 0) {
            LogUtil2.logError(TAG, "modifyPwdInRpmb: verifyResultBuf is null or empty");
            return Result2.withData(RpmbErrorCodes.RPMB_ENTRY_VERIFY_RESULT_INVALID, false);
        }

        // Verify password
        if (password == null || password.isEmpty()) {
            LogUtil2.logError(TAG, "modifyPwdInRpmb: password is null or empty");
            return Result2.withData(RpmbErrorCodes.RPMB_LOCK_PASSWORD_PARAM_INVALID, false);
        }

        // Provider lookup happens only after all three arguments pass validation.
        IRpmbProvider provider = getRpmbProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "modifyPwdInRpmb: provider is null");
            return Result2.withData(RpmbErrorCodes.RPMB_ENTRY_LOCK_SCREEN_PROVIDER_FAILED, false);
        }

        // Arguments are forwarded in the same order the wrapper received them: buffer, password,
        // then Context.
        Result2<Boolean> result = provider.modifyPwdInRpmb(verifyResultBuf, password, context);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "modifyPwdInRpmb failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            // Failure leaves the provider's code and sets the data to false.
            result.setData(false);
        }
        return result;
    }

    /**
     * updateRpmbConfig.
     *
     * @param context Context
     * @param clientId params
     * @return Result2<String>
     */
    public static Result2<String> updateRpmbConfig(Context context, String clientId) {
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "updateRpmbConfig: provider is null");
            // Generic unavailable code with an empty string when no provider resolves.
            return Result2.withData(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE, "");
        }
        // clientId is forwarded unchecked; the provider returns the updated config string.
        Result2<String> result = provider.updateRpmbConfig(context, clientId);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "updateRpmbConfig failed: " + result.getMessage() + ", RPMB error code: " + result.getCode());
            result.setData("");
        }
        return result;
    }

    /**
     * verify lock screen and get unlock cipher.
     *
     * @param context Context
     * @param pwd lock screen password
     * @return Result2<RpmbVerifyLockScreenPwdRet>
     */
    public static Result2<RpmbVerifyLockScreenPwdRet> verifyLockScreenAndGetUnlockCipher(Context context, byte[] pwd) {
        // A not-ok DTO is built before the lookup so both failure paths below can return the same
        // default object.
        RpmbVerifyLockScreenPwdRet result = new RpmbVerifyLockScreenPwdRet();
        // Explicitly marks the fallback as not ok, so callers reading only the DTO see a failed
        // verification.
        result.setOk(false);

        // No Context or password check precedes the lookup here, unlike the lock-screen wrappers
        // above.
        IRpmbProvider provider = getRpmbProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "verifyLockScreenAndGetUnlockCipher: provider is null");
            // The generic unavailable code is paired with the not-ok DTO.
            return Result2.withData(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE, result);
        }

        // The password bytes go to the provider unchecked, including when null or empty.
        Result2<RpmbVerifyLockScreenPwdRet> finalResult = provider.verifyLockScreenAndGetUnlockCipher(context, pwd);
        if (Result2.isFailure(finalResult)) {
            LogUtil2.logError(TAG, "verifyLockScreenAndGetUnlockCipher failed: " + finalResult.getMessage() + ", RPMB error code: " + finalResult.getCode());
            // On failure the provider's DTO is replaced by the not-ok default, discarding any
            // cipher data it may hold.
            finalResult.setData(result);
        }
        return finalResult;
    }

    /**
     * Verifies whether the screen lock password is correct.
     *
     * @param pwd screen lock password
     * @param context the Context
     * @return the byte []
     */
    public static Result2<byte[]> verifyPwdInRpmb(byte[] pwd, Context context) {
        // 使用路由机制获取Provider
        IRpmbProvider provider = getRpmbProvider(context);
        // Only a missing provider is handled here; no password or Context check is made.
        if (provider == null) {
            LogUtil2.logError(TAG, "verifyPwdInRpmb: provider is null");
            // Bare failure with no byte array, unlike getSaltFromRpmb, which supplies a
            // zero-length fallback.
            return Result2.failure(RpmbErrorCodes.RPMB_API_PROVIDER_UNAVAILABLE);
        }
        // The provider's result is returned as is, with no logging or data replacement on failure.
        return provider.verifyPwdInRpmb(pwd, context);
    }

}
