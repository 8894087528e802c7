/*
 * Exchanges RPMB configuration ciphertext with the secure store. getRpmbConfig asks RPMB, with
 * method GET_ENCRYPT_TMP_AES_FOR_UPDATE_PUBLIC_KEY, for a ciphertext and returns it
 * Base64-encoded. updateRpmbConfig sends a caller-supplied ciphertext with method
 * UPDATE_PUBLIC_KEY and returns the UTF-8 text from the reply. Each public method delegates to its
 * Inner variant, which fills a ResultHolder tagged with the method type, and then records that
 * holder with StatisticRecorder before returning its Result2. All four methods are static
 * synchronized on the class, so a wrapper calling its Inner method re-enters the same lock, and a
 * get and an update never run at the same time.
 */
package com.coloros.findmyphone.rpmb.core.bisiness;

import android.content.Context;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.findmyphone.rpmb.core.core.MethodParamType;
import com.coloros.findmyphone.rpmb.core.core.MethodType;
import com.coloros.findmyphone.rpmb.core.statistic.StatisticRecorder;

import app.result.Result2;
import app.syravio.ResultHolder;
import app.syravio.RpmbCoreApi;
import app.syravio.RpmbCoreRequest;
import app.syravio.RpmbResponse.RpmbResultParam;
import app.syravio.RpmbResponse.RpmbResultSummary;
import app.util2.Base64Util;
import app.util2.StringCodec;
import app.util2.TypeUtils;

import errors.RpmbErrorCodes;

import find.log.LogUtil2;

/**
 * RPMB 配置
 *
 */
public class RpmbConfig {
    private static final String TAG = "RpmbConfig";

    /**
     * 获取配置文件
     *
     * @param context      上下文
     * @param findPhoneOpen 是否开启Find
     * @return 配置文件
     */
    public static synchronized Result2<String> getRpmbConfig(Context context, boolean findPhoneOpen) {
        //获取 RPMB 配置
        ResultHolder<String> rpmbHolder = getRpmbConfigInner(context, findPhoneOpen);
        //记录统计
        StatisticRecorder.getInstance()
                .record(rpmbHolder);
        //返回结果
        return rpmbHolder.getResult();
    }

