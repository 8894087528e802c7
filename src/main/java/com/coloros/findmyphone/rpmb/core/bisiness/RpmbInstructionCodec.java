/*
 * Converts instructions to and from the encrypted form handled by RpmbCoreApi, and parses
 * decrypted plain text into an RpmbInstruction. Each public reporting method runs its Inner
 * counterpart. The Inner method tags a ResultHolder with the MethodType, validates input, calls
 * the core and pulls one named parameter out of the RpmbResultSummary. The public method then
 * reports the holder to StatisticRecorder and returns its Result2. Decoding flows from
 * decodeAndCheckSignInstructionInner through parseInstructionByResultSummary to
 * parseInstructionFromInstructStr, with trimBytesToString cleaning an optional password buffer.
 * Each step stops at its first failure with a specific error code, and an exception becomes
 * RPMB_SYSTEM_ERROR.
 */
package com.coloros.findmyphone.rpmb.core.bisiness;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.rpmb.api.dto.RpmbInstruction;
import com.coloros.galvetro.rpmb.api.dto.RpmbInstructionType;
import com.coloros.galvetro.rpmb.api.dto.RpmbReqRespType;
import com.coloros.findmyphone.rpmb.core.core.MethodParamType;
import com.coloros.findmyphone.rpmb.core.core.MethodType;
import com.coloros.findmyphone.rpmb.core.statistic.StatisticRecorder;

import java.util.Arrays;

import app.result.Result2;
import app.syravio.ResultHolder;
import app.syravio.RpmbCoreApi;
import app.syravio.RpmbCoreRequest;
import app.syravio.RpmbParamUtil;
import app.syravio.RpmbResponse.RpmbResultParam;
import app.syravio.RpmbResponse.RpmbResultSummary;
import app.util2.StringCodec;
import app.util2.TypeUtils;
import errors.RpmbErrorCodes;
import find.log.LogUtil2;

/**
 * Has no fields; every method is static and works only on its arguments and the calls it makes.
 */
public class RpmbInstructionCodec {
    /**
     * The holder from the Inner method is reported for statistics on every outcome, success or
     * failure, and only its Result2 reaches the caller.
     */
    public static Result2<RpmbInstruction> decodeAndCheckSignInstruction(Context context, String commandBody) {
        ResultHolder<RpmbInstruction> holder = decodeAndCheckSignInstructionInner(context, commandBody);
        StatisticRecorder.getInstance().report(holder);
        return holder.getResult();
    }

    /**
     * Same reporting pattern as decoding; usingAesKey picks both the MethodType recorded in the
     * statistics and the one sent to the core.
     */
    public static Result2<String> encodeInstruction(Context context, RpmbInstruction instruction, boolean usingAesKey) {
        ResultHolder<String> holder = encodeInstructionInner(context, instruction, usingAesKey);
        StatisticRecorder.getInstance().report(holder);
        return holder.getResult();
    }

