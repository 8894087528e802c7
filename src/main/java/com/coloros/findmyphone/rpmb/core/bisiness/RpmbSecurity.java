/*
 * Performs cryptographic calls through RpmbCoreApi: reading the RSA key version, decrypting a
 * cipher text with or without the temporary AES flag, and encrypting JSON text with the
 * APPEND_TMP_AES_AND_ENCRYPT_BY_PUBLIC_KEY method. Each reporting method hands a ResultHolder to
 * StatisticRecorder and returns its Result2. The Inner methods set the MethodType first, reject a
 * null context or empty text, send an RpmbCoreRequest to the core and read one named parameter
 * back from the RpmbResultSummary. Any exception becomes RPMB_SYSTEM_ERROR.
 */
package com.coloros.findmyphone.rpmb.core.bisiness;

import android.content.Context;
import android.text.TextUtils;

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

public class RpmbSecurity {

    /**
     * The core already returns a ResultHolder for string info, so it is reported directly without
     * a local Inner method.
     */
    public static Result2<String> getRsaKeyVersion(Context context) {
        ResultHolder<String> holder = RpmbCoreApi.getStringInfo(context,
                MethodParamType.RSA_KEY_VERSION, true);
        StatisticRecorder.getInstance().report(holder);
        return holder.getResult();
    }

    /**
     * usingTmpAes is passed through to the request; decryptWithTmpAes and decryptWithAesKey below
     * fix it to true and false.
     */
    public static Result2<String> decryptCipherText(Context context, String cipherText, boolean usingTmpAes) {
        ResultHolder<String> holder = decryptCipherTextInner(context, cipherText, usingTmpAes);
        StatisticRecorder.getInstance().report(holder);
        return holder.getResult();
    }

    public static Result2<String> decryptWithTmpAes(Context context, String cipherText) {
        return decryptCipherText(context, cipherText, true);
    }

    public static Result2<String> decryptWithAesKey(Context context, String cipherText) {
        return decryptCipherText(context, cipherText, false);
    }

