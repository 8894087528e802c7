package app.instruction.handler;

import android.content.Context;

import com.coloros.galvetro.instruction.api.entity.InstructionType;

import app.event.EventType;
import app.findchannel.operation.AbstractChannelOperation;
import app.result.Result2;
import find.instruction.FindInstructionClient;
import find.log.LogUtil2;
import instruction.InstructionRequest;
import instruction.InstructionResponse;
import instruction.TargetNameHolder;

/**
 * Handler of the pull-instruction event (an SMS or push that says "commands are waiting"): runs
 * the instruction compensation, which replays the saved ones and fetches the missed ones from the
 * server.
 */
public class PullInstructHandler extends AbstractChannelOperation<InstructionRequest, InstructionResponse> {

    private static final String TAG = "PullInstructHandler";

    public static final String SOURCE_PULL = "pull_instruction";

    public PullInstructHandler(EventType eventType) {
        super(eventType);
    }

    @Override
    public Result2<InstructionResponse> process(Context context, InstructionRequest request) {
        TargetNameHolder holder = new TargetNameHolder();
        holder.setSourceName(SOURCE_PULL);
        holder.setTargetName(request == null ? null : request.getTrackId());
        LogUtil2.logInfo(TAG, "pull instructions, trackId=" + holder.getTargetName());
        FindInstructionClient.register(context, holder);
        return Result2.success(new InstructionResponse(InstructionType.UN_SUPPORT));
    }
}
