/*
 * Wraps lock-screen password operations on an RPMB-backed core. Each operation builds an
 * RpmbCoreRequest tagged with a MethodType, fills it with MethodParamType entries, serializes it
 * with toBytes and sends it through RpmbCoreApi.getByMethodType or setByMethodType. Most
 * operations come as a pair: an Inner method returns a ResultHolder carrying the method type and a
 * Result2, and a public wrapper hands that holder to StatisticRecorder before unwrapping the
 * Result2. The Inner methods check arguments first, turn a failed call, a null summary or a
 * missing result parameter into specific RpmbErrorCodes, and map other exceptions to
 * RPMB_SYSTEM_ERROR. modifyPwdInRpmb chains into setLockScreenPasswordType, and
 * isSupportUnlockByLockScreenPwd builds on getRpmbScreenUnlockInfo; no state is kept between
 * calls.
 */
package com.coloros.findmyphone.rpmb.core.bisiness;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.galvetro.rpmb.api.dto.RpmbScreenUnlockInfo;
import com.coloros.galvetro.rpmb.api.dto.RpmbVerifyLockScreenPwdRet;
import com.coloros.findmyphone.rpmb.core.core.MethodParamType;
import com.coloros.findmyphone.rpmb.core.core.MethodType;
import com.coloros.findmyphone.rpmb.core.statistic.StatisticRecorder;

import find.log.LogUtil2;
import errors.RpmbErrorCodes;
import app.result.Result2;
import app.syravio.ResultHolder;
import app.syravio.RpmbCoreApi;
import app.syravio.RpmbCoreRequest;
import app.syravio.RpmbResponse.RpmbResultParam;
import app.syravio.RpmbResponse.RpmbResultSummary;
import app.util2.CryptoUtils;
import app.util2.Base64Util;
import app.util2.NumberUtil2;
import app.util2.TypeUtils;

import java.nio.charset.Charset;

/**
 * All members are static, so every operation is called on the class itself.
 */
public class RpmbLockScreen {
    /**
     * Fixed size of the buffer toPasswordBuffer produces; encoded passwords shorter than this are
     * zero-padded, and longer ones cannot be copied in.
     */
    private final static int PASSWORD_MAX_LENGTH = 32;

    private final static String TAG = "RpmbLockScreen";

