/*
 * Validates an RPMB instruction, encodes it through FindRpmbApi and posts the encoded string to
 * InstructionService.uploadInstruction via NetRequestManager. Screen-lock, device-status,
 * config-version and lock-version headers go with it. requestByInstruction checks and encodes,
 * then hands off to sendEncodedRequest. sendEncodedRequest rechecks the network and empty content
 * on its own, sends the request and maps server codes to InstructionErrorCodes results.
 */
package app.instruction4;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.instruction.api.entity.ReqRespType;
import com.coloros.galvetro.instruction.core.net.bean.InstructionFix;
import com.coloros.findmyphone.net.bean.FindNetResponse;
import com.coloros.findmyphone.net.oldbean.RespCodeEnum;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;

import errors.InstructionErrorCodes;
import instruction.RpmbInstructionModel;
import find.log.LogUtil2;
import app.net.NetRequestManager;
import app.prefs.KvUtil;
import app.instruction.model.InstructionUploadRequest;
import app.result.Result2;
import retrofit2.Call;
import app.instruction3.InstructionService;
import app.util2.AppUtils;
import app.util2.NetworkUtil;
import app.util2.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads an RPMB-encoded instruction together with device-status headers. Every failure comes
 * back as a failed Result2, never as a thrown exception.
 */
public class RespReqNetSender {
    /**
     * These header names are public static and not final, so any reassignment changes every later
     * request.
     */
    public static String screenLockStatusHeader = "X-Biz-ScreenLockStatus";
    public static String deviceStatusHeader = "X-Biz-DeviceStatus";
    public static String lockVersionHeader = "X-Biz-LockVersion";
    public static String configVersionHeader = "X-Biz-ConfigVersion";

    /**
     * This and the notification tag below are used only to build log messages.
     */
    public final String getTriggerTag() {
        return "triggerRespReqByNet";
    }

    public final String getNotificationTag() {
        return "NotificationRequest";
    }

    @WorkerThread
    public Result2 requestByInstruction(RpmbInstructionModel instruction, ReqRespType reqRespType, String traceId) {
        Context context = AppUtils.getAppContext();
        // The network is checked before the arguments, so a disconnected device reports
        // REPORT_NETWORK_UNAVAILABLE even for a null instruction.
        if (!NetworkUtil.isNetworkConnected(context)) {
            LogUtil2.logWarn(getNotificationTag(), getTriggerTag() + " network is unavalible");
            return Result2.failure(InstructionErrorCodes.REPORT_NETWORK_UNAVAILABLE);
        }
        if (instruction == null) {
            return Result2.failure(InstructionErrorCodes.INSTRUCTION_INVALID_PARAM_INSTRUCTION);
        }
        if (reqRespType == null) {
            return Result2.failure(InstructionErrorCodes.INSTRUCTION_INVALID_PARAM_REQ_RESP_TYPE);
        }
        if (instruction.getInstructionType() == null) {
            LogUtil2.logWarn(getNotificationTag(), getTriggerTag() + " instructionType is null");
            return Result2.failure(InstructionErrorCodes.INSTRUCTION_INVALID_PARAM_TYPE);
        }
        // On failure the encode result is returned as is, keeping the RPMB layer's error. On
        // success its data is the encoded string.
        Result2 encodeResult = FindRpmbApi.encode(context, RpmbInstructionModel.toRpmbInstruction(instruction), true);
        if (Result2.isFailure(encodeResult)) {
            LogUtil2.logError(getNotificationTag(), getTriggerTag() + " encode failed: " + encodeResult.getMessage());
            return encodeResult;
        }
        String codeContent = (String) encodeResult.getData();
        // Null or empty encoded content becomes its own failure instead of being sent.
        if (TextUtils.isEmpty(codeContent)) {
            LogUtil2.logWarn(getNotificationTag(), getTriggerTag() + "  codeContent isEmpty");
            return Result2.failure(InstructionErrorCodes.REPORT_RPMB_ENCODE_EMPTY);
        }
        LogUtil2.logDebug(getNotificationTag(), getTriggerTag() + "  codeContent=" + codeContent);
        // traceId serves as sendEncodedRequest's tag, so it becomes both the upload request's
        // trace id and the tag given to NetRequestManager.execute.
        return sendEncodedRequest(codeContent, traceId);
    }

