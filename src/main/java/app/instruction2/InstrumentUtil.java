/*
 * Builds response instruction models and turns one into a network report. triggerResponseRequest
 * checks its inputs, copies the instruction's content, message id and type into a new model with
 * the given request/response type, encodes it through FindRpmbApi and hands the encoded string to
 * RespReqNetSender. Each failed check returns a failure Result2 instead of throwing.
 */
package app.instruction2;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.coloros.galvetro.instruction.api.entity.ReqRespType;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;

import app.instruction4.RespReqNetSender;
import app.result.Result2;
import errors.InstructionErrorCodes;
import find.log.LogUtil2;
import instruction.RpmbInstructionModel;

public class InstrumentUtil {
    private static final String TAG = "InstrumentUtil";

    /**
     * Fills only the message id, the type and the RESP direction; content is left unset.
     */
    public static RpmbInstructionModel buildResponse(InstructionType type, int msgId) {
        RpmbInstructionModel responseInstruction = new RpmbInstructionModel();
        responseInstruction.setMsgId(msgId);
        responseInstruction.setInstructionType(type);
        responseInstruction.setReqRespType(ReqRespType.RESP);
        return responseInstruction;
    }

    /**
     * True when any of the three arguments is null; the instruction's own fields are checked
     * later.
     */
    public static boolean isInvalidParam(Context context, RpmbInstructionModel instruction, ReqRespType reqRespType) {
        return instruction == null
                || context == null
                || reqRespType == null;
    }

    public static Result2 triggerResponseRequest(Context context,
                                                 RpmbInstructionModel instruction, ReqRespType reqRespType,
                                                 boolean onlyNet, String traceId) {
        LogUtil2.logDebug(TAG, "triggerRespReq " + "instruction = " + instruction + ", reqRespType: " + reqRespType);
        if (isInvalidParam(context, instruction, reqRespType)) {
            String errorMessage = "invalid param " + "instruction = " + instruction + ", context = " + context + ", reqRespType = " + reqRespType;
            LogUtil2.logError(TAG, "triggerRespReq " + errorMessage);
            return Result2.failure(new FindError(InstructionErrorCodes.INSTRUCTION_INVALID_PARAM, -509010001, errorMessage));
        }

        // Message id and type are checked separately, so each absence gets its own error code.
        Integer msgId = instruction.getMsgId();
        if (msgId == null) {
            LogUtil2.logError(TAG, "triggerRespReq " + "msgid = null");
            return Result2.failure(InstructionErrorCodes.INSTRUCTION_INVALID_PARAM_MSG_ID);
        }

        InstructionType instructionType = instruction.getInstructionType();
        if (instructionType == null) {
            LogUtil2.logError(TAG, "triggerRespReq " + "instructionType = null");
            return Result2.failure(InstructionErrorCodes.INSTRUCTION_INVALID_PARAM_TYPE);
        }

        String content = instruction.getContent();
        // A fresh model is built, so setting reqRespType does not change the caller's instruction.
        RpmbInstructionModel rpmbInstruction = new RpmbInstructionModel();
        rpmbInstruction.setContent(content);
        rpmbInstruction.setMsgId(msgId);
        rpmbInstruction.setInstructionType(instructionType);
        rpmbInstruction.setReqRespType(reqRespType);

        Result2 result = FindRpmbApi.encode(context, RpmbInstructionModel.toRpmbInstruction(rpmbInstruction), true);

        // An encode failure is returned unchanged, so the caller sees the encoder's own error.
        if (Result2.isFailure(result)) {
            LogUtil2.logError(TAG, "triggerRespReq " + "encode failed: " + result.getMessage());
            return result;
        }

        // The encoder's data is cast to String; a null or empty code is reported as an
        // empty-encode failure.
        String instructionCode = (String) result.getData();
        if (TextUtils.isEmpty(instructionCode)) {
            return Result2.failure(InstructionErrorCodes.REPORT_RPMB_ENCODE_EMPTY);
        }
        result = sendRequestByNet(instructionCode, traceId);
        LogUtil2.logDebug(TAG, "triggerRespReq "+ "onlyByNet=" + onlyNet);
        return result;
    }

    /**
     * Creates a new RespReqNetSender for each call and returns its result as is.
     */
    public static Result2 sendRequestByNet(String instructions, String traceId) {
        RespReqNetSender netSender = new RespReqNetSender();
        return netSender.sendEncodedRequest(instructions, traceId);
    }
}
