package app.instruction.handler;

import android.content.Context;

import com.coloros.galvetro.instruction.api.entity.InstructionType;

import app.event.EventType;
import app.event.KeyedValue;
import app.event.StartupEvents;
import app.event.SwitchEvents;
import app.eventdispatch.EventDispatchRouter;
import app.findchannel.operation.AbstractChannelOperation;
import app.result.Result2;
import find.instruction.FindInstructionClient;
import find.log.LogUtil2;
import instruction.InstructionRequest;
import instruction.InstructionResponse;
import instruction.InstructionResult;

/**
 * Handler of the received-instruction events (locate, ring, lost, remove, erase, unlock, update
 * config, notify close): runs the instruction through the instruction provider. Update config and
 * notify close carry no executor: they are passed on to the config update and the remote switch
 * close.
 */
public class InstructHandler extends AbstractChannelOperation<InstructionRequest, InstructionResponse> {

    private static final String TAG = "InstructHandler";

    public InstructHandler(EventType eventType) {
        super(eventType);
    }

    @Override
    public Result2<InstructionResponse> process(Context context, InstructionRequest request) {
        InstructionType type = request == null ? null : request.getType();
        LogUtil2.logInfo(TAG, "process event=" + sender + ", type=" + type);
        if (type == InstructionType.UPDATECONFIG) {
            EventDispatchRouter.dispatch(context, new KeyedValue<Void>(StartupEvents.updateConfig, null), null);
            return Result2.success(new InstructionResponse(type));
        }
        if (type == InstructionType.NOTIFY_CLOSE) {
            EventDispatchRouter.dispatch(context, new KeyedValue<Void>(SwitchEvents.revSwitchClose, null), null);
            return Result2.success(new InstructionResponse(type));
        }
        Result2<InstructionResult> result = FindInstructionClient.execute(context, request);
        LogUtil2.logInfo(TAG, "process result=" + result);
        if (result == null) {
            return Result2.failure(errors.InstructionErrorCodes.INSTRUCTION_COMMON_ERROR);
        }
        return Result2.withData(result.getError(), new InstructionResponse(type));
    }
}
