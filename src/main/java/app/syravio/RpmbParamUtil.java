/*
 * Encodes request objects into byte buffers built by RpmbCoreRequest; nothing is sent from here.
 * Each encoder rejects a null input object or method type up front and adds its parameters in a
 * fixed order. It maps a null buffer to RPMB_PARAM_TOOL_BUILD_FAILED and any exception to
 * RPMB_SYSTEM_ERROR.
 */
package app.syravio;

import android.text.TextUtils;

import com.coloros.galvetro.rpmb.api.dto.RpmbInstruction;
import com.coloros.galvetro.rpmb.api.dto.RpmbInstructionType;
import com.coloros.galvetro.rpmb.api.dto.RpmbReqRespType;
import com.coloros.galvetro.rpmb.api.dto.RpmbUserDeviceOpen;
import com.coloros.findmyphone.rpmb.core.core.MethodParamType;
import com.coloros.findmyphone.rpmb.core.core.MethodType;

import app.result.Result2;
import errors.RpmbErrorCodes;
import find.log.LogUtil2;

public class RpmbParamUtil {
    private static final String TAG = "RpmbParamUtil";

    /**
     * Adds seven string parameters in a fixed order: DEVICE_ID, TOKEN, MOBILE_NAME, TICKET,
     * PROTOCOL_VERSION, PHONE_CARD, ACCOUNT_NAME. Field values pass through unchecked here, so how
     * a null or empty field is encoded is up to RpmbCoreRequest.
     */
    public static Result2<byte[]> getParamsByRpmbUserDeviceOpen(RpmbUserDeviceOpen rpmbUserDeviceOpen, MethodType methodType) {
        if (rpmbUserDeviceOpen == null) {
            LogUtil2.logError(TAG, "getParamsByRpmbUserDeviceOpen userDeviceOpen is null");
            return Result2.failure(RpmbErrorCodes.RPMB_ENCODE_DEVICE_OPEN_PARAM_INVALID);
        }

        if (methodType == null) {
            LogUtil2.logError(TAG, "getParamsByRpmbUserDeviceOpen methodType is null");
            return Result2.failure(RpmbErrorCodes.RPMB_PARAM_TOOL_METHOD_TYPE_INVALID);
        }

        try {
            LogUtil2.logDebug(TAG, "getParamsByRpmbUserDeviceOpen devId:" + rpmbUserDeviceOpen.getDeviceId() + ", accountName:" + rpmbUserDeviceOpen.getAccountName());
            RpmbCoreRequest coreRequest = new RpmbCoreRequest(methodType);
            coreRequest.addStringParam(MethodParamType.DEVICE_ID, rpmbUserDeviceOpen.getDeviceId());
            coreRequest.addStringParam(MethodParamType.TOKEN, rpmbUserDeviceOpen.getToken());
            coreRequest.addStringParam(MethodParamType.MOBILE_NAME, rpmbUserDeviceOpen.getMobileName());
            coreRequest.addStringParam(MethodParamType.TICKET, rpmbUserDeviceOpen.getTicket());
            coreRequest.addStringParam(MethodParamType.PROTOCOL_VERSION, rpmbUserDeviceOpen.getProtocolVersion());
            coreRequest.addStringParam(MethodParamType.PHONE_CARD, rpmbUserDeviceOpen.getPhoneCard());
            coreRequest.addStringParam(MethodParamType.ACCOUNT_NAME, rpmbUserDeviceOpen.getAccountName());

            byte[] params = coreRequest.buildBuffer();
            // buildBuffer returning null is reported as a build failure rather than a success with
            // no bytes.
            if (params == null) {
                LogUtil2.logError(TAG, "getParamsByRpmbUserDeviceOpen methodBuffer.buildBuffer() returned null");
                return Result2.failure(RpmbErrorCodes.RPMB_PARAM_TOOL_BUILD_FAILED);
            }
            return Result2.success(params);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getParamsByRpmbUserDeviceOpen exception: " + e);
            return Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR);
        }
    }

    /**
     * Builds the parameters in the order CONTENT (only when non-empty), REQ_RESP_TYPE,
     * INSTRUCTION_TYPE, UNIQUE_ID (only when selfGps is false, and then required) and MSG_ID
     * (always required). Enum codes and the message id travel as decimal strings; for example,
     * msgId 42 becomes "42". A failed check returns early and discards the partly filled request.
     */
    public static Result2<byte[]> getParamsByRpmbInstruction(RpmbInstruction rpmbInstruction, MethodType methodType, boolean selfGps) {
        if (rpmbInstruction == null) {
            LogUtil2.logError(TAG, "getParamsByRpmbInstruction instruction is null");
            return Result2.failure(RpmbErrorCodes.RPMB_ENCODE_INSTRUCTION_PARAM_INVALID);
        }
        if (methodType == null) {
            LogUtil2.logError(TAG, "getParamsByRpmbInstruction methodType is null");
            return Result2.failure(RpmbErrorCodes.RPMB_PARAM_TOOL_METHOD_TYPE_INVALID);
        }
        try {
            RpmbCoreRequest coreRequest = new RpmbCoreRequest(methodType);
            String content = rpmbInstruction.getContent();
            if (!TextUtils.isEmpty(content)) {
                coreRequest.addStringParam(MethodParamType.CONTENT, content);
            }
            RpmbReqRespType reqRespType = rpmbInstruction.getReqRespType();
            if (reqRespType == null) {
                LogUtil2.logError(TAG, "getParamsByRpmbInstruction reqRespType is null");
                return Result2.failure(RpmbErrorCodes.RPMB_PARAM_TOOL_REQ_RESP_TYPE_INVALID);
            }
            // getCode() goes through String.valueOf, so a code of 3 is sent as the text "3", not
            // as an int parameter.
            coreRequest.addStringParam(MethodParamType.REQ_RESP_TYPE, String.valueOf(reqRespType.getCode()));

            RpmbInstructionType rpmbInstructionType = rpmbInstruction.getInstructionType();
            if (rpmbInstructionType == null) {
                LogUtil2.logError(TAG, "getParamsByRpmbInstruction instructionType is null");
                return Result2.failure(RpmbErrorCodes.RPMB_PARAM_TOOL_INSTRUCTION_TYPE_INVALID);
            }
            coreRequest.addStringParam(MethodParamType.INSTRUCTION_TYPE, String.valueOf(rpmbInstructionType.getCode()));
            // With selfGps true, no UNIQUE_ID entry is added and the instruction's uniqueId is not
            // read at all.
            if (!selfGps) {
                String uniqueId = rpmbInstruction.getUniqueId();
                if (TextUtils.isEmpty(uniqueId)) {
                    LogUtil2.logError(TAG, "getParamsByRpmbInstruction uniqueId is empty");
                    return Result2.failure(RpmbErrorCodes.RPMB_PARAM_TOOL_UNIQUE_ID_INVALID);
                }
                coreRequest.addStringParam(MethodParamType.UNIQUE_ID, uniqueId);

            }

            // A null msgId fails even when every other field is valid; there is no default.
            Integer msgId = rpmbInstruction.getMsgId();
            if (msgId == null) {
                LogUtil2.logError(TAG, "getParamsByRpmbInstruction msgId is null");
                return Result2.failure(RpmbErrorCodes.RPMB_PARAM_TOOL_MESSAGE_ID_INVALID);
            }
            coreRequest.addStringParam(MethodParamType.MSG_ID, String.valueOf(msgId));

            byte[] params = coreRequest.buildBuffer();
            if (params == null) {
                LogUtil2.logError(TAG, "getParamsByRpmbInstruction methodBuffer.buildBuffer() returned null");
                return Result2.failure(RpmbErrorCodes.RPMB_PARAM_TOOL_BUILD_FAILED);
            }

            return Result2.success(params);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getParamsByRpmbInstruction exception: " + e);
            return Result2.failure(RpmbErrorCodes.RPMB_SYSTEM_ERROR);
        }
    }

}
