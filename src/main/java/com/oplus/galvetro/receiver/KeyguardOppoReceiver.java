/*
 * On any broadcast, builds a local SET_IXROLIO instruction already in PARSE_COMPLETE state and
 * dispatches it through EventDispatchRouter as the ixroLio instruction event. The request and its
 * RpmbInstructionModel payload share one command trace id, and the model takes the next local
 * message id. A channel-message trace is written before dispatch, and the dispatch callback writes
 * instruction-event traces afterwards.
 */
package com.oplus.galvetro.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.event.EventType;
import app.event.InstructionEvents;
import app.event.KeyedValue;
import app.eventdispatch.DispatchCallback;
import app.eventdispatch.EventDispatchRouter;
import app.instruction2.LocalMsgIdUtil;
import app.instruction2.TraceLogger;
import app.result.Result2;
import app.startup.StartupTraceHelper;

import com.coloros.galvetro.channel.api.bean.ChannelMessageType;
import com.coloros.galvetro.channel.api.bean.FindChannelType;
import com.coloros.galvetro.instruction.api.entity.InstructionState;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.coloros.galvetro.instruction.api.entity.ReqRespType;
import com.coloros.galvetro.trace.FindTraceManager;

import find.log.LogUtil2;

import instruction.InstructionRequest;
import instruction.InstructionResult;
import instruction.RpmbInstructionModel;

public class KeyguardOppoReceiver extends BaseBroadcastReceiver {
    /**
     * Uses the current local message id and stores that id plus one for the next instruction.
     * Example: stored 7 gives the model 7 and leaves 8 stored.
     */
    public final void sendSetIxrolioInstruction(Context context) {
        EventType eventType = InstructionEvents.ixroLioInstruction;

        InstructionRequest request = new InstructionRequest();
        InstructionType instructionType = InstructionType.SET_IXROLIO;
        InstructionState instructionState = InstructionState.PARSE_COMPLETE;
        String trackId = FindTraceManager.Companion.getInstance().commandTraceId();
        request.setType(instructionType);
        request.setState(instructionState);
        request.setTrackId(trackId);
        request.setReceiveTime(System.currentTimeMillis());
        // The request is tagged with an UNKNOWN channel and a local dispatch scene; the same
        // channel and scene are passed to every trace call below.
        request.setChannel(FindChannelType.UNKNOWN);
        request.setDispatchScene("local");
        request.setSceneId("");

        RpmbInstructionModel model = new RpmbInstructionModel();
        int msgId = LocalMsgIdUtil.getLocalMsgId();
        LocalMsgIdUtil.setLocalMsgId(msgId + 1);
        model.setMsgId(msgId);
        model.setInstructionType(instructionType);
        model.setReqRespType(ReqRespType.REQ);
        model.setState(instructionState);
        model.setExtraTrackId(trackId);
        request.setPayload(model);

        LogUtil2.logInfo("KeyguardReceiver",
                "dispatchInstruct dispatching event, eventType=" + eventType + ", instructionRequest=" + request);

        // Recorded as an UN_LOST channel message with a success result before dispatch, whatever
        // the dispatch later returns.
        TraceLogger.traceChannelMessageResult(ChannelMessageType.UN_LOST, request.getChannel(), request.getDispatchScene(), null, Result2.success(null), request.getTrackId());
        EventDispatchRouter.dispatch(context, new KeyedValue<>(eventType, request), new DispatchCallback<InstructionResult>() {
            @Override
            public void onSuccess(@NonNull EventType eventType, @NonNull Result2<InstructionResult> result) {
                LogUtil2.logInfo("KeyguardReceiver",
                        "onEventCompleted, eventType=" + eventType + ", result=" + result);
                TraceLogger.traceInstructionEventResult(request.getType(), request.getChannel(), request.getDispatchScene(), null, result,
                        request.getTrackId());
            }

            @Override
            public void onFailure(@NonNull EventType eventType) {
                LogUtil2.logDebug("KeyguardReceiver", "onEventStarted, eventType=" + eventType);
                // 记录事件开始执行追踪
                TraceLogger.traceInstructionEvent(request.getType(), request.getChannel(), request.getDispatchScene(), null, request.getTrackId());
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil2.logDebug("KeyguardReceiver",
                "onReceive intent = " + intent + " context=" + context);
        super.onReceive(context, intent);
        if (intent == null || context == null) {
            return;
        }
        String action = intent.getAction();
        StartupTraceHelper.getInstance()
                .reportStartup(action, action, "lost mode user unlock");
        sendSetIxrolioInstruction(context);
    }

}
