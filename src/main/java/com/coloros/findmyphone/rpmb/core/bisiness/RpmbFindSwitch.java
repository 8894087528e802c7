/*
 * Handles the encrypted exchanges for opening Find and unbinding it. The decrypt path sends a
 * caller's ciphertext to RpmbCoreApi.decrypt under a given MethodType and returns the RESULT_CODE
 * text from the reply. The encrypt path builds register parameters from an RpmbUserDeviceOpen,
 * asks RPMB for GET_ALL_REGISTER_INFO, and returns the CIPHER_TEXT reply Base64-encoded. Public
 * methods call their Inner variant and record the returned ResultHolder with StatisticRecorder,
 * while encryptFindData instead hands its work to RpmbSecurity. unregisterAndClearData and
 * decryptRegisterRetAndSaveImportInfo are thin routes into decryptFindData that fix the
 * MethodType.
 */
package com.coloros.findmyphone.rpmb.core.bisiness;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.galvetro.rpmb.api.dto.RpmbUserDeviceOpen;
import com.coloros.findmyphone.rpmb.core.core.MethodParamType;
import com.coloros.findmyphone.rpmb.core.core.MethodType;
import com.coloros.findmyphone.rpmb.core.statistic.StatisticRecorder;

import app.result.Result2;
import app.syravio.ResultHolder;
import app.syravio.RpmbCoreApi;
import app.syravio.RpmbCoreRequest;
import app.syravio.RpmbParamUtil;
import app.syravio.RpmbResponse.RpmbResultParam;
import app.syravio.RpmbResponse.RpmbResultSummary;
import app.util2.Base64Util;
import app.util2.StringCodec;
import app.util2.TypeUtils;

import errors.RpmbErrorCodes;

import find.log.LogUtil2;

/**
 * 注册与解绑相关接口
 *
 */
public class RpmbFindSwitch {
    private static final String TAG = "RpmbFindSwitch";

    /**
     * 解绑并清除数据
     *
     * @param context    上下文
     * @param cipherText 密文
     * @return 结果码
     */
    public static Result2<String> unregisterAndClearData(Context context, String cipherText) {
        // The MethodType selects which RPMB operation receives the ciphertext; the reply is parsed
        // the same way for both routes.
        return decryptFindData(context, cipherText, MethodType.UNREGISTER_AND_CLEAR_DATA);
    }

    /**
     * 注册结果回调解密接口
     *
     * @param context    上下文
     * @param cipherText 密文
     * @return 注册结果回调解密结果
     */
    public static Result2<String> decryptRegisterRetAndSaveImportInfo(Context context, String cipherText) {
        // Same decrypt path as above, with the MethodType set to
        // DECRYPT_REGISTER_RET_AND_SAVE_IMPORT_IOFO.
        return decryptFindData(context, cipherText, MethodType.DECRYPT_REGISTER_RET_AND_SAVE_IMPORT_IOFO);
    }

    // ====================== 注册与解绑相关接口 ====================== --start

    /**
     * Find、查询Find、设备查找、解绑参数解密
     *
     * @param context    上下文
     * @param cipherText 密文
     * @return 解密结果
     */
    public static Result2<String> decryptFindData(Context context, String cipherText, MethodType methodType) {
        // Unlike the encrypt methods in this class, the decrypt path takes no class lock.
        ResultHolder<String> rpmbHolder;
        //解密参数
        rpmbHolder = decryptFindDataInner(context, cipherText, methodType);

        //记录统计
        StatisticRecorder.getInstance().record(rpmbHolder);

        //透传结果
        return rpmbHolder.getResult();
    }