    /**
     * 获取配置文件
     *
     * @param context      上下文
     * @param findPhoneOpen 是否开启Find
     * @return 配置文件
     */
    public static synchronized ResultHolder<String> getRpmbConfigInner(Context context, boolean findPhoneOpen) {
        // The Inner method never records statistics itself; the getRpmbConfig wrapper does that,
        // so calling this method directly skips the recording.
        LogUtil2.logDebug(TAG, "getRpmbConfigInner");
        ResultHolder<String> resultHolder = new ResultHolder<>();
        // The method type is set before any check, so the recorded holder names the operation even
        // on the early context-null return.
        resultHolder.setMethodType(MethodType.GET_ENCRYPT_TMP_AES_FOR_UPDATE_PUBLIC_KEY);

        //判空
        if (context == null) {
            LogUtil2.logError(TAG, "getRpmbConfigInner context is null");
            //数据错误
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID));
            return resultHolder;
        }

        // Any exception from building the request, the RPMB call or the encoding is turned into
        // RPMB_SYSTEM_ERROR by the catch below.
        try {
            //构建参数 {@link MethodParamType#IS_FIND_PHONE_OPEN}
            RpmbCoreRequest request = new RpmbCoreRequest(MethodType.GET_ENCRYPT_TMP_AES_FOR_UPDATE_PUBLIC_KEY);
            // The flag is sent as text: true becomes "1" and false becomes "0".
            request.addParam(MethodParamType.IS_FIND_PHONE_OPEN, findPhoneOpen ? "1" : "0");
            //获取 {@link MethodType#GET_ENCRYPT_TMP_AES_FOR_UPDATE_PUBLIC_KEY}
            Result2<RpmbResultSummary> getByMethodTypeResult = RpmbCoreApi.getByMethodType(
                    context,
                    request.build(),
                    MethodType.GET_ENCRYPT_TMP_AES_FOR_UPDATE_PUBLIC_KEY,
                    true
            );
            // The RPMB failure's code and message are copied into a new FindError, so the holder
            // records the RPMB error rather than a local code.
            if (Result2.isFailure(getByMethodTypeResult)) {
                LogUtil2.logError(TAG, "getRpmbConfigInner RpmbCoreApi.getByMethodType failed: " + getByMethodTypeResult.getMessage());
                //透传错误
                resultHolder.setResult(Result2.failure(new FindError(getByMethodTypeResult.getCode(), getByMethodTypeResult.getMessage())));
                return resultHolder;
            }
            // A successful call can still carry no summary; that case and each missing field below
            // are reported as RPMB_INFO_PARSE_RESULT_FAILED.
            RpmbResultSummary resultSummary = getByMethodTypeResult.getData();
            //判空
            if (resultSummary == null) {
                LogUtil2.logError(TAG, "getRpmbConfigInner resultSummary is null");
                //数据错误
                resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_INFO_PARSE_RESULT_FAILED));
                return resultHolder;
            }
            //获取 {@link MethodParamType#CIPHER_TEXT}
            RpmbResultParam resultParam = resultSummary.getParam(MethodParamType.CIPHER_TEXT);
            //判空
            if (resultParam == null) {
                LogUtil2.logError(TAG, "getRpmbConfigInner resultParam is null, methodType = " + MethodType.GET_ENCRYPT_TMP_AES_FOR_UPDATE_PUBLIC_KEY + ","
                        + "resultParamType:" + MethodParamType.CIPHER_TEXT);
                //数据错误
                resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_INFO_PARSE_RESULT_FAILED));
                return resultHolder;
            }
            //获取 {@link MethodParamType#CIPHER_TEXT}
            byte[] resultParamBuffer = resultParam.getValue();
            //判空
            if (TypeUtils.isEmptyBytes(resultParamBuffer)) {
                // A null or zero-length ciphertext counts as a parse failure, the same as a
                // missing param.
                LogUtil2.logError(TAG, "getRpmbConfigInner resultParamBuffer is empty");
                //数据错误
                resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_INFO_PARSE_RESULT_FAILED));
                return resultHolder;
            }
            //返回结果
            String encodeBase64 = Base64Util.encodeBase64(resultParamBuffer);
            // The raw ciphertext bytes become Base64 text, which is the value returned on success.
            LogUtil2.logDebug(TAG, "getRpmbConfigInner cipherText = " + encodeBase64);
            resultHolder.setResult(Result2.success(encodeBase64));
            return resultHolder;
        } catch (Exception e) {
            // Catches anything thrown inside the try, so callers always get a holder rather than
            // an exception.
            LogUtil2.logError(TAG, "getRpmbConfigInner e = " + e);
            //系统错误
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR));
            return resultHolder;
        }
    }

    /**
     * 更新 RPMB 配置
     *
     * @param context    上下文
     * @param cipherText 密文
     * @return 结果
     */
    public static synchronized Result2<String> updateRpmbConfig(Context context, String cipherText) {
        //更新 RPMB 配置
        ResultHolder<String> rpmbHolder = updateRpmbConfigInner(context, cipherText);
        //记录统计
        StatisticRecorder.getInstance()
                .record(rpmbHolder);
        //返回结果
        return rpmbHolder.getResult();
    }

    /**
     * 更新 RPMB 配置
     *
     * @param context    上下文
     * @param cipherText 密文
     * @return 结果
     */
    public static synchronized ResultHolder<String> updateRpmbConfigInner(Context context, String cipherText) {
        // Works like getRpmbConfigInner, but it is a write followed by a reply check; the wrapper
        // updateRpmbConfig records the statistics.
        LogUtil2.logDebug(TAG, "updateRpmbConfigInner");
        ResultHolder<String> resultHolder = new ResultHolder<>();
        // The holder is tagged before the argument checks, so early returns are still attributed
        // to UPDATE_PUBLIC_KEY.
        resultHolder.setMethodType(MethodType.UPDATE_PUBLIC_KEY);

        //判空
        if (context == null) {
            LogUtil2.logError(TAG, "updateRpmbConfigInner context is null");
            //数据错误
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID));
            return resultHolder;
        }
        //判空
        if (cipherText == null) {
            // Only null is rejected; an empty string passes this check and is sent to RPMB.
            LogUtil2.logError(TAG, "updateRpmbConfigInner cipherText is null");
            //数据错误
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_INFO_SET_CIPHER_INVALID));
            return resultHolder;
        }

        try {
            //构建参数 {@link MethodParamType#CIPHER_TEXT}
            RpmbCoreRequest request = new RpmbCoreRequest(MethodType.UPDATE_PUBLIC_KEY);
            // The ciphertext string is attached unchanged, without any Base64 decoding, under
            // CIPHER_TEXT.
            request.addParam(MethodParamType.CIPHER_TEXT, cipherText);
            byte[] requestByte = request.build();
            LogUtil2.logDebug(TAG, "updateRpmbConfigInner methodType = " + MethodType.UPDATE_PUBLIC_KEY);
            //设置 {@link MethodType#UPDATE_PUBLIC_KEY}
            Result2<RpmbResultSummary> setByMethodTypeResult = RpmbCoreApi.setByMethodType(
                    context,
                    requestByte,
                    MethodType.UPDATE_PUBLIC_KEY,
                    true
            );
            // Failure code and message are copied into a new FindError, as on the get path.
            if (Result2.isFailure(setByMethodTypeResult)) {
                LogUtil2.logError(TAG, "updateRpmbConfigInner RpmbCoreApi.setByMethodType failed: " + setByMethodTypeResult.getMessage());
                //透传错误
                resultHolder.setResult(Result2.failure(new FindError(setByMethodTypeResult.getCode(), setByMethodTypeResult.getMessage())));
                return resultHolder;
            }
            //提取结果
            RpmbResultSummary resultSummary = setByMethodTypeResult.getData();
            //判空
            if (resultSummary == null) {
                // From here on, every missing or bad field uses the same
                // RPMB_INFO_PARSE_SET_RESULT_FAILED code, so the code alone does not say which
                // check failed; the log line does.
                LogUtil2.logError(TAG, "updateRpmbConfigInner resultSummary is null");
                //数据错误
                resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_INFO_PARSE_SET_RESULT_FAILED));
                return resultHolder;
            }
            //获取 {@link MethodParamType#RESULT_CODE}
            RpmbResultParam resultCodeParam = resultSummary.getParam(MethodParamType.RESULT_CODE);
            //判空
            if (resultCodeParam == null) {
                LogUtil2.logError(TAG, "updateRpmbConfigInner resultParam is null");
                //数据错误
                resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_INFO_PARSE_SET_RESULT_FAILED));
                return resultHolder;
            }
            //提取 resultCode
            byte[] resultCodeParamBuffer = resultCodeParam.getValue();
            // A null or empty RESULT_CODE payload is treated like a missing param.
            if (TypeUtils.isEmptyBytes(resultCodeParamBuffer)) {
                LogUtil2.logError(TAG, "updateRpmbConfigInner resultCodeParamBuffer is empty");
                //数据错误
                resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_INFO_PARSE_SET_RESULT_FAILED));
                return resultHolder;
            }
            // The code is decoded as UTF-8 text so that it can be compared with the string "200".
            String resultCode = StringCodec.decodeUtf8(resultCodeParamBuffer);
            LogUtil2.logDebug(TAG, "updateRpmbConfigInner resultCode = " + resultCode);
            // 检查 resultCode
            if (!"200".equals(resultCode)) {
                // Only the exact text "200" passes; "201", or "200" with a trailing space, ends
                // here with a failure even though the RPMB call itself succeeded.
                LogUtil2.logError(TAG, "updateRpmbConfigInner resultCode is not success: " + resultCode);
                //数据错误
                resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_INFO_PARSE_SET_RESULT_FAILED));
                return resultHolder;
            }
            //获取 {@link MethodParamType#TEXT}
            RpmbResultParam text = resultSummary.getParam(MethodParamType.TEXT);
            //判空
            if (text == null) {
                LogUtil2.logError(TAG, "updateRpmbConfigInner resultParam is null");
                //数据错误
                resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_INFO_PARSE_SET_RESULT_FAILED));
                return resultHolder;
            }
            //提取 text
            byte[] textParamBuffer = text.getValue();
            // The TEXT param is required only after the result code check passes, and it must be
            // non-empty.
            if (TypeUtils.isEmptyBytes(textParamBuffer)) {
                LogUtil2.logError(TAG, "updateRpmbConfigInner resultParamBuffer is empty");
                //数据错误
                resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_INFO_PARSE_SET_RESULT_FAILED));
                return resultHolder;
            }
            //返回结果
            String string = StringCodec.decodeUtf8(textParamBuffer);
            // The decoded TEXT, not the result code, is the success value.
            LogUtil2.logDebug(TAG, "updateRpmbConfigInner text = " + string);
            //执行成功
            resultHolder.setResult(Result2.success(string));
            return resultHolder;
        } catch (Exception e) {
            // Any exception inside the try becomes RPMB_SYSTEM_ERROR.
            LogUtil2.logError(TAG, "updateRpmbConfigInner e = " + e);
            //系统错误
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR));
            return resultHolder;
        }
    }
}