    // 解密密文，usingTmpAes 决定是否使用临时 AES 密钥
    public static ResultHolder<String> decryptCipherTextInner(Context context, String cipherText, boolean usingTmpAes) {
        LogUtil2.logInfo("RpmbSecurity", "decryptInner cipherText = " + cipherText + ", usingTmpAes:" + usingTmpAes);
        ResultHolder<String> holder = new ResultHolder<>();
        // The MethodType is DECRYPT_BY_AES_KEY for both flag values, so the statistics record the
        // same method either way; the key choice travels only in USING_TMP_AES.
        final MethodType methodType = MethodType.DECRYPT_BY_AES_KEY;
        holder.setMethodType(methodType);
        if (context == null) {
            LogUtil2.logError("RpmbSecurity", "decryptInner context is null");
            holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID));
            return holder;
        }
        if (TextUtils.isEmpty(cipherText)) {
            LogUtil2.logError("RpmbSecurity", "decryptInner cipherText is empty");
            holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_DECRYPT_CIPHER_PARAM_INVALID));
            return holder;
        }
        try {
            RpmbCoreRequest rpmbCoreRequest = new RpmbCoreRequest(methodType);
            rpmbCoreRequest.putString(MethodParamType.CIPHER_TEXT, cipherText);
            // The boolean flag is encoded as 1 for true and 0 for false.
            rpmbCoreRequest.putInt(MethodParamType.USING_TMP_AES, usingTmpAes ? 1 : 0);
            Result2<RpmbResultSummary> decryptResult =
                    RpmbCoreApi.decrypt(context, rpmbCoreRequest.toBytes(), methodType, true);
            if (Result2.isFailure(decryptResult)) {
                LogUtil2.logError("RpmbSecurity", "decryptInner RpmbCoreApi.decrypt failed: " +
                        decryptResult.getMessage());
                holder.setResult(Result2.failure(decryptResult.getError()));
                return holder;
            }
            RpmbResultSummary resultSummary = decryptResult.getData();
            if (resultSummary == null) {
                LogUtil2.logError("RpmbSecurity", "decryptInner resultSummary is null");
                holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_INFO_RESULT_SUMMARY_INVALID));
                return holder;
            }
            // Plain text comes back under TEXT; a missing parameter and an empty buffer both map
            // to RPMB_DECRYPT_PARSE_RESULT_FAILED.
            MethodParamType resultParamType = MethodParamType.TEXT;
            RpmbResultParam resultParam = resultSummary.getParam(resultParamType);
            if (resultParam == null) {
                LogUtil2.logError("RpmbSecurity", "decryptInner resultParam is null, methodType = " + methodType +
                        ",resultParamType:" + resultParamType);
                holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_DECRYPT_PARSE_RESULT_FAILED));
                return holder;
            }
            byte[] resultParamBuffer = resultParam.getBuffer();
            if (TypeUtils.isEmptyBytes(resultParamBuffer)) {
                LogUtil2.logError("RpmbSecurity", "decryptInner resultParamBuffer is empty");
                holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_DECRYPT_PARSE_RESULT_FAILED));
                return holder;
            }
            // Decoded as UTF-8 and returned without further parsing, unlike RpmbInstructionCodec,
            // which turns its TEXT output into an RpmbInstruction.
            String instructionJson = StringCodec.decodeUtf8(resultParamBuffer);
            holder.setResult(Result2.success(instructionJson));
        } catch (Exception e) {
            LogUtil2.logError("RpmbSecurity", "decryptInner e = " + e);
            holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR));
        }
        return holder;
    }

    /**
     * @noinspection unused
     */
    public static Result2<String> encryptByPublicKeyAndAes(Context context, String jsonStr) {
        LogUtil2.logInfo("RpmbSecurity", "encryptByPublicKeyAndAes");
        ResultHolder<String> holder = encryptByPublicKeyAndAesInner(context, jsonStr);
        StatisticRecorder.getInstance().report(holder);
        return holder.getResult();
    }

    /**
     * Sends the JSON as the TEXT parameter and returns the CIPHER_TEXT output. The MethodType is
     * set before the null and empty checks, so those failures are recorded under it too.
     */
    public static ResultHolder<String> encryptByPublicKeyAndAesInner(Context context, String json) {
        LogUtil2.logInfo("RpmbSecurity", "encryptByPublicKeyAndAesInner");
        ResultHolder<String> holder = new ResultHolder<>();
        final MethodType methodType = MethodType.APPEND_TMP_AES_AND_ENCRYPT_BY_PUBLIC_KEY;
        holder.setMethodType(methodType);
        if (context == null) {
            LogUtil2.logInfo("RpmbSecurity", "encryptByPublicKeyAndAesInner context is null");
            holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID));
            return holder;
        }
        if (TextUtils.isEmpty(json)) {
            LogUtil2.logInfo("RpmbSecurity", "encryptByPublicKeyAndAesInner json is empty");
            holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_ENCRYPT_TEXT_PARAM_INVALID));
            return holder;
        }
        try {
            RpmbCoreRequest rpmbCoreRequest = new RpmbCoreRequest(methodType);
            rpmbCoreRequest.putString(MethodParamType.TEXT, json);
            // A core failure keeps the core's error; a null summary uses
            // RPMB_INFO_RESULT_SUMMARY_INVALID, as in the decrypt path.
            Result2<RpmbResultSummary> encodeResult =
                    RpmbCoreApi.encrypt(context, rpmbCoreRequest.toBytes(), methodType, true);
            if (Result2.isFailure(encodeResult)) {
                LogUtil2.logError("RpmbSecurity", "encryptByPublicKeyAndAesInner RpmbCoreApi.encrypt failed: " +
                        encodeResult.getMessage());
                holder.setResult(Result2.failure(encodeResult.getError()));
                return holder;
            }
            RpmbResultSummary resultSummary = encodeResult.getData();
            if (resultSummary == null) {
                LogUtil2.logError("RpmbSecurity", "encryptByPublicKeyAndAesInner resultSummary is null");
                holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_INFO_RESULT_SUMMARY_INVALID));
                return holder;
            }
            MethodParamType resultParamType = MethodParamType.CIPHER_TEXT;
            RpmbResultParam resultParam = resultSummary.getParam(resultParamType);
            if (resultParam == null) {
                LogUtil2.logError("RpmbSecurity", "encryptByPublicKeyAndAesInner resultParam is null, methodType = " +
                        methodType + ",resultParamType:" + resultParamType);
                holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_ENCRYPT_PARSE_RESULT_FAILED));
                return holder;
            }
            byte[] resultParamBuffer = resultParam.getBuffer();
            if (TypeUtils.isEmptyBytes(resultParamBuffer)) {
                LogUtil2.logError("RpmbSecurity", "encryptByPublicKeyAndAesInner resultParamBuffer is empty");
                holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_ENCRYPT_PARSE_RESULT_FAILED));
                return holder;
            }
            // The cipher buffer is Base64-encoded into the returned String, whereas
            // RpmbInstructionCodec.encodeInstructionInner decodes its buffer as UTF-8.
            String result = Base64Util.encodeBase64(resultParamBuffer);
            LogUtil2.logInfo("RpmbSecurity", "encryptByPublicKeyAndAesInner result = " + result);
            holder.setResult(Result2.success(result));
        } catch (Exception e) {
            LogUtil2.logError("RpmbSecurity", "encryptByPublicKeyAndAesInner e = " + e);
            holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR));
        }
        return holder;
    }


}
