/*
 * Handles a ring instruction: onExecute starts a location request whose result is only logged,
 * then starts ringing and marks the instruction done. Ringing is handed to FindPhoneRingManager
 * with a map of extras holding the lock state and the instruction's identifiers. The instruction's
 * content is overwritten with the string "0" and returned as a success without checking what
 * either call produced, and onReportResult only logs.
 */
package findphone;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.instruction3.BaseInstructionExecutor;
import app.result.Result2;
import app.util2.SystemUtils;
import find.log.LogUtil2;
import instruction.InstructionRequest;
import instruction.RpmbInstructionModel;
import location.DeviceRequest;
import location.LocationProviderRouter;
import location.LocationResult;

import com.coloros.galvetro.instruction.core.executor.InstructionSaveStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import systemswitch.SystemSwitchRequest;

/**
 * 响铃指令执行类
 */
public class RingExecutor extends BaseInstructionExecutor {

    private static final String TAG = "RingExecutor";

    public RingExecutor() {}

    @NonNull
    @Override
    public InstructionSaveStrategy getSaveStrategy() {
        return InstructionSaveStrategy.MULTIPLE;
    }

    @Override
    public List<Pair<SystemSwitchRequest, Boolean>> getInstructionChannels(@NonNull Context context, @NonNull RpmbInstructionModel instruction, @NonNull String tag) {
        return null;
    }

    @Override
    public Result2<RpmbInstructionModel> onExecute(@NonNull Context context, @NonNull InstructionRequest request, @NonNull RpmbInstructionModel instruction) {
        LogUtil2.logInfo(TAG, "onExecute ring instruction start, request=" + request);
        // 请求定位，结果只记录日志
        LocationProviderRouter.requestLocation(context, new DeviceRequest(8), result -> logLocationResult(result));
        // 响铃
        startRing(context, instruction);
        // The content is the text "0", produced by converting the int.
        String encodedResult = String.valueOf(0);
        instruction.setContent(encodedResult);
        LogUtil2.logDebug(TAG, "onExecute ring instruction completed, encodedResult=" + encodedResult);
        return Result2.success(instruction);
    }

    @Override
    public void onReportResult(@NonNull Context context, @NonNull Result2<RpmbInstructionModel> result, boolean reportResult) {
        LogUtil2.logDebug(TAG, "onReportResult for ring instruction start, reportResult=" + result);
    }

    public static void logLocationResult(LocationResult result) {
        LogUtil2.logDebug(TAG, "requestAndReportLocation isLocateSuccess = " + result.isSuccess()
            + ", result = " + result.isFromCache());
    }

    public final void startRing(Context context, RpmbInstructionModel instruction) {
        LogUtil2.logDebug(TAG, "startRing start, instruction=" + instruction);
        Map<String, Object> extras = new HashMap<>();
        // The lock state is read at the moment ringing starts.
        extras.put("extra_is_screen_locked", SystemUtils.isKeyguardLocked2(context));
        extras.put("push_trackId", instruction.getExtraTrackId());
        // msgId is an Integer and may be null; HashMap accepts null values, so the map is built
        // either way.
        Integer msgId = instruction.getMsgId();
        LogUtil2.logDebug(TAG, "startRing msgId=" + msgId);
        extras.put("msid", msgId);
        FindPhoneRingManager.getInstance().handleRingMessage(extras);
        LogUtil2.logDebug(TAG, "startRing completed");
    }
}
