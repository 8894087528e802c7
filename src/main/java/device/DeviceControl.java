package device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.findswitch.api.entity.SwitchCloseEntity;
import com.coloros.galvetro.findswitch.api.entity.UserDeviceClose;
import com.coloros.galvetro.instruction.core.executor.InstructionSaveStrategy;

import java.util.List;

import app.instruction3.BaseInstructionExecutor;
import app.result.Result2;
import errors.InstructionErrorCodes;
import find.log.LogUtil2;
import findswitch.api.FindSwitchApi;
import instruction.InstructionRequest;
import instruction.RpmbInstructionModel;
import systemswitch.SystemSwitchRequest;

/**
 * REMOVE_DEVICE: the owner removed this phone from the account. The phone turns finding off
 * through the find switch's close exchange with the server, made from the (signed) instruction,
 * which unbinds it; the same path runs at boot for a remove that arrived while it was off.
 */
public class DeviceControl extends BaseInstructionExecutor {

    private static final String TAG = "DeviceControl";

    public static final String SCENE_REMOTE_REMOVE = "remote_remove";

    @NonNull
    @Override
    public InstructionSaveStrategy getSaveStrategy() {
        return InstructionSaveStrategy.SINGLE;
    }

    @Override
    public List<Pair<SystemSwitchRequest, Boolean>> getInstructionChannels(@NonNull Context context,
            @NonNull RpmbInstructionModel instruction, @NonNull String traceId) {
        return null;
    }

    @Override
    public Result2<RpmbInstructionModel> onExecute(@NonNull Context context, @NonNull InstructionRequest request,
            @NonNull RpmbInstructionModel instruction) {
        LogUtil2.logInfo(TAG, "onExecute remove instruction start, request=" + request);
        Result2<Void> result = removeDevice(context, instruction, false, request.getTrackId(), SCENE_REMOTE_REMOVE);
        if (Result2.isFailure(result)) {
            return Result2.withData(result.getError(), instruction);
        }
        instruction.setContent(String.valueOf(0));
        return Result2.success(instruction);
    }

    @Override
    public void onReportResult(@NonNull Context context, @NonNull Result2<RpmbInstructionModel> reportResult,
            boolean isExecuteSuccess) {
        LogUtil2.logDebug(TAG, "onReportResult remove, isExecuteSuccess=" + isExecuteSuccess + ", reportResult=" + reportResult);
    }

    /**
     * Turns finding off for a remove instruction: the instruction is encoded in secure storage and
     * sent with the close request, so the server accepts the close without the account password.
     *
     * @param fromBoot true when the remove is found at boot (before the account is verified)
     * @param traceId  trace id of the close
     * @param scene    close scene
     */
    public static Result2<Void> removeDevice(@NonNull Context context, @NonNull RpmbInstructionModel model,
            boolean fromBoot, String traceId, String scene) {
        LogUtil2.logInfo(TAG, "removeDevice fromBoot=" + fromBoot + ", scene=" + scene + ", model=" + model);
        Result2<String> encoded = FindRpmbApi.encode(context, RpmbInstructionModel.toRpmbInstruction(model), true);
        if (Result2.isFailure(encoded) || TextUtils.isEmpty(encoded.getData())) {
            LogUtil2.logError(TAG, "removeDevice encode failed: " + encoded);
            return Result2.isFailure(encoded) ? Result2.failure(encoded.getError())
                    : Result2.failure(InstructionErrorCodes.REPORT_RPMB_ENCODE_EMPTY);
        }
        Result2<UserDeviceClose> close = UserDeviceClose.createByInstruction(context, encoded.getData());
        if (Result2.isFailure(close)) {
            LogUtil2.logError(TAG, "removeDevice createByInstruction failed: " + close);
            return Result2.failure(close.getError());
        }
        SwitchCloseEntity entity = new SwitchCloseEntity();
        entity.setScene(scene);
        entity.setTraceId(traceId);
        entity.setFromPackage(context.getPackageName());
        entity.setUserDeviceClose(close.getData());
        Result2<Void> result = FindSwitchApi.close2(context, entity);
        LogUtil2.logInfo(TAG, "removeDevice close result=" + result);
        return result;
    }
}
