/*
 * Reads device identifiers and state from RPMB. getAllRpmbInfo fetches the unique id, device id,
 * ssoid, account name and RSA key version in one GET_ALL_RPMB_INFO call and records its holder
 * with StatisticRecorder. getDeviceId and getUniqueId each read one string through
 * RpmbCoreApi.getString and keep a non-empty result in a volatile static cache that clearCache
 * resets. getDeviceId first asks RpmbAccount.isSsoidInvalid and returns an empty id when the ssoid
 * is judged invalid. getDeviceLockDeadState reads an int and folds it to 2 or 1.
 */
package com.coloros.findmyphone.rpmb.core.bisiness;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.galvetro.rpmb.api.dto.RpmbData;
import com.coloros.findmyphone.rpmb.core.core.MethodParamType;
import com.coloros.findmyphone.rpmb.core.core.MethodType;
import com.coloros.findmyphone.rpmb.core.statistic.StatisticRecorder;

import app.result.Result2;
import app.syravio.ResultHolder;
import app.syravio.RpmbCoreApi;
import app.syravio.RpmbCoreRequest;
import app.syravio.RpmbResponse.RpmbResultParam;
import app.syravio.RpmbResponse.RpmbResultSummary;

import errors.RpmbErrorCodes;

import find.log.LogUtil2;

/**
 * 设备信息
 *
 */
public class RpmbDevice {
    private static final String TAG = "RpmbDevice";
    /**
     * 设备全局id 缓存
     */
    public static volatile String uniqueIdCache;
    /**
     * 设备id 缓存
     */
    public static volatile String deviceIdCache;

    /**
     * 清除缓存
     */
    public static void clearCache() {
        // Both caches are cleared, so the next getDeviceId or getUniqueId call reads RPMB.
        deviceIdCache = null;
        uniqueIdCache = null;
    }

    // ====================== 功能函数 ====================== --start
    /**
     * 获取全部RPMB信息
     */
    public static synchronized Result2<RpmbData> getAllRpmbInfo(Context context, boolean isNotAutoUpdateCache) {
        //一次性获取全部RPMB信息
        ResultHolder<RpmbData> resultHolder = getAllRpmbInfoInner2(context, isNotAutoUpdateCache);

        //记录统计
        StatisticRecorder.getInstance().record(resultHolder);

        //返回结果
        return resultHolder.getResult();
    }