    /**
     * Asks the core to clear the lock-dead state using the keyguard token. Success means only that
     * setByMethodType succeeded and returned a non-null summary; no result parameter is read. It
     * is static synchronized, so it serializes with its wrapper but not with the unsynchronized
     * operations in this class.
     */
    public static synchronized ResultHolder<Boolean> clearLockDeadByKeyguardTokenInner(Context context,
                                                                                       byte[] keyguardToken) {
        LogUtil2.logDebug(TAG, "clearLockDeadByKeyguardTokenInner");
        ResultHolder<Boolean> resultHolder = new ResultHolder<>();
        final MethodType methodType = MethodType.CLEAR_LOCK_DEAD_BY_KEYGUARD_TOKEN;
        resultHolder.setMethodType(methodType);
        if (context == null) {
            LogUtil2.logError(TAG, "clearLockDeadByKeyguardTokenInner context is null");
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID));
            return resultHolder;
        }
        // A token that TypeUtils.isEmptyBytes reports as empty is rejected before any request is
        // built, so the core never receives an empty KEYGUARD_TOKEN.
        if (TypeUtils.isEmptyBytes(keyguardToken)) {
            LogUtil2.logError(TAG, "clearLockDeadByKeyguardTokenInner keyguardToken is empty");
            resultHolder.setResult(
                    Result2.failure(RpmbErrorCodes.RPMB_ENTRY_LOCK_KEYGUARD_TOKEN_INVALID));
            return resultHolder;
        }
        try {
             RpmbCoreRequest request = new RpmbCoreRequest(methodType);
             request.putBytes(MethodParamType.KEYGUARD_TOKEN, keyguardToken);
            // The trailing flag is true here as in most calls in this class; only
            // isScreenLockGetInfoSuccessInner, modifyPwdInRpmbInner and verifyPwdInRpmbInner pass
            // false.
            final Result2<RpmbResultSummary> postExecuteResult = RpmbCoreApi.setByMethodType(context, request.toBytes(), methodType, true);
            if (Result2.isFailure(postExecuteResult)) {
                LogUtil2.logError(TAG,
                        "clearLockDeadByKeyguardTokenInner RpmbCoreApi.setByMethodType failed: " + postExecuteResult.getMessage());
                // The core's own error is passed through unchanged, so callers see why the call
                // failed rather than a generic code.
                resultHolder.setResult(Result2.failure(postExecuteResult.getError()));
                return resultHolder;
            }
            // A successful call can still carry no summary; that case is a failure with this
            // operation's own error code, not a success.
            RpmbResultSummary resultSummary = postExecuteResult.getData();
            if (resultSummary == null) {
                LogUtil2.logError(TAG, "clearLockDeadByKeyguardTokenInner resultSummary is null");
                resultHolder.setResult(
                        Result2.failure(RpmbErrorCodes.RPMB_LOCK_CLEAR_DEAD_STATE_FAILED));
                return resultHolder;
            }
            LogUtil2.logDebug(TAG, "clearLockDeadByKeyguardTokenInner succeed");
            resultHolder.setResult(Result2.success(Boolean.TRUE));
            return resultHolder;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "clearLockDeadByKeyguardTokenInner e = " + e);
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR));
            return resultHolder;
        }
    }

    /**
     * Records statistics for the attempt whatever its outcome, then returns just the Result2.
     * Because this wrapper and the inner method are both static synchronized, the nested call
     * re-enters the class lock it already holds.
     */
    public static synchronized Result2<Boolean> clearLockDeadByKeyguardToken(Context context,
                                                                             byte[] keyguardToken) {
        ResultHolder<Boolean> resultHolder = clearLockDeadByKeyguardTokenInner(context,
                keyguardToken);
        StatisticRecorder.getInstance().record(resultHolder);
        return resultHolder.getResult();
    }

     /**
      * Copies the password's bytes in the platform default charset into a fresh 32-byte array and
      * leaves the rest zero; for example "abc" fills bytes 0 to 2 and leaves 29 trailing zeros.
      * The limit counts encoded bytes, not characters. An encoding longer than 32 bytes makes
      * System.arraycopy throw IndexOutOfBoundsException, and a null password throws
      * NullPointerException.
      */
     public static byte[] toPasswordBuffer(String password) {
        final byte[] passwordBuffer =  new byte[PASSWORD_MAX_LENGTH];
        byte[] passwordBytes = password.getBytes(Charset.defaultCharset());
        System.arraycopy(passwordBytes, 0, passwordBuffer, 0, passwordBytes.length);
        return passwordBuffer;
    }

    /**
     * Password-type codes exchanged with the core as integers; getCode gives the value written in
     * requests, and get maps a received integer back to a constant.
     */
    public enum RpmbLockScreenPwdType {
        PASSWORD_UNSPECIFIED(0),
        PASSWORD_FOURNUMBERTYPE(1),
        PASSWORD_SIXNUMBERTYPE(2),
        PASSWORD_NUMBERCOMPLEXTYPE(3),
        PASSWORD_COMPLEXTYPE(4),
        PASSWORD_PATTERNTYPE(5),
        PASSWORD_MAXTYPE(6);

         private int mCode;

        RpmbLockScreenPwdType(int code) {
            mCode = code;
        }

         /**
          * Linear scan over all constants that returns null when no constant has the code; for
          * example get(2) yields PASSWORD_SIXNUMBERTYPE, while get(7) or get(-1) yields null.
          */
         public static RpmbLockScreenPwdType get(int code) {
            for (RpmbLockScreenPwdType value : RpmbLockScreenPwdType.values()) {
                if (value.getCode() == code) {
                    return value;
                }
            }

            return null;
        }

         public int getCode() {
            return mCode;
        }
    }

    /**
     * Unlike most wrappers here, a failure still carries data: the inner method pairs each error
     * with PASSWORD_UNSPECIFIED's code 0, so a caller that reads only the data sees 0.
     */
    public static Result2<Integer> getLockScreenPasswordType(Context context) {
        ResultHolder<Integer> resultHolder = getLockScreenPasswordTypeInner(context);
        StatisticRecorder.getInstance().record(resultHolder);
        return resultHolder.getResult();
    }

    /**
     * Reads the stored lock-screen password type as a string result parameter and parses it to an
     * int. Every failure path uses Result2.withData so that the error travels together with code
     * 0.
     */
    public static ResultHolder<Integer> getLockScreenPasswordTypeInner(Context context) {
        LogUtil2.logDebug(TAG, "getLockScreenPasswordTypeInner");
        ResultHolder<Integer> resultHolder = new ResultHolder<>();
        final MethodType methodType = MethodType.GET_LOCK_SCREEN_PWD_TYPE;
        resultHolder.setMethodType(methodType);
        if (context == null) {
            LogUtil2.logError(TAG, "getLockScreenPasswordTypeInner context is null");
            // Even the null-context case returns code 0 alongside the error, the same as every
            // other failure path in this method.
            Result2<Integer> result = Result2.withData(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID,
                    RpmbLockScreenPwdType.PASSWORD_UNSPECIFIED.getCode());
            resultHolder.setResult(result);
            return resultHolder;
        }
        try {
            final RpmbCoreRequest request = new RpmbCoreRequest(methodType);
            final byte[] postExecuteRequest = request.toBytes();
             final Result2<RpmbResultSummary> postExecuteResult = RpmbCoreApi.getByMethodType(context,
                    postExecuteRequest, methodType, true);
            if (Result2.isFailure(postExecuteResult)) {
                LogUtil2.logError(TAG, "getLockScreenPasswordTypeInner "
                        + "RpmbCoreApi.getByMethodType failed: "
                        + postExecuteResult.getMessage());
                Result2<Integer> result = Result2.withData(postExecuteResult.getError(),
                        RpmbLockScreenPwdType.PASSWORD_UNSPECIFIED.getCode());
                resultHolder.setResult(result);
                return resultHolder;
            }
            RpmbResultSummary resultSummary = postExecuteResult.getData();
            // A null summary is reported as RPMB_LOCK_UNLOCK_BY_PASSWORD_UNSUPPORTED here rather
            // than as a summary error.
            if (resultSummary == null) {
                LogUtil2.logDebug(TAG, "getLockScreenPasswordTypeInner resultSummary is null");
                Result2<Integer> result = Result2.withData(
                        RpmbErrorCodes.RPMB_LOCK_UNLOCK_BY_PASSWORD_UNSUPPORTED,
                        RpmbLockScreenPwdType.PASSWORD_UNSPECIFIED.getCode());
                resultHolder.setResult(result);
                return resultHolder;
            }
            LogUtil2.logDebug(TAG, "getLockScreenPasswordTypeInner succeed");
             // RpmbResultParam.getResultParamValue turns the parameter into a string; its failure
             // result, not a null check here, decides whether the type could be read.
             final Result2<String> pswTypeResult = RpmbResultParam.getResultParamValue(
                    resultSummary.getResultParam(MethodParamType.LOCK_SCREEN_PWD_TYPE), true);
            if (Result2.isFailure(pswTypeResult)) {
                LogUtil2.logError(TAG, "getLockScreenPasswordTypeInner getResultParamValue failed: " + pswTypeResult.getMessage());
                Result2<Integer> result = Result2.withData(
                        RpmbErrorCodes.RPMB_LOCK_SCREEN_PASSWORD_TYPE_INVALID,
                        RpmbLockScreenPwdType.PASSWORD_UNSPECIFIED.getCode());
                resultHolder.setResult(result);
                return resultHolder;
            }
            String pwdType = pswTypeResult.getData();
            LogUtil2.logDebug(TAG, "getLockScreenPasswordTypeInner pswType=" + pwdType);

            if (TextUtils.isEmpty(pwdType)) {
                LogUtil2.logError(TAG, "getLockScreenPasswordTypeInner pswType is empty");
                Result2<Integer> result = Result2.withData(
                        RpmbErrorCodes.RPMB_LOCK_SCREEN_PASSWORD_TYPE_INVALID,
                        RpmbLockScreenPwdType.PASSWORD_UNSPECIFIED.getCode());
                resultHolder.setResult(result);
                return resultHolder;
            }
            // The parsed value is not checked against RpmbLockScreenPwdType: "2" returns 2, and
            // "9" returns 9, which RpmbLockScreenPwdType.get maps to null. Integer.parseInt does
            // not trim, so " 2" or "abc" throws NumberFormatException, handled below.
            Result2<Integer> result = Result2.success(Integer.parseInt(pwdType));
            resultHolder.setResult(result);
            return resultHolder;
        } catch (NumberFormatException e) {
            LogUtil2.logError(TAG, "getLockScreenPasswordTypeInner NumberFormatException: " + e);
            Result2<Integer> result = Result2.withData(
                    RpmbErrorCodes.RPMB_LOCK_SCREEN_PASSWORD_TYPE_INVALID,
                    RpmbLockScreenPwdType.PASSWORD_UNSPECIFIED.getCode());
            resultHolder.setResult(result);
            return resultHolder;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getLockScreenPasswordTypeInner fail e = " + e);
            Result2<Integer> result = Result2.withData(RpmbErrorCodes.RPMB_SYSTEM_ERROR,
                    RpmbLockScreenPwdType.PASSWORD_UNSPECIFIED.getCode());
            resultHolder.setResult(result);
            return resultHolder;
        }
    }

    /**
     * Records the attempt, then returns the unlock info. isSupportUnlockByLockScreenPwd calls this
     * wrapper, so each support check is also recorded under IS_SUPPORT_UNLOCK_BY_LOCK_SCREEN_PWD.
     */
    public static Result2<RpmbScreenUnlockInfo> getRpmbScreenUnlockInfo(Context context) {
        ResultHolder<RpmbScreenUnlockInfo> resultHolder = getRpmbScreenUnlockInfoInner(context);
        StatisticRecorder.getInstance().record(resultHolder);
        return resultHolder.getResult();
    }

    /**
     * Fetches whether the lock screen can be unlocked by password and how many retries remain.
     * Both the support state and the retry count must be readable even when the state turns out to
     * be unsupported; if either read fails, the result is RPMB_INFO_LOCK_SCREEN_INFO_FAILED.
     */
    public static ResultHolder<RpmbScreenUnlockInfo> getRpmbScreenUnlockInfoInner(
            Context context) {
        LogUtil2.logDebug(TAG, "getRpmbScreenUnlockInfoInner");
        ResultHolder<RpmbScreenUnlockInfo> resultHolder = new ResultHolder<>();
        final MethodType methodType = MethodType.IS_SUPPORT_UNLOCK_BY_LOCK_SCREEN_PWD;
        resultHolder.setMethodType(methodType);
        if (context == null) {
            LogUtil2.logError(TAG, "getRpmbScreenUnlockInfoInner: context is null");
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID));
            return resultHolder;
        }
        try {
            final RpmbCoreRequest request = new RpmbCoreRequest(methodType);
            final byte[] postExecuteRequest = request.toBytes();
             final Result2<RpmbResultSummary> postExecuteResult = RpmbCoreApi.getByMethodType(context,
                    postExecuteRequest, methodType, true);
            // A failed call forwards the core's error; the unlock-info codes below cover only a
            // reply that arrived but could not be read.
            if (Result2.isFailure(postExecuteResult)) {
                LogUtil2.logError(TAG, "getRpmbScreenUnlockInfoInner failed: "
                        + postExecuteResult.getMessage());
                resultHolder.setResult(Result2.failure(postExecuteResult.getError()));
                return resultHolder;
            }
            RpmbResultSummary resultSummary = postExecuteResult.getData();
            if (resultSummary == null) {
                LogUtil2.logDebug(TAG, "getRpmbScreenUnlockInfoInner resultSummary is null");
                resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_INFO_LOCK_STATUS_FAILED));
                return resultHolder;
            }
            LogUtil2.logDebug(TAG, "getRpmbScreenUnlockInfoInner succeed");
            // Created before the parameters are read but returned only on success, so a failed
            // read never exposes a half-filled object.
            RpmbScreenUnlockInfo unlockInfo = new RpmbScreenUnlockInfo();
             final Result2<String> stateResultParamValue = RpmbResultParam.getResultParamValue(
                    resultSummary.getResultParam(MethodParamType.SCREEN_UNLOCK_SUPPORT_STATE), true);
            if (Result2.isFailure(stateResultParamValue)) {
                LogUtil2.logError(TAG, "getRpmbScreenUnlockInfoInner getResultParamValue state failed: " + stateResultParamValue.getMessage());
                resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_INFO_LOCK_SCREEN_INFO_FAILED));
                return resultHolder;
            }
             final Result2<String> retryResultParamValue = RpmbResultParam.getResultParamValue(
                    resultSummary.getResultParam(MethodParamType.SCREEN_UNLOCK_RETRY_COUNT_LEFT), true);
            if (Result2.isFailure(retryResultParamValue)) {
                LogUtil2.logError(TAG, "getRpmbScreenUnlockInfoInner getResultParamValue retryCount failed: " + retryResultParamValue.getMessage());
                resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_INFO_LOCK_SCREEN_INFO_FAILED));
                return resultHolder;
            }
            String state = stateResultParamValue.getData();
            String retryCountLeft = retryResultParamValue.getData();
            LogUtil2.logDebug(TAG, "getRpmbScreenUnlockInfoInner "
                    + "state=" + state + "retryCountLeft= " + retryCountLeft);
            // Note: state equal "1" means lock screen support
             if ("1".equalsIgnoreCase(state)) {
                unlockInfo.setOk(true);
                unlockInfo.setRetryCount(retryCountLeft);
            } else {
                unlockInfo.setOk(false);
            }
            resultHolder.setResult(Result2.success(unlockInfo));
            return resultHolder;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getRpmbScreenUnlockInfoInner fail  e = " + e);
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR));
            return resultHolder;
        }
    }


     /**
      * Records the attempt and returns the raw salt bytes.
      */
     public static Result2<byte[]> getSaltFromRpmb(Context context) {
        ResultHolder<byte[]> resultHolder = getSaltFromRpmbInner(context);
        StatisticRecorder.getInstance().record(resultHolder);
        return resultHolder.getResult();
    }

     /**
      * Reads the salt stored by the core with a request that carries only its method type. The
      * debug logs show the request in hex and only the salt's length, not its bytes.
      */
     public static ResultHolder<byte[]> getSaltFromRpmbInner(Context context) {
        LogUtil2.logDebug(TAG, "getSaltFromRpmbInner");
        ResultHolder<byte[]> resultHolder = new ResultHolder<>();
        final MethodType methodType = MethodType.GET_SALT;
        resultHolder.setMethodType(methodType);
        if (context == null) {
            LogUtil2.logError(TAG, "getSaltFromRpmbInner context is null");
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID));
            return resultHolder;
        }
        try {
            final RpmbCoreRequest request = new RpmbCoreRequest(methodType);
            final byte[] postExecuteRequest = request.toBytes();
            LogUtil2.logDebug(TAG, "getSaltFromRpmbInner binToHex="
                    + CryptoUtils.bytesToHex(postExecuteRequest));
             final Result2<RpmbResultSummary> postExecuteResult = RpmbCoreApi.getByMethodType(context,
                    postExecuteRequest, methodType, true);
            if (Result2.isFailure(postExecuteResult)) {
                LogUtil2.logError(TAG, "getSaltFromRpmbInner RpmbCoreApi.getByMethodType failed: " + postExecuteResult.getMessage());
                resultHolder.setResult(Result2.failure(postExecuteResult.getError()));
                return resultHolder;
            }
            RpmbResultSummary resultSummary = postExecuteResult.getData();
            if (resultSummary == null) {
                LogUtil2.logDebug(TAG, "getSaltFromRpmbInner resultSummary is null");
                resultHolder.setResult(
                        Result2.failure(RpmbErrorCodes.RPMB_INFO_RESULT_SUMMARY_INVALID));
                return resultHolder;
            }
            LogUtil2.logDebug(TAG, "getSaltFromRpmbInner succeed");
            RpmbResultParam saltResultParam =
                    resultSummary.getResultParam(MethodParamType.SALT);
            // A missing SALT parameter and an empty value both give RPMB_INFO_PARSE_RESULT_FAILED,
            // so callers cannot tell the two apart by code.
            if (saltResultParam == null) {
                LogUtil2.logError(TAG, "getSaltFromRpmbInner saltResultParam is null");
                resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_INFO_PARSE_RESULT_FAILED));
                return resultHolder;
            }
             final byte[] saltResultParamBuffer = saltResultParam.getValue();
            if (TypeUtils.isEmptyBytes(saltResultParamBuffer)) {
                LogUtil2.logError(TAG, "getSaltFromRpmbInner saltResultParamBuffer is empty");
                resultHolder.setResult(
                        Result2.failure(RpmbErrorCodes.RPMB_INFO_PARSE_RESULT_FAILED));
                return resultHolder;
            }
            LogUtil2.logDebug(TAG,
                    "getSaltFromRpmbInner salt length=" + saltResultParamBuffer.length);
            // The array is returned as RpmbResultParam.getValue gave it; its length is not checked
            // against any expected salt size.
            resultHolder.setResult(Result2.success(saltResultParamBuffer));
            return resultHolder;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getSaltFromRpmbInner fail e = " + e);
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR));
            return resultHolder;
        }
    }

    /**
     * Records and unwraps the info probe; a true result says only that the core answered.
     */
    public static Result2<Boolean> isScreenLockGetInfoSuccess(Context context) {
        ResultHolder<Boolean> resultHolder = isScreenLockGetInfoSuccessInner(context);
        StatisticRecorder.getInstance().record(resultHolder);
        return resultHolder.getResult();
    }

     /**
      * Probes GET_SCREEN_LOCK_INFO with SOURCE_TYPE 2 and reports TRUE whenever the core returns a
      * non-null summary. No result parameter is inspected, so TRUE says the request went through,
      * not what the lock state is.
      */
     public static ResultHolder<Boolean> isScreenLockGetInfoSuccessInner(Context context) {
        LogUtil2.logDebug(TAG, "isScreenLockGetInfoSuccessInner");
        ResultHolder<Boolean> resultHolder = new ResultHolder<>();
        final MethodType methodType = MethodType.GET_SCREEN_LOCK_INFO;
        resultHolder.setMethodType(methodType);
        if (context == null) {
            LogUtil2.logError(TAG, "isScreenLockGetInfoSuccessInner context is null");
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID));
            return resultHolder;
        }
        try {
            final RpmbCoreRequest request = new RpmbCoreRequest(methodType);
            // SOURCE_TYPE 2 is the same value that modifyPwdInRpmbInner and verifyPwdInRpmbInner
            // send.
            request.putInt(MethodParamType.SOURCE_TYPE, 2);
            byte[] postExecuteRequest = request.toBytes();
             final Result2<RpmbResultSummary> postExecuteResult = RpmbCoreApi.getByMethodType(context,
                    postExecuteRequest, methodType, false);
            if (Result2.isFailure(postExecuteResult)) {
                LogUtil2.logError(TAG, "isScreenLockGetInfoSuccessInner RpmbCoreApi.getByMethodType failed: " + postExecuteResult.getMessage());
                resultHolder.setResult(Result2.failure(postExecuteResult.getError()));
                return resultHolder;
            }
            RpmbResultSummary resultSummary = postExecuteResult.getData();
            if (resultSummary == null) {
                LogUtil2.logDebug(TAG, "isScreenLockGetInfoSuccessInner resultSummary is null");
                resultHolder.setResult(
                        Result2.failure(RpmbErrorCodes.RPMB_LOCK_PASSWORD_SUMMARY_INVALID));
                return resultHolder;
            }
            LogUtil2.logDebug(TAG, "isScreenLockGetInfoSuccessInner succeed");
            resultHolder.setResult(Result2.success(Boolean.TRUE));
            return resultHolder;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "isScreenLockGetInfoSuccessInner fail e = " + e);
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR));
            return resultHolder;
        }
    }

    /**
     * Reduces getRpmbScreenUnlockInfo to a Boolean. Every failure path uses Result2.withData with
     * FALSE: a null context gives RPMB_CONTEXT_PARAM_INVALID, a failed fetch passes its error
     * through, and an exception gives RPMB_SYSTEM_ERROR. It records no statistics entry of its
     * own; only the nested wrapper does.
     */
    public static Result2<Boolean> isSupportUnlockByLockScreenPwd(Context context) {
        LogUtil2.logDebug(TAG, "isSupportUnlockByLockScreenPwd");
        if (context == null) {
            LogUtil2.logError(TAG, "isSupportUnlockByLockScreenPwd context is null");
            return Result2.withData(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID, Boolean.FALSE);
        }
        try {
             final Result2<RpmbScreenUnlockInfo> unlockInfoResult = getRpmbScreenUnlockInfo(context);
            if (Result2.isFailure(unlockInfoResult)) {
                LogUtil2.logError(TAG, "isSupportUnlockByLockScreenPwd getRpmbScreenUnlockInfo failed: " + unlockInfoResult.getMessage());
                return Result2.withData(unlockInfoResult.getError(), Boolean.FALSE);
            }
            RpmbScreenUnlockInfo unlockInfo = unlockInfoResult.getData();
            // Guards against a success result whose data is null; the error forwarded then is
            // whatever that result carries.
            if (unlockInfo == null) {
                LogUtil2.logError(TAG,
                        "isSupportUnlockByLockScreenPwd unlockInfo is null,error code="
                                + unlockInfoResult.getCode());
                return Result2.withData(unlockInfoResult.getError(), Boolean.FALSE);
            }
            // Reached whenever the unlock info was fetched. The info's ok flag carries the
            // support state.
            return Result2.success(unlockInfo.isOk());
        } catch (Exception e) {
            LogUtil2.logError(TAG, "isSupportUnlockByLockScreenPwd fail e = " + e);
            return Result2.withData(RpmbErrorCodes.RPMB_SYSTEM_ERROR, Boolean.FALSE);
        }
    }

    /**
     * Changes the password and, on success, also stores its type through
     * setLockScreenPasswordType. Success means the inner checks passed, so password is non-empty
     * when length() is called. The type call's result is ignored and recorded as a separate
     * statistics entry; only the modify result is returned.
     */
    public static Result2<Boolean> modifyPwdInRpmb(byte[] challenge, String password, Context context) {
        ResultHolder<Boolean> resultHolder = modifyPwdInRpmbInner(challenge, password, context);
        StatisticRecorder.getInstance().record(resultHolder);
        Result2<Boolean> result = resultHolder.getResult();
        if (Result2.isSuccess(result)) {
            // Uses the same rule as the inner method: a six-character string that
            // NumberUtil2.isInteger accepts is stored as code 2, and anything else, including a
            // four-digit PIN such as "1234", is stored as PASSWORD_COMPLEXTYPE, code 4.
            if (password.length() == 6 && NumberUtil2.isInteger(password)) {
                LogUtil2.logDebug(TAG, "modifyPwdInRpmb sixNumberType");
                setLockScreenPasswordType(RpmbLockScreenPwdType.PASSWORD_SIXNUMBERTYPE.getCode(), context);
            } else {
                LogUtil2.logDebug(TAG, "modifyPwdInRpmb complexType");
                setLockScreenPasswordType(RpmbLockScreenPwdType.PASSWORD_COMPLEXTYPE.getCode(), context);
            }
        }
        return result;
    }

     /**
      * Builds a MODIFY_PASSWORD request from the challenge, a password-type code and the password
      * in a 32-byte zero-padded buffer, then sends it with setByMethodType. Success requires a
      * non-null summary whose MODIFY_PWD_RESULT parameter is present and non-empty; its contents
      * are not read further.
      */
     public static ResultHolder<Boolean> modifyPwdInRpmbInner(byte[] challenge, String password, Context context) {
        LogUtil2.logDebug(TAG, "modifyPwdInRpmbInner");
        ResultHolder<Boolean> resultHolder = new ResultHolder<>();
        final MethodType methodType = MethodType.MODIFY_PASSWORD;
        resultHolder.setMethodType(methodType);
        if (context == null) {
            LogUtil2.logError(TAG, "modifyPwdInRpmbInner context is null");
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID));
            return resultHolder;
        }
        // Arguments are checked in the order context, challenge, password, so when several are bad
        // the first one decides the error code.
        if (TypeUtils.isEmptyBytes(challenge)) {
            LogUtil2.logError(TAG, "modifyPwdInRpmbInner challenge is empty");
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_ENTRY_CHALLENGE_INVALID));
            return resultHolder;
        }
        if (TextUtils.isEmpty(password)) {
            LogUtil2.logError(TAG, "modifyPwdInRpmbInner password is empty");
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_LOCK_PASSWORD_PARAM_INVALID));
            return resultHolder;
        }
        try {
             final RpmbCoreRequest request = new RpmbCoreRequest(methodType);
            request.putInt(MethodParamType.SOURCE_TYPE, 2);
            request.putBytes(MethodParamType.CHALLENGE, challenge);
            request.putInt(MethodParamType.MODIFY_PWD_INFO_TYPE,
                    1);
            // The type sent here must agree with the one modifyPwdInRpmb stores afterwards; the
            // literal 4 below equals PASSWORD_COMPLEXTYPE's code.
            if (password.length() == 6 && NumberUtil2.isInteger(password)) {
                request.putInt(MethodParamType.PWD_TYPE,
                        RpmbLockScreenPwdType.PASSWORD_SIXNUMBERTYPE.getCode());
            } else {
                request.putInt(MethodParamType.PWD_TYPE,
                        4);
            }
            // Encoding happens inside the try, so a password longer than 32 bytes once encoded
            // ends as RPMB_SYSTEM_ERROR instead of escaping as an exception.
            byte[] passwordBuffer = toPasswordBuffer(password);
            request.putBytes(MethodParamType.MODIFY_PWD_BUFFER, passwordBuffer);
            final byte[] postExecuteRequest = request.toBytes();
             final Result2<RpmbResultSummary> postExecuteResult = RpmbCoreApi.setByMethodType(context,
                    postExecuteRequest, methodType, false);
            if (Result2.isFailure(postExecuteResult)) {
                LogUtil2.logError(TAG, "modifyPwdInRpmbInner RpmbCoreApi.setByMethodType failed: " + postExecuteResult.getMessage());
                resultHolder.setResult(Result2.failure(postExecuteResult.getError()));
                return resultHolder;
            }
            RpmbResultSummary resultSummary = postExecuteResult.getData();
            if (resultSummary == null) {
                LogUtil2.logError(TAG, "modifyPwdInRpmbInner resultSummary is null");
                resultHolder.setResult(
                        Result2.failure(RpmbErrorCodes.RPMB_LOCK_PASSWORD_SUMMARY_INVALID));
                return resultHolder;
            }
            final MethodParamType resultParamType = MethodParamType.MODIFY_PWD_RESULT;
             final RpmbResultParam resultParam = resultSummary.getResultParam(resultParamType);
            // A missing MODIFY_PWD_RESULT and an empty one both give
            // RPMB_ENTRY_MODIFY_LOCK_PASSWORD_FAILED.
            if (resultParam == null) {
                LogUtil2.logError(TAG,
                        "modifyPwdInRpmbInner resultParam is null, methodType = "
                                + methodType + ",resultParamType:" + resultParamType);
                resultHolder.setResult(
                        Result2.failure(RpmbErrorCodes.RPMB_ENTRY_MODIFY_LOCK_PASSWORD_FAILED));
                return resultHolder;
            }
             final byte[] resultParamBuffer = resultParam.getValue();
            if (TypeUtils.isEmptyBytes(resultParamBuffer)) {
                LogUtil2.logError(TAG, "modifyPwdInRpmbInner resultParamBuffer is empty");
                resultHolder.setResult(
                        Result2.failure(RpmbErrorCodes.RPMB_ENTRY_MODIFY_LOCK_PASSWORD_FAILED));
                return resultHolder;
            }
            LogUtil2.logDebug(TAG, "modifyPwdInRpmbInner succeed");
            resultHolder.setResult(Result2.success(Boolean.TRUE));
            return resultHolder;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "modifyPwdInRpmbInner fail e = " + e);
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR));
            return resultHolder;
        }
    }

    /**
     * Records and unwraps the type update; modifyPwdInRpmb calls it after a successful change.
     */
    public static Result2<Boolean> setLockScreenPasswordType(int pwdType, Context context) {
        LogUtil2.logDebug(TAG, "setLockScreenPasswordType pwdType=" + pwdType);
        ResultHolder<Boolean> resultHolder = setLockScreenPasswordTypeInner(pwdType, context);
        StatisticRecorder.getInstance().record(resultHolder);
        return resultHolder.getResult();
    }

     /**
      * Writes the given code as LOCK_SCREEN_PWD_TYPE without checking it against
      * RpmbLockScreenPwdType, so any int, for example 6 or -1, is sent unchanged. Success means a
      * non-null summary; nothing in it is read.
      */
     public static ResultHolder<Boolean> setLockScreenPasswordTypeInner(int pwdType, Context context) {
        LogUtil2.logDebug(TAG, "setLockScreenPasswordTypeInner pwdType=" + pwdType);
        ResultHolder<Boolean> resultHolder = new ResultHolder<>();
        final MethodType methodType = MethodType.SET_LOCK_SCREEN_PWD_TYPE;
        resultHolder.setMethodType(methodType);
        if (context == null) {
            LogUtil2.logError(TAG, "setLockScreenPasswordTypeInner context is null");
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID));
            return resultHolder;
        }
        try {
            final RpmbCoreRequest request = new RpmbCoreRequest(methodType);
            request.putInt(MethodParamType.LOCK_SCREEN_PWD_TYPE, pwdType);
            byte[] postExecuteRequest = request.toBytes();
            LogUtil2.logDebug(TAG, "binToHex=" + CryptoUtils.bytesToHex(postExecuteRequest));
            final Result2<RpmbResultSummary> postExecuteResult = RpmbCoreApi.setByMethodType(context,
                    postExecuteRequest, methodType, true);
            if (Result2.isFailure(postExecuteResult)) {
                LogUtil2.logError(TAG, "setLockScreenPasswordTypeInner RpmbCoreApi.setByMethodType failed: " + postExecuteResult.getMessage());
                resultHolder.setResult(Result2.failure(postExecuteResult.getError()));
                return resultHolder;
            }
            RpmbResultSummary resultSummary = postExecuteResult.getData();
            if (resultSummary == null) {
                LogUtil2.logError(TAG, "setLockScreenPasswordTypeInner resultSummary is null");
                resultHolder.setResult(
                        Result2.failure(RpmbErrorCodes.RPMB_ENTRY_SET_PASSWORD_TYPE_FAILED));
                return resultHolder;
            }
            LogUtil2.logDebug(TAG, "setLockScreenPasswordTypeInner succeed");
            resultHolder.setResult(Result2.success(Boolean.TRUE));
            return resultHolder;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "setLockScreenPasswordTypeInner fail e = " + e);
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR));
            return resultHolder;
        }
    }

     /**
      * Records and unwraps. A successful Result2 may still hold a ret whose ok flag is false, so
      * callers must check that flag as well.
      */
     public static Result2<RpmbVerifyLockScreenPwdRet> verifyLockScreenAndGetUnlockCipher(
            Context context, byte[] verifyPassword) {
        ResultHolder<RpmbVerifyLockScreenPwdRet> resultHolder =
                verifyLockScreenAndGetUnlockCipherInner(context, verifyPassword);
        StatisticRecorder.getInstance().record(resultHolder);
        return resultHolder.getResult();
    }

     /**
      * Sends the candidate password bytes as VERIFY_PASSWORD and reads SCREEN_UNLOCK_VERIFY_STATE
      * from the summary. A wrong password is not a Result2 failure: it returns success with ok
      * false and no retry count or cipher. Only when the state is 1 are the retry count and
      * CIPHER_TEXT read, and the cipher is returned Base64-encoded.
      */
     public static ResultHolder<RpmbVerifyLockScreenPwdRet> verifyLockScreenAndGetUnlockCipherInner(
            Context context, byte[] verifyPassword) {
        LogUtil2.logDebug(TAG, "verifyLockScreenAndGetUnlockCipherInner");
        ResultHolder<RpmbVerifyLockScreenPwdRet> resultHolder = new ResultHolder<>();
        final MethodType methodType = MethodType.VERIFY_LOCK_SCREEN_PWD;
        resultHolder.setMethodType(methodType);
        if (context == null) {
            LogUtil2.logError(TAG, "verifyLockScreenAndGetUnlockCipherInner context is null");
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID));
            return resultHolder;
        }
        if (TypeUtils.isEmptyBytes(verifyPassword)) {
            LogUtil2.logError(TAG, "verifyLockScreenAndGetUnlockCipherInner verifyPassword is empty");
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_VERIFY_PASSWORD_PARAM_INVALID));
            return resultHolder;
        }
        try {
         final RpmbCoreRequest request = new RpmbCoreRequest(methodType);
         request.putBytes(MethodParamType.VERIFY_PASSWORD, verifyPassword);
        byte[] postExecuteRequest = request.toBytes();
        // Only the length is logged; the request itself holds the password bytes.
        LogUtil2.logDebug(TAG, "binToHex length=" + postExecuteRequest.length);
         final Result2<RpmbResultSummary> postExecuteResult = RpmbCoreApi.getByMethodType(context,
                postExecuteRequest, methodType, true);
        if (Result2.isFailure(postExecuteResult)) {
            LogUtil2.logError(TAG, "verifyLockScreenAndGetUnlockCipherInner RpmbCoreApi.getByMethodType failed: " + postExecuteResult.getMessage());
            resultHolder.setResult(Result2.failure(postExecuteResult.getError()));
            return resultHolder;
        }
        RpmbResultSummary resultSummary = postExecuteResult.getData();
        if (resultSummary == null) {
            LogUtil2.logDebug(TAG, "verifyLockScreenAndGetUnlockCipherInner resultSummary is null");
            resultHolder.setResult(
                    Result2.failure(RpmbErrorCodes.RPMB_VERIFY_SUMMARY_PARAM_INVALID));
            return resultHolder;
        }
         final RpmbResultParam stateResultParam = resultSummary.getResultParam(MethodParamType.SCREEN_UNLOCK_VERIFY_STATE);
        if (stateResultParam == null) {
            LogUtil2.logError(TAG,
                    "verifyLockScreenAndGetUnlockCipherInner resultParam is null");
            resultHolder.setResult(
                    Result2.failure(RpmbErrorCodes.RPMB_VERIFY_PARSE_RESULT_FAILED));
            return resultHolder;
        }
         final byte[] stateResultParamBuffer = stateResultParam.getValue();
        if (TypeUtils.isEmptyBytes(stateResultParamBuffer)) {
            LogUtil2.logError(TAG,
                    "verifyLockScreenAndGetUnlockCipherInner resultParamBuffer is empty");
            resultHolder.setResult(
                    Result2.failure(RpmbErrorCodes.RPMB_VERIFY_PARSE_RESULT_FAILED));
            return resultHolder;
        }
        // TypeUtils.bytesToInt turns the state buffer into the int compared with 1 below; any
        // other value, 0 included, counts as a failed verification.
        int verifyState = TypeUtils.bytesToInt(stateResultParamBuffer);
        LogUtil2.logDebug(TAG,
                "verifyLockScreenAndGetUnlockCipherInner verifyState =" + verifyState);
        RpmbVerifyLockScreenPwdRet ret = new RpmbVerifyLockScreenPwdRet();
        // Note that the value 1 means that the password verification is successful
        if (1 != verifyState) {
            ret.setOk(false);
            LogUtil2.logDebug(TAG,
                    "verifyLockScreenAndGetUnlockCipherInner verifyState fail");
            resultHolder.setResult(Result2.success(ret));
            return resultHolder;
        }
        ret.setOk(true);
        LogUtil2.logDebug(TAG,
                "verifyLockScreenAndGetUnlockCipherInner verifyState succeed");
        // Fetched here but read only after the retry count, so a retry-count failure returns
        // before the cipher is used.
        RpmbResultParam cipherResultParam =
                resultSummary.getResultParam(MethodParamType.CIPHER_TEXT);

         Result2<String> retryCountLeftResult = RpmbResultParam.getResultParamValue(resultSummary.getResultParam(MethodParamType.SCREEN_UNLOCK_RETRY_COUNT_LEFT), true);
        if (Result2.isFailure(retryCountLeftResult)) {
            LogUtil2.logError(TAG, "verifyLockScreenAndGetUnlockCipherInner getResultParamValue retryCount failed: " + retryCountLeftResult.getMessage());
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_VERIFY_PARSE_RESULT_FAILED));
            return resultHolder;
        }
        // ok is already true at this point; if a later step fails, ret is dropped and the holder
        // gets a failure instead.
        ret.setRetryCount(retryCountLeftResult.getData());
         final byte[] cipherResultParamBuffer = cipherResultParam.getValue();
        if (TypeUtils.isEmptyBytes(cipherResultParamBuffer)) {
            LogUtil2.logError(TAG,
                    "verifyLockScreenAndGetUnlockCipherInner cipherResultParamBuffer is empty");
            resultHolder.setResult(
                    Result2.failure(RpmbErrorCodes.RPMB_VERIFY_PARSE_RESULT_FAILED));
            return resultHolder;
        }
        // Base64 lets the binary cipher be carried as a String in RpmbVerifyLockScreenPwdRet; only
        // its encoded length is logged.
        String unlockCipher = Base64Util.encodeBase64(cipherResultParamBuffer);

        ret.setUnlockCipher(unlockCipher);
        LogUtil2.logDebug(TAG,
                "verifyLockScreenAndGetUnlockCipherInner result length = " + unlockCipher.length());
        resultHolder.setResult(Result2.success(ret));
        return resultHolder;
    }  catch (Exception e) {
            LogUtil2.logError(TAG, "verifyLockScreenAndGetUnlockCipherInner fail e = " + e);
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR));
            return resultHolder;
        }
    }

    /**
     * Records and unwraps the token check; the returned bytes are the CHALLENGE parameter from the
     * core.
     */
    public static Result2<byte[]> verifyPwdInRpmb(byte[] token, Context context) {
        ResultHolder<byte[]> resultHolder = verifyPwdInRpmbInner(token, context);
        StatisticRecorder.getInstance().record(resultHolder);
        return resultHolder.getResult();
    }

     /**
      * Sends the token as VERIFY_PWD_BUFFER with SOURCE_TYPE 2 and VERIFY_PWD_TYPE 8 through
      * setByMethodType, and returns the CHALLENGE bytes from the summary. These come under the
      * same MethodParamType.CHALLENGE that modifyPwdInRpmbInner writes into its request, so this
      * result has the form modifyPwdInRpmb takes as its challenge argument.
      */
     public static ResultHolder<byte[]> verifyPwdInRpmbInner(byte[] token, Context context) {
        LogUtil2.logDebug(TAG, "verifyPwdInRpmbInner");
        ResultHolder<byte[]> resultHolder = new ResultHolder<>();
        final MethodType methodType = MethodType.VERIFY_PASSWORD;
        resultHolder.setMethodType(methodType);
        if (context == null) {
            LogUtil2.logError(TAG, "verifyPwdInRpmbInner context is null");
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID));
            return resultHolder;
        }
        if (TypeUtils.isEmptyBytes(token)) {
            LogUtil2.logError(TAG, "verifyPwdInRpmbInner token is empty");
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_VERIFY_TOKEN_PARAM_INVALID));
            return resultHolder;
        }
        try {
            final RpmbCoreRequest request = new RpmbCoreRequest(methodType);
            request.putInt(MethodParamType.SOURCE_TYPE, 2);
            request.putInt(MethodParamType.VERIFY_PWD_TYPE,
                    8);
            request.putBytes(MethodParamType.VERIFY_PWD_BUFFER, token);
            final byte[] postExecuteRequest = request.toBytes();
            final Result2<RpmbResultSummary> postExecuteResult = RpmbCoreApi.setByMethodType(context,
                    postExecuteRequest, methodType, false);
            if (Result2.isFailure(postExecuteResult)) {
                LogUtil2.logError(TAG, "verifyPwdInRpmbInner RpmbCoreApi.setByMethodType failed: "
                        + postExecuteResult.getMessage());
                resultHolder.setResult(Result2.failure(postExecuteResult.getError()));
                return resultHolder;
            }
            RpmbResultSummary resultSummary = postExecuteResult.getData();
            if (resultSummary == null) {
                LogUtil2.logError(TAG, "verifyPwdInRpmbInner resultSummary is null");
                resultHolder.setResult(
                        Result2.failure(RpmbErrorCodes.RPMB_VERIFY_SUMMARY_PARAM_INVALID));
                return resultHolder;
            }
            final MethodParamType resultParamType = MethodParamType.CHALLENGE;
             final RpmbResultParam resultParam = resultSummary.getResultParam(resultParamType);
            // A missing challenge and an empty one both give RPMB_VERIFY_PARSE_RESULT_FAILED, so a
            // success always carries bytes that passed the TypeUtils.isEmptyBytes check.
            if (resultParam == null) {
                LogUtil2.logError(TAG,
                        "verifyPwdInRpmbInner resultParam is null, methodType = "
                                + methodType + ",resultParamType:" + resultParamType);
                resultHolder.setResult(
                        Result2.failure(RpmbErrorCodes.RPMB_VERIFY_PARSE_RESULT_FAILED));
                return resultHolder;
            }
             final byte[] resultParamBuffer = resultParam.getValue();
            if (TypeUtils.isEmptyBytes(resultParamBuffer)) {
                LogUtil2.logError(TAG, "verifyPwdInRpmbInner challengeBuffer is empty");
                resultHolder.setResult(
                        Result2.failure(RpmbErrorCodes.RPMB_VERIFY_PARSE_RESULT_FAILED));
                return resultHolder;
            }
            resultHolder.setResult(Result2.success(resultParamBuffer));
            return resultHolder;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "verifyPwdInRpmbInner fail e = " + e);
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR));
            return resultHolder;
        }
    }

}