    /**
     * Find、查询Find、设备查找、解绑参数解密
     *
     * @param context    上下文
     * @param cipherText 密文
     * @return 解密结果
     */
    public static ResultHolder<String> decryptFindDataInner(Context context, String cipherText, MethodType methodType) {
        LogUtil2.logDebug(TAG, "decryptFindDataInner cipherText: " + cipherText);
        ResultHolder<String> resultHolder = new ResultHolder<>();
        // The caller's MethodType tags the holder, so statistics are attributed to the operation
        // actually requested.
        resultHolder.setMethodType(methodType);

        //判空
        if (context == null) {
            LogUtil2.logError(TAG, "decryptFindDataInner context is null");
            //数据错误
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID));
            return resultHolder;
        }
        // TextUtils.isEmpty rejects both null and "", which is stricter than
        // updateRpmbConfigInner, where only null is rejected.
        if (TextUtils.isEmpty(cipherText)) {
            LogUtil2.logError(TAG, "decryptFindDataInner cipherText is empty");
            //数据错误
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_DECRYPT_CIPHER_PARAM_INVALID));
            return resultHolder;
        }
        try {
            //构建参数 {@link MethodParamType#CIPHER_TEXT}
            RpmbCoreRequest request = new RpmbCoreRequest(methodType);
            request.addParam(MethodParamType.CIPHER_TEXT, cipherText);
            Result2<RpmbResultSummary> decryptResult = RpmbCoreApi.decrypt(context, request.build(), methodType, true);
            // The RPMB error is passed through unchanged with getError.
            if (Result2.isFailure(decryptResult)) {
                LogUtil2.logError(TAG, "decryptFindDataInner RpmbCoreApi.decrypt failed: " + decryptResult.getMessage());
                //透传错误
                resultHolder.setResult(Result2.failure(decryptResult.getError()));
                return resultHolder;
            }
            RpmbResultSummary resultSummary = decryptResult.getData();
            //判空
            if (resultSummary == null) {
                // A null summary uses the INFO parse code, while a missing or empty RESULT_CODE
                // below uses the DECRYPT parse code, so the code shows which stage failed.
                LogUtil2.logError(TAG, "decryptFindDataInner resultSummary is null");
                //数据错误
                resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_INFO_PARSE_RESULT_FAILED));
                return resultHolder;
            }
            //获取 {@link MethodParamType#RESULT_CODE}
            RpmbResultParam resultParam = resultSummary.getParam(MethodParamType.RESULT_CODE);
            //判空
            if (resultParam == null) {
                LogUtil2.logError(TAG, "decryptFindDataInner resultParam is null, methodType = " + methodType + ","
                        + "resultParamType:" + MethodParamType.RESULT_CODE);
                //数据错误
                resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_DECRYPT_PARSE_RESULT_FAILED));
                return resultHolder;
            }
            //获取 {@link MethodParamType#RESULT_CODE}
            byte[] resultParamBuffer = resultParam.getValue();
            // A null or zero-length result code counts the same as a missing one.
            if (TypeUtils.isEmptyBytes(resultParamBuffer)) {
                LogUtil2.logError(TAG, "decryptFindDataInner resultParamBuffer is empty");
                //数据错误
                resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_DECRYPT_PARSE_RESULT_FAILED));
                return resultHolder;
            }
            //返回结果
            String string = StringCodec.decodeUtf8(resultParamBuffer);
            // The result code text is returned as the success value without being compared to any
            // value, unlike updateRpmbConfigInner, which requires "200"; callers interpret it.
            LogUtil2.logDebug(TAG, "decryptFindDataInner resultCode = " + string);
            //执行成功
            resultHolder.setResult(Result2.success(string));
            return resultHolder;
        } catch (Exception e) {
            // Any exception inside the try becomes RPMB_SYSTEM_ERROR.
            LogUtil2.logError(TAG, "decryptFindDataInner e = " + e);
            //系统错误
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR));
            return resultHolder;
        }
    }
    // ====================== 注册与解绑相关接口 ====================== --end

    // ====================== Find、查询Find、设备查找的加密接口 ====================== --start
    /**
     * Find、查询Find、设备查找的加密接口
     *
     * @param context   上下文
     * @param plainText 待加密参数
     * @return 入参加密结果
     */
    public static synchronized Result2<String> encryptFindData(Context context, String plainText) {
        //参数加密
        return RpmbSecurity.encryptByPublicKeyAndAes(context, plainText);
    }

    /**
     * 开启Find 加密参数
     *
     * @param context        上下文
     * @param rpmbUserDevice 开启/关闭Find信息
     * @return 对应的加密参数
     */
    public static synchronized Result2<String> encryptOpenFindParam(Context context, RpmbUserDeviceOpen rpmbUserDevice) {
        //获取加密参数
        ResultHolder<String> resultHolder = encryptOpenFindParamInner(context, rpmbUserDevice);

        //记录统计
        StatisticRecorder.getInstance().record(resultHolder);

        //返回结果
        return resultHolder.getResult();
    }

    /**
     * 开启Find 加密参数
     *
     * @param context        上下文
     * @param rpmbUserDevice 开启Find信息
     * @return 对应的加密参数
     */
    public static synchronized ResultHolder<String> encryptOpenFindParamInner(Context context, RpmbUserDeviceOpen rpmbUserDevice) {
        // Reached through encryptOpenFindParam, which records the statistics; the lock is
        // re-entered because both methods are static synchronized.
        LogUtil2.logDebug(TAG, "encryptOpenFindParamInner");
        ResultHolder<String> resultHolder = new ResultHolder<>();
        // The same GET_ALL_REGISTER_INFO type tags the holder, builds the params and selects the
        // RPMB query.
        resultHolder.setMethodType(MethodType.GET_ALL_REGISTER_INFO);

        //判空
        if (context == null) {
            LogUtil2.logError(TAG, "encryptOpenFindParamInner context is null");
            //数据错误
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID));
            return resultHolder;
        }
        //判空
        if (rpmbUserDevice == null) {
            // Null device info is rejected before any RPMB work is done.
            LogUtil2.logError(TAG, "encryptOpenFindParamInner open is null");
            //数据错误
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_ENCRYPT_DEVICE_OPEN_PARAM_INVALID));
            return resultHolder;
        }
        // Exceptions from building the params, the RPMB call or the encoding all become
        // RPMB_SYSTEM_ERROR.
        try {
            //构建参数 {@link com.coloros.galvetro.rpmb.api.dto.RpmbUserDeviceOpen}
            Result2<byte[]> buildParams = RpmbParamUtil.getParamsByRpmbUserDeviceOpen(rpmbUserDevice, MethodType.GET_ALL_REGISTER_INFO);
            // If building the request bytes fails, that error is passed on and RPMB is never
            // contacted.
            if (Result2.isFailure(buildParams)) {
                LogUtil2.logError(TAG, "encryptOpenFindParamInner RpmbParamUtil.getParamsByRpmbUserDeviceOpen failed: " + buildParams.getMessage());
                //数据构建错误
                resultHolder.setResult(Result2.failure(buildParams.getError()));
                return resultHolder;
            }
            //获取 {@link MethodType#GET_ALL_REGISTER_INFO}
            Result2<RpmbResultSummary> getByMethodTypeResult = RpmbCoreApi.getByMethodType(
                    context,
                    buildParams.getData(),
                    MethodType.GET_ALL_REGISTER_INFO,
                    true
            );
            // An RPMB failure is passed through with its original error object.
            if (Result2.isFailure(getByMethodTypeResult)) {
                LogUtil2.logError(TAG, "encryptOpenFindParamInner RpmbCoreApi.getByMethodType failed: " + getByMethodTypeResult.getMessage());
                //透传错误
                resultHolder.setResult(Result2.failure(getByMethodTypeResult.getError()));
                return resultHolder;
            }
            RpmbResultSummary rpmResult = getByMethodTypeResult.getData();
            //判空
            if (rpmResult == null) {
                // A null summary is reported with the INFO parse code, while missing or empty
                // ciphertext below uses the ENCRYPT parse code.
                LogUtil2.logError(TAG, "encryptOpenFindParamInner resultSummary is null");
                //数据错误
                resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_INFO_PARSE_RESULT_FAILED));
                return resultHolder;
            }
            //获取 {@link MethodParamType#CIPHER_TEXT}
            RpmbResultParam resultParam = rpmResult.getParam(MethodParamType.CIPHER_TEXT);
            //判空
            if (resultParam == null) {
                LogUtil2.logError(TAG, "encryptOpenFindParamInner resultParam is null, methodType = " + MethodType.GET_ALL_REGISTER_INFO + ","
                        + "resultParamType:" + MethodParamType.CIPHER_TEXT);
                //数据错误
                resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_ENCRYPT_PARSE_RESULT_FAILED));
                return resultHolder;
            }
            //获取 {@link MethodParamType#CIPHER_TEXT}
            byte[] encryptedData = resultParam.getValue();
            //判空
            if (TypeUtils.isEmptyBytes(encryptedData)) {
                // A null or zero-length ciphertext counts as a parse failure.
                LogUtil2.logError(TAG, "encryptOpenFindParamInner resultParamBuffer is empty");
                //数据错误
                resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_ENCRYPT_PARSE_RESULT_FAILED));
                return resultHolder;
            }
            //返回结果
            resultHolder.setResult(Result2.success(Base64Util.encodeBase64(encryptedData)));
            // On success, the ciphertext bytes are returned as Base64 text, the same encoding
            // getRpmbConfigInner uses.
            return resultHolder;
        } catch (Exception e) {
            // Anything thrown inside the try ends here, so callers always receive a holder.
            LogUtil2.logError(TAG, "encryptOpenFindParamInner e = " + e);
            //系统错误
            resultHolder.setResult(Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR));
            return resultHolder;
        }
    }
    // ====================== Find、查询Find、设备查找的加密接口 ====================== --end
}
