/*
 * Turns the network reply of the first close step into a Result2 by running checks in a fixed
 * order: HTTP success, a non-null body, a non-empty rpmbData, and then the RPMB decrypt-and-close
 * call, whose returned code is judged last. The check helpers return null to mean "passed" and a
 * failure Result2 otherwise, so a caller must test for null before going on. Every failure carries
 * a FindError with a FindResult error code, a message, a numeric code (-1 when none is known) and
 * a log text. Only a returned code equal to RespCodeEnum.OK gives success.
 */
package com.coloros.findmyphone.findswitch.core.process.bean;

import android.content.Context;
import android.text.TextUtils;

import app.result.Result2;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.galvetro.findswitch.core.process.api.bean.CloseStep1Response;
import com.coloros.findmyphone.net.bean.FindNetResponse;
import com.coloros.findmyphone.net.oldbean.RespCodeEnum;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;

import find.log.LogUtil2;

import org.json.JSONObject;

public class CloseResponseHelper {
    /**
     * 检查 HTTP 响应是否成功
     */
    public static Result2<CloseStep1Response> checkHttpResponse(
            FindNetResponse<CloseStep1Response, Object> response) {
        // On an unsuccessful reply the failure keeps the response's own code and error message
        // under ERROR_HTTP.
        if (!response.isSuccess()) {
            return Result2.failure(new FindError(
                    FindResult.ERROR_HTTP.getErrCode(),
                    response.getErrorMessage(),
                    response.getCode(),
                    response.getErrorMessage()));
        }
        // Null means the check passed; it is not a result to hand back.
        return null;
    }

    /**
     * 检查响应体是否为空
     */
    public static Result2<CloseStep1Response> checkResponseNotNull(
            CloseStep1Response response, String logTag) {
        // A null body fails with ERROR_COMMON and code -1, with logTag naming the caller in both
        // texts.
        if (response == null) {
            return Result2.failure(new FindError(
                    FindResult.ERROR_COMMON.getErrCode(),
                    logTag + " request resp is null",
                    -1,
                    logTag + " request resp is null"));
        }
        return null;
    }

    /**
     * 构建异常结果
     */
    public static <T> Result2<T> buildExceptionResult(Exception e, String logTag) {
        // Only the log text gets the logTag prefix. The generic T lets any caller's result type
        // reuse this failure.
        return Result2.failure(new FindError(
                FindResult.ERROR_COMMON.getErrCode(),
                "request happen an e =" + e.getMessage(),
                -1,
                logTag + " request happen an e =" + e.getMessage()));
    }

    /**
     * 处理关闭找手机的公共逻辑
     * @param response HTTP 响应
     * @param context 上下文
     * @param logTag 日志标签
     * @return 处理结果
     */
    public static Result2<CloseStep1Response> handleCloseResponse(
            FindNetResponse<CloseStep1Response, Object> response,
            Context context,
            String logTag) {
        // 1. 检查 HTTP 响应
        Result2<CloseStep1Response> httpCheckResult = checkHttpResponse(response);
        if (httpCheckResult != null) {
            return httpCheckResult;
        }

        // This is read only after the HTTP check, so a failed reply never reaches the body.
        CloseStep1Response resp = response.getData();

        // 2. 检查 resp 是否为空
        Result2<CloseStep1Response> nullCheckResult = checkResponseNotNull(resp, logTag);
        if (nullCheckResult != null) {
            return nullCheckResult;
        }

        // 3. 检查 backToRpmb 是否为空
        if (android.text.TextUtils.isEmpty(resp.rpmbData)) {
            return Result2.failure(new FindError(
                    FindResult.ERROR_SERVER.getErrCode(),
                    "server backToRpmb is empty",
                    -1,
                    "server backToRpmb is empty"));
        }

        // 4. 调用 RPMB 处理
        return parseRpmbResult(resp, resp.rpmbData, context);
    }

    /**
     * 按格式解析rpmb数据
     *
     * @param resp          响应体
     * @param backToRpmb    返回到rpmb的数据
     * @param context       context
     * @return 解析后的数据
     */
    public static Result2<CloseStep1Response> parseRpmbResult(CloseStep1Response resp, String backToRpmb, Context context) {
        // A failure from the RPMB call becomes ERROR_SERVER_RETURNS_CODE and keeps that call's
        // code and message.
        Result2<String> result = FindRpmbApi.decryptAndCloseFind(context, backToRpmb);
        if (Result2.isFailure(result)) {
            return Result2.failure(new FindError(
                    FindResult.ERROR_SERVER_RETURNS_CODE.getErrCode(),
                    "RPMB decryptAndCloseFind failed: " + result.getMessage(),
                    result.getCode(),
                    result.getMessage()));
        }
        String resultCode = result.getData();
        // When the decrypted code is empty, the error details come from backToRpmb parsed as JSON.
        // For example, {"code":1001,"codeMsg":"x"} gives code 1001 and message "x". optInt gives 0
        // and optString gives "" when a key is missing.
        if (TextUtils.isEmpty(resultCode)) {
            FindError error;
            try {
                // handleCloseResponse has already rejected an empty value, so this branch is
                // reached only by direct callers.
                if (TextUtils.isEmpty(backToRpmb)) {
                    error = new FindError(
                            FindResult.ERROR_SERVER_RETURNS_CODE.getErrCode(),
                            "rpmbData is empty",
                            -1,
                            "rpmbData is empty");
                } else {
                    JSONObject backToRpmbJsonObject = new JSONObject(backToRpmb);
                    int code = backToRpmbJsonObject.optInt("code");
                    String codeMsg = backToRpmbJsonObject.optString("codeMsg");
                    error = new FindError(
                            FindResult.ERROR_SERVER_RETURNS_CODE.getErrCode(),
                            codeMsg,
                            code,
                            codeMsg);
                }
            } catch (Exception e) {
                // Reached when backToRpmb is not valid JSON, so a fixed message and code -1 are
                // used instead.
                error = new FindError(
                        FindResult.ERROR_SERVER_RETURNS_CODE.getErrCode(),
                        "resultCode ==null,parse result to int error, result:" + resultCode,
                        -1,
                        "resultCode ==null,parse result to int error, result:" + resultCode);
            }
            return Result2.failure(error);
        }
        // The code is compared as a string. For example, "5002" fails with numeric code 5002,
        // while a non-numeric value such as "abc" falls to the catch and gets -1.
        if (!resultCode.equals(RespCodeEnum.OK.getCode())) {
            LogUtil2.logWarn("CloseRequestStrategy", "failed resultCode" + resultCode);
            FindError error;
            try {
                int code = Integer.parseInt(resultCode);
                error = new FindError(
                        FindResult.ERROR_SERVER.getErrCode(),
                        "resultCode not ok: " + resultCode,
                        code,
                        "resultCode not ok: " + resultCode);
            } catch (Exception e) {
                error = new FindError(
                        FindResult.ERROR_SERVER.getErrCode(),
                        "parse result to int error, result:" + resultCode,
                        -1,
                        "parse result to int error, result:" + resultCode);
            }
            return Result2.failure(error);
        }
        // Success returns the original response body, not the decrypted code string.
        return Result2.success(resp);
    }
}
