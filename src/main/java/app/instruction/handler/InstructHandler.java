package app.instruction.handler;

import android.content.Context;

import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.coloros.galvetro.instruction.api.entity.ReqRespType;
import com.coloros.galvetro.rpmb.api.dto.RpmbInstruction;

import app.event.EventType;
import app.event.KeyedValue;
import app.event.StartupEvents;
import app.event.SwitchEvents;
import app.eventdispatch.EventDispatchRouter;
import app.findchannel.operation.AbstractChannelOperation;
import app.instruction2.InstrumentUtil;
import app.result.Result2;
import find.instruction.FindInstructionClient;
import find.log.LogUtil2;
import instruction.InstructionRequest;
import instruction.InstructionResponse;
import instruction.InstructionResult;
import instruction.RpmbInstructionModel;

/**
 * Handler of the received-instruction events (locate, ring, lost, remove, erase, unlock, update
 * config, notify close): runs the instruction through the instruction provider. Update config and
 * notify close carry no executor: checked in the secure storage, they are passed on to the config
 * update and the remote switch close, and their result is reported to the cloud.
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
        if (type == InstructionType.UPDATECONFIG || type == InstructionType.NOTIFY_CLOSE) {
            // The cloud's signed command, checked in the secure storage; once passed on, its result is reported.
            Result2<RpmbInstruction> parsed = FindRpmbApi.decodeAndCheckSignInstruction(context, request.getSceneId());
            if (Result2.isFailure(parsed)) {
                return Result2.withData(parsed.getError(), new InstructionResponse(type));
            }
            EventDispatchRouter.dispatch(context, new KeyedValue<Void>(type == InstructionType.UPDATECONFIG
                    ? StartupEvents.updateConfig : SwitchEvents.revSwitchClose, null), null);
            RpmbInstructionModel done = RpmbInstructionModel.fromRpmbInstruction(parsed.getData());
            // The type the cloud listed it under: the signed string's two type digits can't hold notify close's 300.
            done.setInstructionType(type);
            done.setContent("0");
            Result2<?> reported = InstrumentUtil.triggerResponseRequest(context, done, ReqRespType.RESP, false, request.getTrackId());
            return Result2.withData(reported.getError(), new InstructionResponse(type));
        }
        Result2<InstructionResult> result = FindInstructionClient.execute(context, request);
        LogUtil2.logInfo(TAG, "process result=" + result);
        if (result == null) {
            return Result2.failure(errors.InstructionErrorCodes.INSTRUCTION_COMMON_ERROR);
        }
        return Result2.withData(result.getError(), new InstructionResponse(type));
    }
}
