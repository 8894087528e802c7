/*
 * Passes a send-instruction request straight to the instruction client and returns the client's
 * result unchanged.
 */
package app.instruction.handler;

import android.content.Context;

import com.coloros.galvetro.instruction.api.entity.SendInstructionRequest;

import app.event.EventType;
import app.findchannel.operation.AbstractChannelOperation;
import app.result.Result2;
import find.instruction.FindInstructionClient;
import instruction.SendInstructResult;

/**
 * Handler of the send-instruction event: sends a command to another of the user's devices.
 */
public class SendInstructionHandler extends AbstractChannelOperation<SendInstructionRequest, SendInstructResult> {

    public SendInstructionHandler(EventType eventType) {
        super(eventType);
    }

    @Override
    public Result2<SendInstructResult> process(Context context, SendInstructionRequest request) {
        // The request reaches FindInstructionClient.send as it is, null included. The Result2 it
        // returns, with its error, goes back to the event's caller.
        return FindInstructionClient.send(context, request);
    }
}