    public final InstructionUploadRequest createRequest(List<InstructionFix> list, String result, String traceId) {
        return new InstructionUploadRequest(list, result, traceId);
    }

    @WorkerThread
    public Result2 sendEncodedRequest(String codeContent, String tag) {
        Context context = AppUtils.getAppContext();
        // Header building and the network call are both inside try. Any exception becomes
        // REPORT_NETWORK_REQUEST_FAILED with code -509010001 and the exception text as its
        // message.
        try {
            if (!NetworkUtil.isNetworkConnected(context)) {
                LogUtil2.logWarn(getNotificationTag(), getTriggerTag() + " network is unavalible");
                return Result2.failure(InstructionErrorCodes.REPORT_NETWORK_UNAVAILABLE);
            }
            if (TextUtils.isEmpty(codeContent)) {
                LogUtil2.logWarn(getNotificationTag(), getTriggerTag() + " encodedMessage is empty");
                return Result2.failure(InstructionErrorCodes.REPORT_RPMB_ENCODE_EMPTY);
            }
            Map<String, String> headers = new HashMap<>();
            // The screen-lock header is "1" when SystemUtils reports the device secure and "2"
            // otherwise.
            String pwStatus = SystemUtils.isDeviceSecure2(context) ? "1" : "2";
            headers.put(screenLockStatusHeader, pwStatus);
            headers.put(deviceStatusHeader, SystemUtils.getLockDeadState(context) + "");
            // The stored config version is sent as text; with nothing stored it defaults to 0.
            long existVersion = KvUtil.getLong("", "pref.server.findphone.config.version", 0L);
            headers.put(configVersionHeader, existVersion + "");
            headers.put(lockVersionHeader, SystemUtils.getHttpHeadValue(context));
            // This fix list stays empty, so only the encoded content and the tag carry data in the
            // upload body.
            List<InstructionFix> instructionFixList = new ArrayList<>();
            InstructionUploadRequest request = createRequest(instructionFixList, codeContent, tag);
            Call<FindNetResponse<Object, Object>> instructionUpload = NetRequestManager.getInstance().createService(InstructionService.class).uploadInstruction(headers, request);
            FindNetResponse<Object, Object> response = NetRequestManager.getInstance().execute(context, instructionUpload, tag);
            LogUtil2.logInfo(getNotificationTag(), getTriggerTag() + " response.code() = " + response.getCode());
            // The code is compared as text with STOP_LOCATION's code. Because this check comes
            // before isSuccess, that code always yields REPORT_SERVER_STOP_LOCATION.
            if (RespCodeEnum.STOP_LOCATION.getCode().equals(response.getCode() + "")) {
                LogUtil2.logInfo(getNotificationTag(), getTriggerTag() + " stop location");
                return Result2.failure(InstructionErrorCodes.REPORT_SERVER_STOP_LOCATION);
            }
            if (response.isSuccess()) {
                return Result2.success(null);
            }
            LogUtil2.logWarn(getNotificationTag(), getTriggerTag() + " failed resultCode " + response.getCode());
            // Other non-success responses keep the server code and error message inside a
            // FindError.
            return Result2.failure(new FindError(InstructionErrorCodes.REPORT_NETWORK_REQUEST_FAILED, response.getCode(), response.getErrorMessage()));
        } catch (Exception e) {
            String bizMsg = getTriggerTag() + "  happen an e = " + e;
            LogUtil2.logError(getNotificationTag(), bizMsg);
            return Result2.failure(new FindError(InstructionErrorCodes.REPORT_NETWORK_REQUEST_FAILED, -509010001, bizMsg));
        }
    }
}
