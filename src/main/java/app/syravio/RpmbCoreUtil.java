/*
 * Sends encoded command buffers through RpmbCommandProcessor and decodes the replies with
 * RpmbResponse, gated on a one-time migration of a record into the RPMB partition. callRpmbMethod
 * confirms the migration, either by running it or only by querying it, then executes the command
 * and parses the reply. Migration takes an RpmbData from a provider Bundle or from zero-filled
 * defaults, hashes it, and sends MOVE_DATA_TO_RPMB. On success it stores a flag in KvUtil that
 * lets later queries skip the partition. The synchronized methods share the class lock, so the
 * check and the move cannot interleave across threads. Failures from inner calls are rewrapped
 * with their code and message.
 */
package app.syravio;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.rpmb.api.dto.RpmbData;
import com.coloros.findmyphone.rpmb.core.core.MethodParamType;
import com.coloros.findmyphone.rpmb.core.core.MethodType;

import app.prefs.KvUtil;
import app.result.Result2;
import app.util2.BuildVersionUtils;
import app.util2.CryptoUtils;
import app.util2.DigestUtils;
import app.util2.TypeUtils;
import app.thread.HandlerThreadManager;
import app.reserve.ProviderCaller;
import errors.RpmbErrorCodes;
import find.log.LogUtil2;

public class RpmbCoreUtil {
    /**
     * Preference key that holds the string "true" once moveDataToRpmb2 has succeeded;
     * hasMovedDataToRpmb reads it.
     */
    private static final String KEY_MOVE_DATA_TO_RPMB = "key_has_move_data_to_rpmb";
    private static final String TAG = "RpmbCoreUtil";

    /**
     * Alias of checkMoveDataToRpmb that returns the raw Result2 type; despite the name, it may run
     * the migration, not just test for it.
     */
    public static Result2 checkIfNeedMoveDataToRpmb(Context context) {
        return checkMoveDataToRpmb(context);
    }

