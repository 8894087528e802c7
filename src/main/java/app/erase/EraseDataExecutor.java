package app.erase;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.coloros.galvetro.instruction.core.executor.InstructionSaveStrategy;

import java.util.List;

import app.instruction3.BaseInstructionExecutor;
import app.result.Result2;
import find.log.LogUtil2;
import instruction.InstructionRequest;
import instruction.RpmbInstructionModel;
import systemswitch.SystemSwitchRequest;

/**
 * ERASE_DATA: the owner asked to wipe the phone. The instruction is accepted and its result
 * reported first (a wiped phone reports nothing); once the report step has run for a successful
 * execution, the phone asks the system for a factory reset.
 */
public class EraseDataExecutor extends BaseInstructionExecutor {

    private static final String TAG = "EraseDataExecutor";

    /**
     * The system's factory-reset request, taken by the framework's master-clear receiver.
     */
    public static final String ACTION_FACTORY_RESET = "android.intent.action.FACTORY_RESET";
    public static final String EXTRA_REASON = "android.intent.extra.REASON";
    public static final String EXTRA_WIPE_EXTERNAL_STORAGE = "android.intent.extra.WIPE_EXTERNAL_STORAGE";
    public static final String WIPE_REASON = "FindMyPhone remote erase";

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
        LogUtil2.logInfo(TAG, "onExecute erase instruction accepted, request=" + request);
        instruction.setContent(String.valueOf(0));
        return Result2.success(instruction);
    }

    @Override
    public void onReportResult(@NonNull Context context, @NonNull Result2<RpmbInstructionModel> reportResult,
            boolean isExecuteSuccess) {
        LogUtil2.logInfo(TAG, "onReportResult erase, isExecuteSuccess=" + isExecuteSuccess + ", reportResult=" + reportResult);
        if (isExecuteSuccess) {
            requestWipe(context);
        }
    }

    /**
     * Asks the system to wipe the device (user data and external storage).
     */
    public static void requestWipe(@NonNull Context context) {
        Intent intent = new Intent(ACTION_FACTORY_RESET);
        intent.setPackage("android");
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        intent.putExtra(EXTRA_REASON, WIPE_REASON);
        intent.putExtra(EXTRA_WIPE_EXTERNAL_STORAGE, true);
        LogUtil2.logWarn(TAG, "requestWipe: factory reset requested");
        context.sendBroadcast(intent);
    }
}
