/*
 * Turns a retry alarm's intent into a source and target holder, registers it with the instruction
 * client and returns success.
 */
package app.instruction.handler;

import android.content.Context;
import android.content.Intent;

import app.event.EventType;
import app.findchannel.operation.AbstractChannelOperation;
import app.result.Result2;
import find.instruction.FindInstructionClient;
import find.log.LogUtil2;
import instruction.TargetNameHolder;

/**
 * Handler of the instruction retry alarm (com.oplus.galvetro.action.INSTRUCT_RETRY): hands the
 * alarm's source and id to the instruction compensation, which retries the saved instructions.
 */
public class AlarmRetryInstructHandler extends AbstractChannelOperation<Intent, Void> {

    private static final String TAG = "AlarmRetryInstructHandler";

    public AlarmRetryInstructHandler(EventType eventType) {
        super(eventType);
    }

    @Override
    public Result2<Void> process(Context context, Intent intent) {
        TargetNameHolder holder = new TargetNameHolder();
        // A null intent still registers a holder, with its names left unset. Otherwise the two
        // extras become the source and target names, so the client sees who started the retry and
        // which alarm fired.
        if (intent != null) {
            holder.setSourceName(intent.getStringExtra("extra_start_instruct_retry_service_from"));
            holder.setTargetName(intent.getStringExtra("extra_instruct_retry_alarm_id"));
        }
        LogUtil2.logInfo(TAG, "retry alarm from=" + holder.getSourceName() + ", alarmId=" + holder.getTargetName());
        FindInstructionClient.register(context, holder);
        // Returns success with no data once register returns. The outcome of the retried
        // instructions is not carried in this result.
        return Result2.success(null);
    }
}