    /**
     * Runs one encoded command after confirming the migration. With needCheckMoveDataToRemote true
     * it may perform the migration itself, and if that fails or reports false it also queues a
     * background retry before failing. With false it only asks whether the migration is done,
     * fails with RPMB_CORE_DATA_NOT_MOVED if not, and never migrates. type appears only in log
     * lines; the command sent is whatever params encode. On success the parsed summary is returned
     * as is, without isMethodExecuteSuccess, so the caller must check the method type and
     * execution status itself.
     */
    public static Result2<RpmbResponse.RpmbResultSummary> callRpmbMethod(Context context, byte[] params, MethodType type, boolean needCheckMoveDataToRemote) {
        if (context == null) {
            LogUtil2.logError(TAG, "callRpmbMethodWithSummary context is null");
            return Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID);
        }
        // Everything in this block, including the unchecked casts of getData(), is covered by the
        // catch at the bottom, which maps any exception to RPMB_SYSTEM_ERROR.
        try {
            LogUtil2.logDebug(TAG, "callRpmbMethod methodType = " + type);
            if (needCheckMoveDataToRemote) {
                Result2 checkMoveResult = checkIfNeedMoveDataToRpmb(context);
                if (Result2.isFailure(checkMoveResult)) {
                    // The synchronous attempt has already run once; the posted task tries again on
                    // the handler thread, and its outcome is only logged.
                    postCheckMoveDataToRpmb(context);
                    LogUtil2.logError(TAG, "callRpmbMethod checkIfNeedMoveDataToRpmb failed: " + checkMoveResult.getMessage());
                    // A new FindError carries the same code and message because the inner
                    // failure's type parameter differs from this method's return type.
                    return Result2.failure(new FindError(checkMoveResult.getCode(), checkMoveResult.getMessage()));
                }
                Boolean checkMoveResultData = (Boolean) checkMoveResult.getData();
                if (checkMoveResultData == null || !checkMoveResultData) {
                    postCheckMoveDataToRpmb(context);
                    LogUtil2.logError(TAG, "callRpmbMethod checkMoveDataToRpmb is false");
                    return Result2.failure(RpmbErrorCodes.RPMB_CORE_MOVE_DATA_FAILED);
                }
            } else {
                Result2 hasMovedResult = hasMovedDataToRpmb();
                if (Result2.isFailure(hasMovedResult)) {
                    LogUtil2.logError(TAG, "callRpmbMethodWithSummary hasMovedDataToRpmb failed: " + hasMovedResult.getMessage());
                    return Result2.failure(new FindError(hasMovedResult.getCode(), hasMovedResult.getMessage()));
                }
                Boolean hasMovedResultData = (Boolean) hasMovedResult.getData();
                if (hasMovedResultData == null || !hasMovedResultData) {
                    return Result2.failure(RpmbErrorCodes.RPMB_CORE_DATA_NOT_MOVED);
                }
            }
            Result2 resultData = RpmbCommandProcessor.getInstance().processCmdV2(params);
            if (Result2.isFailure(resultData)) {
                LogUtil2.logError(TAG, "callRpmbMethodWithSummary processCmdV2 failed: " + resultData.getMessage());
                return Result2.failure(new FindError(resultData.getCode(), resultData.getMessage()));
            }
            byte[] responseData = (byte[]) resultData.getData();
            if (responseData == null) {
                LogUtil2.logError(TAG, "callRpmbMethodWithSummary resultData.getData() is null");
                return Result2.failure(RpmbErrorCodes.RPMB_CORE_PARSE_RESULT_FAILED);
            }
            Result2<RpmbResponse.RpmbResultSummary> parseResult = RpmbResponse.parse(responseData);
            if (Result2.isFailure(parseResult)) {
                LogUtil2.logError(TAG, "callRpmbMethodWithSummary parse failed: " + parseResult.getMessage());
                // A failed parse can still carry a partial summary; its raw output bytes are
                // logged as hex before the failure is returned.
                RpmbResponse.RpmbResultSummary resultSummary = parseResult.getData();
                if (resultSummary != null) {
                    byte[] orgOutputBytesV2 = resultSummary.getOrgOutputBytes();
                    if (orgOutputBytesV2 != null && orgOutputBytesV2.length > 0) {
                        LogUtil2.logError(TAG, "callRpmbMethodWithSummary error orgOutputBytes hex: " + CryptoUtils.bytesToHex(orgOutputBytesV2));
                    }
                }
                return Result2.failure(new FindError(parseResult.getCode(), parseResult.getMessage()));
            }
            return parseResult;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "callRpmbMethod methodType:" + type + ",e = " + e);
            return Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR);
        }
    }

    /**
     * Ensures the migration has happened: it returns success(true) if the data is already moved,
     * and otherwise runs moveDataToRpmb2 once. Being static synchronized, it holds the class lock
     * that hasMovedDataToRpmb and moveDataToRpmb2 also take (reentrantly here). A second thread
     * therefore waits, then sees the flag written by the first. It never returns success(false); a
     * false move result becomes RPMB_CORE_MOVE_DATA_FAILED.
     */
    public static synchronized Result2<Boolean> checkMoveDataToRpmb(Context context) {
        if (context == null) {
            LogUtil2.logDebug(TAG, "checkMoveDataToRpmb context is null");
            return Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID);
        }
        Result2 hasMovedResult = hasMovedDataToRpmb();
        // A failed query of the partition stops here without attempting the move.
        if (Result2.isFailure(hasMovedResult)) {
            LogUtil2.logError(TAG, "checkIfNeedMoveDataToRpmb hasMovedDataToRpmb failed: " + hasMovedResult.getMessage());
            return Result2.failure(new FindError(hasMovedResult.getCode(), hasMovedResult.getMessage()));
        }
        Boolean hasMovedResultData = (Boolean) hasMovedResult.getData();
        if (hasMovedResultData != null && hasMovedResultData) {
            return Result2.success(true);
        }
        Result2 moveResult = moveDataToRpmb2(context);
        if (Result2.isFailure(moveResult)) {
            LogUtil2.logError(TAG, "checkIfNeedMoveDataToRpmb moveDataToRpmb failed: " + moveResult.getMessage());
            return Result2.failure(new FindError(moveResult.getCode(), moveResult.getMessage()));
        }
        Boolean moveResultData = (Boolean) moveResult.getData();
        if (moveResultData != null && moveResultData) {
            return Result2.success(true);
        }
        LogUtil2.logDebug(TAG, "checkMoveDataToRpmb moveDataToRpmb result is false");
        return Result2.failure(RpmbErrorCodes.RPMB_CORE_MOVE_DATA_FAILED);
    }

    /**
     * Supplies the record to migrate and never returns a failure. When
     * BuildVersionUtils.isAtLeastP() holds, it asks the provider, with one retry. If that fails,
     * or on older builds, it falls back to defaults: lock-dead state 1 and zero strings of fixed
     * widths, for example 41 zeros for the unique id.
     */
    public static Result2<RpmbData> getRpmbData(Context context) {
        RpmbData rpmbData = null;
        if (BuildVersionUtils.isAtLeastP()) {
            Result2 rpmbDataResult = getRpmbDataFromOldPartitionWithRetry(context);
            if (!Result2.isFailure(rpmbDataResult)) {
                rpmbData = (RpmbData) rpmbDataResult.getData();
            } else {
                LogUtil2.logError(TAG, "getRpmbData getRpmbDataFromOldPartitionWithRetry failed: " + rpmbDataResult.getMessage());
                LogUtil2.logDebug(TAG, "getRpmbData using default data due to old partition failure");
            }
        }
        if (rpmbData == null) {
            LogUtil2.logDebug(TAG, "getRpmbData creating default RpmbData");
            rpmbData = new RpmbData();
            rpmbData.setLockdeadState(1);
            rpmbData.setUniqueId(createZeroPaddedString(41));
            rpmbData.setImei("000000000000000");
            rpmbData.setSsoid(createZeroPaddedString(38));
            rpmbData.setAccountName(createZeroPaddedString(100));
            rpmbData.setAesKey(createZeroPaddedString(32));
        }
        return Result2.success(rpmbData);
    }

    /**
     * Calls ProviderCaller.callProviderForBundle with the method name getDataToRpmb and no
     * argument or extras, then converts the Bundle with parseRpmbDataFromBundle; a null Bundle
     * becomes RPMB_CORE_PARSE_BUNDLE_FAILED.
     */
    public static Result2<RpmbData> getRpmbDataFromOldPartition(Context context) {
        LogUtil2.logDebug(TAG, "getDataToRpmb in at least isP");
        if (context == null) {
            LogUtil2.logError(TAG, "getRpmbDataFromOldPartition context is null");
            return Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID);
        }
        Bundle resultBundle = ProviderCaller.callProviderForBundle(context, "getDataToRpmb", null, null);
        if (resultBundle != null) {
            Result2 parseResult = parseRpmbDataFromBundle(resultBundle);
            if (Result2.isFailure(parseResult)) {
                LogUtil2.logError(TAG, "getRpmbDataFromOldPartition parseRpmbDataFromBundle failed: " + parseResult.getMessage());
                return Result2.failure(new FindError(parseResult.getCode(), parseResult.getMessage()));
            }
            RpmbData rpmbData = (RpmbData) parseResult.getData();
            return Result2.success(rpmbData);
        }
        LogUtil2.logError(TAG, "getRpmbDataFromOldPartition resultBundle is null, cannot get data from old partition");
        return Result2.failure(RpmbErrorCodes.RPMB_CORE_PARSE_BUNDLE_FAILED);
    }

    /**
     * Makes at most two back-to-back attempts with no delay; only the second attempt's failure is
     * returned, and the first's is just logged.
     */
    public static Result2<RpmbData> getRpmbDataFromOldPartitionWithRetry(Context context) {
        Result2<RpmbData> result = getRpmbDataFromOldPartition(context);
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "getRpmbDataFromOldPartitionWithRetry first attempt failed: " + result.getMessage());
            result = getRpmbDataFromOldPartition(context);
            if (Result2.isFailure(result)) {
                LogUtil2.logError(TAG, "getRpmbDataFromOldPartitionWithRetry second attempt failed: " + result.getMessage());
                return Result2.failure(new FindError(result.getCode(), result.getMessage()));
            } else {
                return result;
            }
        } else {
            return result;
        }
    }

    /**
     * Returns length copies of '0' by formatting the number 0 with %0Nd; for example, length 5
     * gives "00000", and a length of zero or less gives null.
     */
    public static String createZeroPaddedString(int length) {
        if (length > 0) {
            return String.format("%0" + length + "d", 0);
        }
        return null;
    }

    /**
     * Reports whether the migration is done. Unless the stored flag short-circuits, it sends a
     * GET_RPMB_VALUE request for the UPDATE_DATA entry and checks that the reply names the same
     * method and executed. It then reads that entry's buffer as an int: 1 means moved, and any
     * other value gives success(false). A true answer from the partition is not written to KvUtil
     * here; only moveDataToRpmb2 stores the flag, so later calls query again.
     */
    public static synchronized Result2<Boolean> hasMovedDataToRpmb() {
        // A stored "true" flag short-circuits the query to the RPMB partition
        String rpmbFlag = KvUtil.getString(KEY_MOVE_DATA_TO_RPMB, "");
        // Boolean.parseBoolean accepts only "true", ignoring case, so any other stored text falls
        // through to the partition query.
        if (!TextUtils.isEmpty(rpmbFlag) && Boolean.parseBoolean(rpmbFlag)) {
            LogUtil2.logDebugRemote(TAG, "hasMovedDataToRpmb sHasMovedDataToRpmb is true");
            return Result2.success(true);
        }
        RpmbCoreRequest coreRequest = new RpmbCoreRequest(MethodType.GET_RPMB_VALUE);
        MethodParamType keyUpdateData = MethodParamType.UPDATE_DATA;
        // The parameter's value is just the enum constant's name; the reply entry is looked up
        // under the same key with getResultParam below.
        coreRequest.addStringParam(keyUpdateData, keyUpdateData.name());
        byte[] params = coreRequest.buildBuffer();
        try {
            Result2 resultData = RpmbCommandProcessor.getInstance().processCmdV2(params);
            if (Result2.isFailure(resultData)) {
                LogUtil2.logError(TAG, "hasMovedDataToRpmb processCmdV2 failed: " + resultData.getMessage());
                return Result2.failure(new FindError(resultData.getCode(), resultData.getMessage()));
            }
            byte[] responseData = (byte[]) resultData.getData();
            if (responseData == null) {
                LogUtil2.logError(TAG, "hasMovedDataToRpmb resultData.getData() is null");
                return Result2.failure(RpmbErrorCodes.RPMB_CORE_PARSE_RESULT_FAILED);
            }
            Result2<RpmbResponse.RpmbResultSummary> parseResult = RpmbResponse.parse(responseData);
            if (Result2.isFailure(parseResult)) {
                LogUtil2.logError(TAG, "hasMovedDataToRpmb parse failed: " + parseResult.getMessage());
                return Result2.failure(new FindError(parseResult.getCode(), parseResult.getMessage()));
            }
            RpmbResponse.RpmbResultSummary resultSummary = parseResult.getData();
            if (resultSummary == null) {
                LogUtil2.logError(TAG, "hasMovedDataToRpmb resultSummary is null");
                return Result2.failure(RpmbErrorCodes.RPMB_CORE_PARSE_RESULT_FAILED);
            }
            Result2 successResult = isMethodExecuteSuccess(resultSummary, MethodType.GET_RPMB_VALUE);
            if (Result2.isFailure(successResult)) {
                LogUtil2.logError(TAG, "hasMovedDataToRpmb isMethodExecuteSuccess failed: " + successResult.getMessage());
                return Result2.failure(new FindError(successResult.getCode(), successResult.getMessage()));
            }
            Boolean successData = (Boolean) successResult.getData();
            if (successData == null || !successData) {
                LogUtil2.logError(TAG, "hasMovedDataToRpmb isMethodExecuteSuccess is false");
                return Result2.failure(RpmbErrorCodes.RPMB_CORE_METHOD_EXEC_FAILED);
            }
            RpmbResponse.RpmbResultParam resultParam = resultSummary.getResultParam(keyUpdateData);
            if (resultParam == null) {
                LogUtil2.logError(TAG, "hasMovedDataToRpmb resultParam is null");
                return Result2.failure(RpmbErrorCodes.RPMB_CORE_RESULT_PARAM_NULL);
            }
            byte[] resultParamBuffer = resultParam.getBuffer();
            if (TypeUtils.isEmptyBytes(resultParamBuffer)) {
                LogUtil2.logError(TAG, "hasMovedDataToRpmb resultParamBuffer is empty");
                return Result2.failure(RpmbErrorCodes.RPMB_CORE_RESULT_BUFFER_EMPTY);
            }
            // TypeUtils.bytesToInt decides how the buffer maps to an int; only 1 counts as moved,
            // so a value of 0 yields success(false) rather than a failure.
            int result = TypeUtils.bytesToInt(resultParamBuffer);
            LogUtil2.logDebug(TAG, "hasMovedDataToRpmb result = " + result);
            return Result2.success(result == 1);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "hasMovedDataToRpmb e = " + e);
            return Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR);
        }
    }

    /**
     * Checks a parsed reply against the expected method. A null summary, a null expected type, a
     * missing or different reply type (compared by getCode, not identity) and a false isExeSuccess
     * each give their own failure code. It returns success only with true, never success(false).
     */
    public static Result2<Boolean> isMethodExecuteSuccess(RpmbResponse.RpmbResultSummary resultSummary, MethodType methodType) {
        LogUtil2.logDebugRemote(TAG, "isMethodExecuteSuccess methodType = " + methodType);
        if (resultSummary == null) {
            LogUtil2.logError(TAG, "isMethodExecuteSuccess resultSummary is null methodType = " + methodType);
            return Result2.failure(RpmbErrorCodes.RPMB_CORE_RESULT_SUMMARY_INVALID);
        }
        if (methodType == null) {
            LogUtil2.logError(TAG, "isMethodExecuteSuccess methodType is null methodType = " + methodType);
            return Result2.failure(RpmbErrorCodes.RPMB_CORE_METHOD_TYPE_INVALID);
        }
        MethodType resultMethodType = resultSummary.getMethodType();
        if (resultMethodType == null) {
            LogUtil2.logError(TAG, "isMethodExecuteSuccess resultMethodType is null methodType = " + methodType);
            return Result2.failure(RpmbErrorCodes.RPMB_CORE_METHOD_TYPE_MISMATCH);
        }
        if (resultMethodType.getCode() != methodType.getCode()) {
            LogUtil2.logError(TAG, "isMethodExecuteSuccess resultMethodType = " + resultMethodType + ", methodType = " + methodType);
            return Result2.failure(RpmbErrorCodes.RPMB_CORE_METHOD_TYPE_MISMATCH);
        }
        boolean isExeSuccess = resultSummary.isExeSuccess();
        if (isExeSuccess) {
            return Result2.success(true);
        }
        LogUtil2.logError(TAG, "isMethodExecuteSuccess isExeSuccess = false methodType = " + methodType);
        return Result2.failure(RpmbErrorCodes.RPMB_CORE_METHOD_EXEC_FAILED);
    }

    /**
     * Performs the migration: it builds the record with getRpmbData, hashes its toString() with
     * SHA-256, and sends a MOVE_DATA_TO_RPMB request carrying the hash and each field. Only a
     * reply that matches the method and reports execution success writes the "true" flag to
     * KvUtil. Every other path returns a failure and leaves the flag unset, so a later check will
     * try again.
     */
    public static synchronized Result2<Boolean> moveDataToRpmb2(Context context) {
        LogUtil2.logDebug(TAG, "moveDataToRpmb()");
        Result2 rpmbDataResult = getRpmbData(context);
        if (Result2.isFailure(rpmbDataResult)) {
            LogUtil2.logError(TAG, "moveDataToRpmb getRpmbData failed: " + rpmbDataResult.getMessage());
            return Result2.failure(new FindError(rpmbDataResult.getCode(), rpmbDataResult.getMessage()));
        }
        RpmbData rpmbData = (RpmbData) rpmbDataResult.getData();
        String rpmbDataStr = rpmbData.toString();
        if (TextUtils.isEmpty(rpmbDataStr)) {
            LogUtil2.logError(TAG, "moveDataToRpmb rpmbDataStr is empty");
            return Result2.failure(RpmbErrorCodes.RPMB_CORE_MOVE_DATA_FAILED);
        }
        // The digest covers RpmbData.toString(), so any change to that string form changes the
        // hash sent alongside the fields.
        String sha256 = DigestUtils.sha256String(rpmbDataStr);
        if (TextUtils.isEmpty(sha256)) {
            LogUtil2.logError(TAG, "moveDataToRpmb sha256 is empty");
            return Result2.failure(RpmbErrorCodes.RPMB_CORE_MOVE_DATA_FAILED);
        }

        RpmbCoreRequest coreRequest = new RpmbCoreRequest(MethodType.MOVE_DATA_TO_RPMB);
        coreRequest.addStringParam(MethodParamType.SHA_256, sha256);
        // IS_FIND_PHONE_OPEN is always sent as the string "1"; the lock-dead state goes as an int,
        // and every other field goes as a string.
        coreRequest.addStringParam(MethodParamType.IS_FIND_PHONE_OPEN, String.valueOf(1));
        coreRequest.addIntParam(MethodParamType.LOCK_DEAD_STATE, rpmbData.getLockdeadState());
        coreRequest.addStringParam(MethodParamType.ACCOUNT_NAME, rpmbData.getAccountName());
        coreRequest.addStringParam(MethodParamType.AES_KEY, rpmbData.getAesKey());
        // The record's imei value is sent under the DEVICE_ID key.
        coreRequest.addStringParam(MethodParamType.DEVICE_ID, rpmbData.getImei());
        coreRequest.addStringParam(MethodParamType.UNIQUE_ID, rpmbData.getUniqueId());
        coreRequest.addStringParam(MethodParamType.SSOID, rpmbData.getSsoid());
        String logMessage = "moveDataToRpmb uniqueId = " + rpmbData.getUniqueId()
                + ", lockdeadState = " + rpmbData.getLockdeadState()
                + ", accountName: " + rpmbData.getAccountName()
                + ", deviceid: " + rpmbData.getImei();
        LogUtil2.logDebug(TAG, logMessage);
        byte[] params = coreRequest.buildBuffer();
        try {
            Result2 resultData = RpmbCommandProcessor.getInstance().processCmdV2(params);
            if (Result2.isFailure(resultData)) {
                LogUtil2.logError(TAG, "moveDataToRpmb processCmdV2 failed: " + resultData.getMessage());
                return Result2.failure(new FindError(resultData.getCode(), resultData.getMessage()));
            }
            byte[] responseData = (byte[]) resultData.getData();
            if (responseData == null) {
                LogUtil2.logError(TAG, "moveDataToRpmb resultData.getData() is null");
                return Result2.failure(RpmbErrorCodes.RPMB_CORE_MOVE_DATA_FAILED);
            }
            Result2 parseResult = RpmbResponse.parse(responseData);
            if (Result2.isFailure(parseResult)) {
                LogUtil2.logError(TAG, "moveDataToRpmb parse failed: " + parseResult.getMessage());
                return Result2.failure(new FindError(parseResult.getCode(), parseResult.getMessage()));
            }
            RpmbResponse.RpmbResultSummary resultSummary = (RpmbResponse.RpmbResultSummary) parseResult.getData();
            if (resultSummary == null) {
                LogUtil2.logError(TAG, "moveDataToRpmb resultSummary is null");
                return Result2.failure(RpmbErrorCodes.RPMB_CORE_MOVE_DATA_FAILED);
            }
            Result2 successResult = isMethodExecuteSuccess(resultSummary, MethodType.MOVE_DATA_TO_RPMB);
            if (Result2.isFailure(successResult)) {
                LogUtil2.logError(TAG, "moveDataToRpmb isMethodExecuteSuccess failed: " + successResult.getMessage());
                return Result2.failure(new FindError(successResult.getCode(), successResult.getMessage()));
            }
            Boolean successData = (Boolean) successResult.getData();
            if (successData != null && successData) {
                LogUtil2.logDebug(TAG, "moveDataToRpmb success");
                // This is the only write of the flag; once it is stored, hasMovedDataToRpmb
                // answers true without contacting the partition.
                KvUtil.putString(KEY_MOVE_DATA_TO_RPMB, "true");
                return Result2.success(true);
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "moveDataToRpmb e = " + e);
            return Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR);
        }
        // Reached when isMethodExecuteSuccess did not fail but also did not yield true.
        LogUtil2.logDebug(TAG, "moveDataToRpmb failed");
        return Result2.failure(RpmbErrorCodes.RPMB_CORE_MOVE_DATA_FAILED);
    }

    /**
     * Converts the provider Bundle into an RpmbData. A missing lockDeadState, read with default
     * -1, fails. For state 2 all five strings are required, checked in the order accountName,
     * imei, ssoid, uniqueId, aesKey, and the first missing or empty one fails with
     * RPMB_CORE_PARSE_BUNDLE_FAILED. For example, state 2 with an empty ssoid fails after the imei
     * check passes. The setters run only after every check has passed.
     */
    public static Result2<RpmbData> parseRpmbDataFromBundle(Bundle bundle) {
        if (bundle == null) {
            LogUtil2.logError(TAG, "parseRpmbDataFromBundle bundle is null");
            return Result2.failure(RpmbErrorCodes.RPMB_CORE_BUNDLE_PARAM_INVALID);
        }
        RpmbData rpmbData = new RpmbData();
        int lockdeadstate = bundle.getInt("lockDeadState", -1);
        if (lockdeadstate == -1) {
            LogUtil2.logError(TAG, "parseRpmbDataFromBundle lockdeadstate is -1");
            return Result2.failure(RpmbErrorCodes.RPMB_CORE_PARSE_BUNDLE_FAILED);
        }
        rpmbData.setLockdeadState(lockdeadstate);
        // Only state 2 carries real account data; other states get zero-filled placeholders
        if (lockdeadstate != 2) {
            rpmbData.setUniqueId(createZeroPaddedString(41));
            // Fixed-width zero placeholders; for example, createZeroPaddedString(30) yields thirty
            // '0' characters for the imei.
            rpmbData.setImei(createZeroPaddedString(30));
            rpmbData.setSsoid(createZeroPaddedString(38));
            rpmbData.setAccountName(createZeroPaddedString(100));
            rpmbData.setAesKey(createZeroPaddedString(32));
            return Result2.success(rpmbData);
        }
        String accountname = bundle.getString("accountName", null);
        if (TextUtils.isEmpty(accountname)) {
            LogUtil2.logError(TAG, "parseRpmbDataFromBundle accountname is empty");
            return Result2.failure(RpmbErrorCodes.RPMB_CORE_PARSE_BUNDLE_FAILED);
        }
        String imei = bundle.getString("imei", null);
        if (TextUtils.isEmpty(imei)) {
            LogUtil2.logError(TAG, "parseRpmbDataFromBundle imei is empty");
            return Result2.failure(RpmbErrorCodes.RPMB_CORE_PARSE_BUNDLE_FAILED);
        }
        String ssoid = bundle.getString("ssoid", null);
        if (TextUtils.isEmpty(ssoid)) {
            LogUtil2.logError(TAG, "parseRpmbDataFromBundle ssoid is empty");
            return Result2.failure(RpmbErrorCodes.RPMB_CORE_PARSE_BUNDLE_FAILED);
        }
        String uniqueid = bundle.getString("uniqueId", null);
        if (TextUtils.isEmpty(uniqueid)) {
            LogUtil2.logError(TAG, "parseRpmbDataFromBundle uniqueid is empty");
            return Result2.failure(RpmbErrorCodes.RPMB_CORE_PARSE_BUNDLE_FAILED);
        }
        String aeskey = bundle.getString("aesKey", null);
        if (TextUtils.isEmpty(aeskey)) {
            LogUtil2.logError(TAG, "parseRpmbDataFromBundle aeskey is empty");
            return Result2.failure(RpmbErrorCodes.RPMB_CORE_PARSE_BUNDLE_FAILED);
        }
        rpmbData.setUniqueId(uniqueid);
        rpmbData.setImei(imei);
        rpmbData.setSsoid(ssoid);
        rpmbData.setAccountName(accountname);
        rpmbData.setAesKey(aeskey);
        return Result2.success(rpmbData);
    }

    // Retries the move on the handler thread
    public static void postCheckMoveDataToRpmb(final Context context) {
        // If getInstance returns null, no retry is scheduled and the caller is not told.
        HandlerThreadManager handlerThreadManager = HandlerThreadManager.getInstance(context);
        if (handlerThreadManager == null) {
            LogUtil2.logError(TAG, "postCheckMoveDataToRpmb handlerThreadManager is null");
            return;
        }
        handlerThreadManager.post(new Runnable() {
            @Override
            public void run() {
                // Runs off the caller's thread. Because checkMoveDataToRpmb is synchronized, the
                // task waits for any move already in progress and then sees the flag it stored.
                // The result is only logged, and the captured context stays referenced until the
                // task runs.
                Result2 checkResult = checkIfNeedMoveDataToRpmb(context);
                if (Result2.isFailure(checkResult)) {
                    LogUtil2.logError(TAG, "postCheckMoveDataToRpmb checkIfNeedMoveDataToRpmb failed: " + checkResult.getMessage());
                }
            }
        });
    }
}