    /**
     * Returns the holder rather than a bare result so the caller can report it. The MethodType is
     * set before any validation, so an early null-argument failure is still recorded under
     * ENCODE_BY_AES or ENCODE_BY_PUBLIC_KEY.
     */
    public static ResultHolder<String> encodeInstructionInner(Context context,
                                                              RpmbInstruction instruction, boolean usingAesKey) {
        LogUtil2.logInfo("RpmbInstruct", "encodeInner usingAeskey = " + usingAesKey);
        ResultHolder<String> holder = new ResultHolder<>();
        MethodType methodType = usingAesKey ? MethodType.ENCODE_BY_AES : MethodType.ENCODE_BY_PUBLIC_KEY;
        holder.setMethodType(methodType);
        if (context == null) {
            LogUtil2.logError("RpmbInstruct", "encodeInner context is null");
            holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID));
            return holder;
        }
        if (instruction == null) {
            LogUtil2.logError("RpmbInstruct", "encodeInner instruction is null");
            holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_ENCODE_INSTRUCTION_PARAM_INVALID));
            return holder;
        }
        try {
            // RpmbParamUtil serialises the instruction into request bytes for the chosen method;
            // its error is passed on unchanged so the caller sees the underlying cause.
            Result2<byte[]> getResult = RpmbParamUtil.getParamsByRpmbInstruction(instruction, methodType, usingAesKey);
            if (Result2.isFailure(getResult)) {
                LogUtil2.logError("RpmbInstruct", "encodeInner RpmbParamUtil.getParamsByRpmbInstruction failed: " +
                        getResult.getMessage());
                holder.setResult(Result2.failure(getResult.getError()));
                return holder;
            }
            // A failed core call has its error copied into a new failure rather than replaced by a
            // local code.
            Result2<RpmbResultSummary> encodeResult = RpmbCoreApi.encrypt(context, getResult.getData(), methodType, true);
            if (Result2.isFailure(encodeResult)) {
                LogUtil2.logError("RpmbInstruct", "encodeInner RpmbCoreApi.encrypt failed: " + encodeResult.getMessage());
                holder.setResult(Result2.failure(encodeResult.getError()));
                return holder;
            }
            RpmbResultSummary encodeResultSummary = encodeResult.getData();
            if (encodeResultSummary == null) {
                LogUtil2.logError("RpmbInstruct", "encodeInner resultSummary is null");
                holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_ENCODE_PARSE_RESULT_FAILED));
                return holder;
            }
            // The encrypted output is expected under CIPHER_TEXT; a missing parameter and an empty
            // buffer are both reported as RPMB_ENCODE_PARSE_RESULT_FAILED.
            MethodParamType resultParamType = MethodParamType.CIPHER_TEXT;
            RpmbResultParam resultParam = encodeResultSummary.getParam(resultParamType);
            if (resultParam == null) {
                LogUtil2.logError("RpmbInstruct", "encodeInner resultParam is null, methodType = " + methodType +
                        ",resultParamType:" + resultParamType);
                holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_ENCODE_PARSE_RESULT_FAILED));
                return holder;
            }
            byte[] buffer = resultParam.getBuffer();
            if (TypeUtils.isEmptyBytes(buffer)) {
                LogUtil2.logError("RpmbInstruct", "encodeInner resultParamBuffer is empty");
                holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_ENCODE_PARSE_RESULT_FAILED));
                return holder;
            }
            // The cipher buffer is decoded as UTF-8 text, whereas
            // RpmbSecurity.encryptByPublicKeyAndAesInner Base64-encodes its buffer.
            String jsonResult = StringCodec.decodeUtf8(buffer);
            holder.setResult(Result2.success(jsonResult));
        } catch (Exception e) {
            LogUtil2.logError("RpmbInstruct", "encodeInner e = " + e);
            holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR));
        }
        return holder;
    }


    /**
     * Wraps the received command body as the CIPHER_TEXT parameter of a
     * DECODE_AND_CHECK_SIGN_INCTRUCTIO request, has the core decrypt it, then parses the summary.
     * A null context or a null or empty body fails before the core is called.
     */
    public static ResultHolder<RpmbInstruction> decodeAndCheckSignInstructionInner(Context context, String commandBody) {
        LogUtil2.logInfo("RpmbInstruct", "decodeAndCheckSignInstructionInner");
        ResultHolder<RpmbInstruction> holder = new ResultHolder<>();
        MethodType methodType = MethodType.DECODE_AND_CHECK_SIGN_INCTRUCTIO;
        holder.setMethodType(methodType);
        if (context == null) {
            LogUtil2.logError("RpmbInstruct", "decodeAndCheckSignInstructionInner context is null");
            holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID));
            return holder;
        }
        if (TextUtils.isEmpty(commandBody)) {
            LogUtil2.logError("RpmbInstruct", "decodeAndCheckSignInstructionInner commandBody is empty");
            holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_DECODE_INSTRUCTION_PARAM_INVALID));
            return holder;
        }
        try {
            RpmbCoreRequest rpmbCoreRequest = new RpmbCoreRequest(methodType);
            rpmbCoreRequest.putString(MethodParamType.CIPHER_TEXT, commandBody);
            // A null serialised request is reported as invalid input, not as a system error.
            byte[] buffer = rpmbCoreRequest.toBytes();
            if (buffer == null) {
                LogUtil2.logError("RpmbInstruct", "decodeAndCheckSignInstructionInner buffer is null");
                holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_DECODE_INSTRUCTION_PARAM_INVALID));
                return holder;
            }
            LogUtil2.logInfo("RpmbInstruct", "decodeAndCheckSignInstructionInner methodType = " + methodType);
            Result2<RpmbResultSummary> decryptResult =
                    RpmbCoreApi.decrypt(context, buffer, methodType, true);
            if (Result2.isFailure(decryptResult)) {
                LogUtil2.logError("RpmbInstruct", "decodeAndCheckSignInstructionInner RpmbCoreApi.decrypt failed: " +
                        decryptResult.getMessage());
                holder.setResult(Result2.failure(decryptResult.getError()));
                return holder;
            }
            RpmbResultSummary decryptResultSummary = decryptResult.getData();
            if (decryptResultSummary == null) {
                LogUtil2.logError("RpmbInstruct", "decodeAndCheckSignInstructionInner resultSummary is null");
                holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_DECODE_PARSE_RESULT_FAILED));
                return holder;
            }
            // A parse failure is stored unchanged, keeping its specific code such as
            // RPMB_PARSE_DATA_SIZE_INVALID.
            Result2<RpmbInstruction> parseResult =
                    parseInstructionByResultSummary(decryptResultSummary);
            if (Result2.isFailure(parseResult)) {
                LogUtil2.logError("RpmbInstruct", "decodeAndCheckSignInstructionInner parseInstructionByResultSummary " +
                        "failed: " + parseResult.getMessage());
                holder.setResult(parseResult);
                return holder;
            }
            holder.setResult(Result2.success(parseResult.getData()));
            return holder;
        } catch (Exception e) {
            LogUtil2.logError("RpmbInstruct", "decodeAndCheckSignInstructionInner e = " + e);
            holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR));
            return holder;
        }
    }

    /**
     * Reads the TEXT parameter as the instruction string and parses it. A PWD_INFO parameter, when
     * present, has its trailing zero bytes trimmed and is stored as the instruction's params.
     * PWD_INFO is optional: if it is missing, empty, all zeros or decodes to an empty string, the
     * instruction is still returned as a success without params.
     */
    public static Result2<RpmbInstruction> parseInstructionByResultSummary(RpmbResultSummary resultSummary) {
        if (resultSummary == null) {
            LogUtil2.logError("RpmbInstruct", "parseInstructionByResultSummary resultSummary is null");
            return Result2.failure(RpmbErrorCodes.RPMB_PARSE_RESULT_SUMMARY_NULL);
        }
        try {
            RpmbResultParam resultParam = resultSummary.getParam(MethodParamType.TEXT);
            if (resultParam == null) {
                LogUtil2.logError("RpmbInstruct", "parseInstructionByResultSummary resultParam is null");
                return Result2.failure(RpmbErrorCodes.RPMB_CORE_RESULT_PARAM_NULL);
            }
            byte[] buffer = resultParam.getBuffer();
            if (TypeUtils.isEmptyBytes(buffer)) {
                LogUtil2.logError("RpmbInstruct", "parseInstructionByResultSummary resultParamBuffer is empty");
                return Result2.failure(RpmbErrorCodes.RPMB_PARSE_RESULT_BUFFER_EMPTY);
            }
            String instructionStr = StringCodec.decodeUtf8(buffer);
            LogUtil2.logInfo("RpmbInstruct", "parseInstructionByResultSummary instructionStr = " + instructionStr);
            // Uses a separate code from RPMB_PARSE_RESULT_BUFFER_EMPTY, so an empty decoded string
            // is told apart from an empty buffer.
            if (TextUtils.isEmpty(instructionStr)) {
                LogUtil2.logError("RpmbInstruct", "parseInstructionByResultSummary instructionStr is empty");
                return Result2.failure(RpmbErrorCodes.RPMB_PARSE_INSTRUCTION_STRING_EMPTY);
            }

            Result2<RpmbInstruction> parseInstructionResult = parseInstructionFromInstructStr(instructionStr);
            if (Result2.isFailure(parseInstructionResult)) {
                LogUtil2.logError("RpmbInstruct", "parseInstructionByResultSummary parseInstructionFromInstructStr failed: " + parseInstructionResult.getMessage());
                // The failure is rebuilt as a FindError from the parse result's code and message,
                // keeping both.
                return Result2.failure(new FindError(parseInstructionResult.getCode(), parseInstructionResult.getMessage()));
            }
            RpmbInstruction instruction = parseInstructionResult.getData();
            resultParam = resultSummary.getParam(MethodParamType.PWD_INFO);
            LogUtil2.logInfo("RpmbInstruct", "parseInstructionByResultSummary instruction = " + instruction.getInstructionType());
            if (resultParam == null) {
                LogUtil2.logInfo("RpmbInstruct", "parseInstructionByResultSummary get pwdInfo is null");
                return Result2.success(instruction);
            }
            byte[] pwbBuffer = resultParam.getBuffer();
            if (!TypeUtils.isEmptyBytes(pwbBuffer)) {
                Result2<String> trimBytesToStringTrimResult = trimBytesToString(pwbBuffer);
                if (Result2.isSuccess(trimBytesToStringTrimResult)) {
                    String pwd = trimBytesToStringTrimResult.getData();
                    LogUtil2.logInfo("RpmbInstruct", "parseInstructionByResultSummary get pwd isEmpty:" + TextUtils.isEmpty(pwd));
                    if (!TextUtils.isEmpty(pwd)) {
                        instruction.setParams(pwd);
                    }
                }
            }
            return Result2.success(instruction);
        } catch (Exception e) {
            LogUtil2.logError("RpmbInstruct", "parseInstructionByResultSummary exception: " + e);
            return Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR);
        }

    }

    /**
     * Expects dash-separated parts. The head is one request/response digit, two instruction-type
     * digits and then the unique id; next comes a numeric message id, then an optional content.
     * For example 105abc-7-hello gives type codes 1 and 5, unique id abc, message id 7 and content
     * hello.
     */
    public static Result2<RpmbInstruction> parseInstructionFromInstructStr(String instStr) {
        if (TextUtils.isEmpty(instStr)) {
            LogUtil2.logError("RpmbInstruct", "parseInstructionFromInstructStr instStr is empty");
            return Result2.failure(RpmbErrorCodes.RPMB_PARSE_INSTRUCTION_STRING_EMPTY);
        }
        try {
            // split drops trailing empty strings, so 105abc-7- yields only two parts.
            String[] datas = instStr.split("\\-");
            if (datas.length < 2) {
                LogUtil2.logError("RpmbInstruct", "parseInstructionFromInstructStr datas size < 2: " + datas.length);
                return Result2.failure(RpmbErrorCodes.RPMB_PARSE_DATA_SIZE_INVALID);
            }

            String inst = datas[0];
            // Three characters are the minimum for the two code fields; with exactly three the
            // unique id becomes empty.
            if (inst.length() < 3) {
                LogUtil2.logError("RpmbInstruct", "parseInstructionFromInstructStr inst length < 3: " + inst.length());
                return Result2.failure(RpmbErrorCodes.RPMB_PARSE_INSTRUCTION_LENGTH_INVALID);
            }
            RpmbInstruction instruction = new RpmbInstruction();
            // A non-digit here, or in the type code or message id below, makes parseInt throw, and
            // the catch turns that into RPMB_SYSTEM_ERROR rather than a parse error code.
            int reqRespTypeNum = Integer.parseInt(inst.substring(0, 1));
            RpmbReqRespType rpmbReqRespType = RpmbReqRespType.get(reqRespTypeNum);
            if (rpmbReqRespType == null) {
                LogUtil2.logError("RpmbInstruct", "parseInstructionFromInstructStr reqRespType is null, code: " + reqRespTypeNum);
                return Result2.failure(RpmbErrorCodes.RPMB_PARSE_REQ_RESP_TYPE_INVALID);
            }
            instruction.setReqRespType(rpmbReqRespType);
            // Characters 1 and 2 form the type code, so a head of 105abc gives 05, parsed as 5.
            int instTypeNum = Integer.parseInt(inst.substring(1, 3));
            RpmbInstructionType rpmbInstructionType = RpmbInstructionType.get(instTypeNum);
            if (rpmbInstructionType == null) {
                LogUtil2.logError("RpmbInstruct", "parseInstructionFromInstructStr instType is null, code: " + instTypeNum);
                return Result2.failure(RpmbErrorCodes.RPMB_PARSE_INSTRUCTION_TYPE_INVALID);
            }
            instruction.setInstructionType(rpmbInstructionType);
            instruction.setUniqueId(inst.substring(3));

            // REG instructions never get a content. For other types only exactly three parts set
            // it; two parts, or more than three as when the content itself holds a dash, leave it
            // empty.
            if (instruction.getInstructionType() != RpmbInstructionType.REG) {
                if (datas.length == 3) {
                    instruction.setContent(datas[2]);
                } else {
                    instruction.setContent("");
                }
            }
            // Parsed after the type checks, so an unknown type code is reported before a malformed
            // message id.
            instruction.setMsgId(Integer.parseInt(datas[1]));
            return Result2.success(instruction);
        } catch (Exception e) {
            LogUtil2.logError("RpmbInstruct", "parseInstructionFromInstructStr exception: " + e);
            return Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR);
        }
    }

    /**
     * Drops trailing zero bytes and decodes the rest as UTF-8; leading and inner zeros are kept.
     * For a four-byte buffer ending in two zeros after two non-zero bytes, the last non-zero index
     * is 1, so two bytes are copied and decoded.
     */
    public static Result2<String> trimBytesToString(byte[] binaryData) {
        if (TypeUtils.isEmptyBytes(binaryData)) {
            LogUtil2.logError("RpmbInstruct", "trimBytesToString binaryData is empty");
            return Result2.failure(RpmbErrorCodes.RPMB_PARSE_BYTE_DATA_EMPTY);
        }
        try {
            int lastNonZeroIndex = -1;
            for (int i = binaryData.length - 1; i >= 0; i--) {
                if (!(binaryData[i] == 0)) {
                    lastNonZeroIndex = i;
                    break;
                }
            }
            // -1 means the backward scan found no non-zero byte, so an all-zero buffer fails
            // instead of yielding an empty string.
            if (lastNonZeroIndex == -1) {
                LogUtil2.logError("RpmbInstruct", "trimBytesToString all bytes are zero");
                return Result2.failure(RpmbErrorCodes.RPMB_PARSE_BYTE_DATA_ALL_ZERO);
            }
            byte[] trimmedBytes = Arrays.copyOfRange(binaryData, 0, lastNonZeroIndex + 1);
            return Result2.success(StringCodec.decodeUtf8(trimmedBytes));
        } catch (Exception e) {
            LogUtil2.logError("RpmbInstruct", "trimBytesToString exception: " + e);
            return Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR);
        }
    }


}