    /**
     * 获取全部RPMB信息
     */
    public static synchronized ResultHolder<RpmbData> getAllRpmbInfoInner2(Context context, boolean isNotAutoUpdateCache) {
        ResultHolder<RpmbData> resultHolder = new ResultHolder<>();
        // Tagged before the context check, so the statistics entry names GET_ALL_RPMB_INFO even on
        // the early return.
        resultHolder.setMethodType(MethodType.GET_ALL_RPMB_INFO);

        //判空
        if (context == null) {
            LogUtil2.logError(TAG, "getAllRpmbInfoInner context is null");

            //数据错误
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID));
            return resultHolder;
        }

        LogUtil2.logDebug(TAG, "getAllRpmbInfoInner()");
        // Fields are filled one at a time below, and a field whose param is missing or fails to
        // parse stays unset. None of these calls sits in a try block, so an exception reaches the
        // caller of getAllRpmbInfo. The caches are not updated from this bulk read.
        RpmbData rpmbData = new RpmbData();

        //构建参数
        RpmbCoreRequest request = new RpmbCoreRequest(MethodType.GET_ALL_RPMB_INFO);
        //获取 {@link MethodType#GET_ALL_RPMB_INFO}
        Result2<RpmbResultSummary> getByMethodTypeResult = RpmbCoreApi.getByMethodType(
                context,
                request.build(),
                MethodType.GET_ALL_RPMB_INFO,
                isNotAutoUpdateCache
        );
        // The RPMB error object is passed through directly with getError, rather than rebuilt as a
        // FindError as in RpmbConfig.
        if (Result2.isFailure(getByMethodTypeResult)) {
            LogUtil2.logError(TAG, "getAllRpmbInfoInner RpmbCoreApi.getByMethodType failed: " + getByMethodTypeResult.getMessage());
            //透传错误
            resultHolder.setResult(Result2.failure(getByMethodTypeResult.getError()));
            return resultHolder;
        }
        RpmbResultSummary resultSummary = getByMethodTypeResult.getData();
        //判空
        if (resultSummary == null) {
            LogUtil2.logError(TAG, "getAllRpmbInfoInner resultSummary is null");
            //数据错误
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_INFO_PARSE_RESULT_FAILED));
            return resultHolder;
        }

        // Each of the five fields is parsed on its own and parse failures are ignored, so the
        // result is still a success, for example when only the ssoid parsed.
        Result2<String> uniqueIdParseResult = RpmbResultParam.parseString(resultSummary.getParam(MethodParamType.UNIQUE_ID), false);
        if (Result2.isSuccess(uniqueIdParseResult)) {
            rpmbData.setUniqueId(uniqueIdParseResult.getData());
        }
        Result2<String> deviceIdParseResult = RpmbResultParam.parseString(resultSummary.getParam(MethodParamType.DEVICE_ID), false);
        if (Result2.isSuccess(deviceIdParseResult)) {
            // The DEVICE_ID value is stored through setImei.
            rpmbData.setImei(deviceIdParseResult.getData());
        }
        Result2<String> ssoidParseResult = RpmbResultParam.parseString(resultSummary.getParam(MethodParamType.SSOID), false);
        if (Result2.isSuccess(ssoidParseResult)) {
            rpmbData.setSsoid(ssoidParseResult.getData());
        }
        Result2<String> accountNameParseResult = RpmbResultParam.parseString(resultSummary.getParam(MethodParamType.ACCOUNT_NAME), false);
        if (Result2.isSuccess(accountNameParseResult)) {
            rpmbData.setAccountName(accountNameParseResult.getData());
        }
        Result2<String> rsaKeyVersionParseResult = RpmbResultParam.parseString(resultSummary.getParam(MethodParamType.RSA_KEY_VERSION), false);
        if (Result2.isSuccess(rsaKeyVersionParseResult)) {
            rpmbData.setRsaVersion(rsaKeyVersionParseResult.getData());
        }
        //设置结果
        rpmbData.setErrMsg("success");
        //返回结果
        resultHolder.setResult(Result2.success(rpmbData));
        // Reaching this point always yields success with errMsg "success", however many fields
        // were set.
        return resultHolder;
    }

    /**
     * 获取设备ID
     *
     * @param context 上下文
     * @return 设备ID
     */
    public static Result2<String> getDeviceId(Context context) {
        //判空
        if (context == null) {
            LogUtil2.logError(TAG, "getDeviceId context is null");
            //上下文为空
            return Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID);
        }

        //检查 ssoid 合法性, 非法则不用继续了
        Result2<Boolean> ssoidInvalid = RpmbAccount.isSsoidInvalid(context);
        // Only a successful "invalid" answer stops here, and it returns "" without reading or
        // touching deviceIdCache. If isSsoidInvalid itself fails, the lookup carries on normally.
        if (Result2.isSuccess(ssoidInvalid) && ssoidInvalid.getData()) {
            return Result2.success("");
        }

        //设备 ID 缓存获取
        if (!TextUtils.isEmpty(deviceIdCache)) {
            // Cached only after a non-empty RPMB read, so a cache hit skips both the RPMB call and
            // its statistics entry.
            LogUtil2.logDebug(TAG, "getDeviceId from cache");
            return Result2.success(deviceIdCache);
        } else {
            //从RPMB获取
            ResultHolder<String> result = RpmbCoreApi.getString(context, MethodParamType.DEVICE_ID, true);
            //结果统计
            StatisticRecorder.getInstance().record(result);
            Result2<String> stringResult = result.getResult();
            // The RPMB failure is returned unchanged after being recorded, and the cache is left
            // as it was.
            if (Result2.isFailure(stringResult)) {
                LogUtil2.logError(TAG, "getDeviceId RpmbCoreApi.getString failed: " + stringResult.getMessage());
                return stringResult;
            }

            //结果透传
            String string = stringResult.getData();
            LogUtil2.logInfo(TAG, "getDeviceId is empty " + TextUtils.isEmpty(string));
            if (!TextUtils.isEmpty(string)) {
                // Only a non-empty id is cached.
                deviceIdCache = string;
                return Result2.success(string);
            }
            // An empty successful read returns the cache, which the guard above found null or
            // empty.
            return Result2.success(deviceIdCache);
        }
    }

    /**
     * 获取设备唯一ID
     *
     * @param context 上下文
     * @return 设备唯一ID
     */
    public static Result2<String> getUniqueId(Context context) {
        // Unlike getDeviceId, this lookup does not consult the ssoid check.
        if (context == null) {
            LogUtil2.logError(TAG, "getUniqueId context is null");
            //上下文为空
            return Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID);
        }

        //设备 唯一ID 缓存获取
        if (!TextUtils.isEmpty(uniqueIdCache)) {
            LogUtil2.logDebug(TAG, "getUniqueId from cache");
            return Result2.success(uniqueIdCache);
        } else {
            //从RPMB获取
            ResultHolder<String> result = RpmbCoreApi.getString(context, MethodParamType.UNIQUE_ID, true);
            //结果统计
            StatisticRecorder.getInstance().record(result);
            Result2<String> stringResult = result.getResult();
            if (Result2.isFailure(stringResult)) {
                LogUtil2.logError(TAG, "getUniqueId RpmbCoreApi.getString failed: " + stringResult.getMessage());
                return stringResult;
            }

            //结果透传
            String string = stringResult.getData();
            LogUtil2.logInfo(TAG, "getUniqueId is empty " + TextUtils.isEmpty(string));

            if (!TextUtils.isEmpty(string)) {
                // Same caching rule as getDeviceId: only a non-empty value is stored.
                uniqueIdCache = string;
                return Result2.success(string);
            }
            return Result2.success(uniqueIdCache);
        }
    }

    /**
     * 获取设备锁死状态
     *
     * @param context 上下文
     * @return 设备锁死状态
     */
    public static Result2<Integer> getDeviceLockDeadState(Context context) {
        if (context == null) {
            LogUtil2.logError(TAG, "getDeviceLockDeadState context is null");
            //上下文为空
            return Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID);
        }
        // The try covers the read and the unboxing below, so a thrown exception turns into the -1
        // result.
        try {
            //从RPMB获取
            ResultHolder<Integer> resultIntHolder = RpmbCoreApi.getInt(context, MethodParamType.LOCK_DEAD_STATE, true);
            //结果统计
            StatisticRecorder.getInstance().record(resultIntHolder);
            Result2<Integer> intResult = resultIntHolder.getResult();
            if (Result2.isFailure(intResult)) {
                LogUtil2.logError(TAG, "getDeviceLockDeadState RpmbCoreApi.getInt failed: " + intResult.getMessage());
                //透传结果
                return intResult;
            }

            //结果透传, 非2的状态一律视为1
            Integer intResultData = intResult.getData();
            // Only 2 is kept; every other value becomes 1, for example 0 → 1 and 3 → 1. A null
            // data value throws when unboxed for the comparison, and the catch below then returns
            // -1.
            return Result2.success(intResultData == 2 ? 2 : 1);
        } catch (Exception e) {
            // The data -1 lies outside the 1/2 range, so callers can tell this case from a real
            // state.
            LogUtil2.logError(TAG, "getDeviceLockDeadState methodParamType e = " + e);
            //异常
            return Result2.withData(RpmbErrorCodes.RPMB_SYSTEM_ERROR, -1);
        }
    }

    // ====================== 功能函数 ====================== --end
}
