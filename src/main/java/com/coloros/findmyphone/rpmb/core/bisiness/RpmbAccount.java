/*
 * Reads the account name and ssoid from RPMB through RpmbCoreApi.getString and keeps each
 * non-empty value in a public static cache, so later calls skip the RPMB read until
 * clearAccountCache drops both values. Each RPMB read is passed to StatisticRecorder before its
 * result is inspected, and a failed read is returned to the caller unchanged. isSsoidInvalid is
 * built on getSsoid, so it uses the same ssoid cache and triggers a read only when that cache is
 * empty.
 */
package com.coloros.findmyphone.rpmb.core.bisiness;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.findmyphone.rpmb.core.core.MethodParamType;
import com.coloros.findmyphone.rpmb.core.statistic.StatisticRecorder;

import app.result.Result2;
import app.syravio.ResultHolder;
import app.syravio.RpmbCoreApi;
import app.util2.NumberUtil2;

import errors.RpmbErrorCodes;

import find.log.LogUtil2;

/**
 * RPMB 模块中业务相关的功能
 *
 */
public class RpmbAccount {
    private static final String TAG = "RpmbAccount";
    /**
     * 用户账号 账号名
     */
    public static String accountNameCache;
    //账号
    public static String ssoidCache;

    // ==================== 账号相关 查询走缓存 ====================--start


    /**
     * 清除缓存
     */
    public static void clearAccountCache() {
        // Both caches are reset together, so the next getAccountName or getSsoid call reads RPMB
        // again.
        accountNameCache = null;
        ssoidCache = null;
    }
    
    /**
     * 获取 账号名
     *
     * @param context 上下文
     * @return 账号名
     */
    public static Result2<String> getAccountName(Context context, Boolean isNotAutoUpdateCache) {
        // Only a non-empty cache is served; null or "" falls through to a fresh RPMB read, so an
        // empty stored value is read again on every call.
        if (!TextUtils.isEmpty(accountNameCache)) {
            LogUtil2.logDebug(TAG, "getAccountName from cache");
            return Result2.success(accountNameCache);
        } else {
            ResultHolder<String> resultHolder;
            //从RPMB获取
            resultHolder = RpmbCoreApi.getString(context, MethodParamType.ACCOUNT_NAME, isNotAutoUpdateCache);

            //统计
            StatisticRecorder.getInstance().record(resultHolder);

            //执行结果
            Result2<String> result = resultHolder.getResult();
            // The failure has already been recorded above, so it is handed back as-is and the
            // cache is left untouched.
            if (Result2.isFailure(result)) {
                LogUtil2.logError(TAG, "getAccountName RpmbCoreApi.getString failed: " + result.getMessage());
                return result;
            }

            //提取结果透传
            String string = result.getData();
            LogUtil2.logInfo(TAG, "getAccountName is empty " + TextUtils.isEmpty(string));
            // Only a non-empty value is cached; an empty read leaves the cache as it was.
            if (!TextUtils.isEmpty(string)) {
                accountNameCache = string;
                return Result2.success(string);
            }
            // Reached only when the read succeeded with an empty value; the cache was already null
            // or empty at the guard above, so the success carries that null or empty value.
            return Result2.success(accountNameCache);
        }
    }

    /**
     * 获取 ssoid
     *
     * @param context 上下文
     * @return ssoid
     */
    public static Result2<String> getSsoid(Context context) {
        if (!TextUtils.isEmpty(ssoidCache)) {
            LogUtil2.logDebug(TAG, "getSSOID from cache");
            return Result2.success(ssoidCache);
        } else {
            //从RPMB获取
            ResultHolder<String> resultHolder = RpmbCoreApi.getString(context, MethodParamType.SSOID, true);

            //统计
            StatisticRecorder.getInstance().record(resultHolder);

            //执行结果
            Result2<String> result = resultHolder.getResult();
            if (Result2.isFailure(result)) {
                LogUtil2.logError(TAG, "getSSOID RpmbCoreApi.getString failed: " + result.getMessage());
                return result;
            }

            //提取结果透传
            String string = result.getData();
            LogUtil2.logInfo(TAG, "getSSOID is empty " + TextUtils.isEmpty(string));
            if (!TextUtils.isEmpty(string)) {
                ssoidCache = string;
                return Result2.success(string);
            }

            return Result2.success(ssoidCache);
        }
    }

    /**
     * 检查账号合法性,
     * 如果非法, 就认为没有账号
     *
     * @param context 上下文
     * @return 是否为非法账号
     */
    public static Result2<Boolean> isSsoidInvalid(Context context) {
        // Served from ssoidCache when it is filled, otherwise read from RPMB and recorded.
        Result2<String> ssoidResult = getSsoid(context);
        //获取SSOID失败, 透传异常
        if (Result2.isFailure(ssoidResult)) {
            LogUtil2.logError(TAG, "isSsoidInvalid getSSOID failed: " + ssoidResult.getMessage());
            // The code and message are copied into a new FindError and paired with false, so a
            // caller that reads only the data sees "not invalid" while the failure is still
            // reported.
            return Result2.withData(
                    new FindError(ssoidResult.getCode(), ssoidResult.getMessage()),
                    false
            );
        }
        String ssoid = ssoidResult.getData();
        try {
            // All three conditions must hold. For example, a 32-character value containing letters
            // counts as invalid. An empty value, a value that NumberUtil2.isInteger accepts, or a
            // 31-character non-number is treated as valid.
            if (!TextUtils.isEmpty(ssoid)
                    && !NumberUtil2.isInteger(ssoid)
                    && ssoid.length() == 32) {
                //ssoid 错误
                LogUtil2.logWarn(TAG, "isSsoidInvalid abnormal ssoid");
                return Result2.success(true);
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "isSsoidInvalid ssoid check e = " + e);
            // Any exception thrown by the check becomes a system error with false as the data.
            return Result2.withData(RpmbErrorCodes.RPMB_SYSTEM_ERROR, false);
        }
        //ssoid正常
        return Result2.success(false);
    }
    // ====================== 账号信息 ====================== --end
}
