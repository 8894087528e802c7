/*
 * Receives find-device messages from the channel layer and turns each one into an instruction
 * request sent through EventDispatchRouter. init stores the context and registers a listener, and
 * every incoming message then goes to dispatchInstruct. dispatchInstruct validates the message,
 * records a trace, maps its type to an event type and an instruction type, fills an
 * InstructionRequest and dispatches it with a callback that traces the outcome. The context field
 * is read at dispatch time, so init must run before messages can be handled.
 */
package app.instruction5;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.coloros.galvetro.channel.api.bean.ChannelMessage;
import com.coloros.galvetro.channel.api.bean.ChannelMessageType;
import com.coloros.galvetro.channel.api.bean.FindChannelType;
import com.coloros.galvetro.instruction.api.entity.InstructionState;
import com.coloros.galvetro.instruction.api.entity.InstructionType;

import app.channel.ChannelMessageListener;
import errors.InstructionErrorCodes;
import app.event.EventType;
import app.event.KeyedValue;
import app.eventdispatch.DispatchCallback;
import app.eventdispatch.EventDispatchRouter;
import app.findchannel.FindChannelApi;
import app.instruction2.InstructionMapper;
import app.instruction2.TraceLogger;
import app.result.Result2;
import find.log.LogUtil2;
import instruction.InstructionRequest;
import instruction.InstructionResponse;

/**
 * 寻设备指令接收管理类。
 * 负责注册消息通道接收器，接收消息并映射事件类型分发指令。
 */
public class FindReceiveInstructionManager {
    private static final String TAG = "FindReceiveInstructionManager";

    /**
     * 内部持有者，用于实现静态单例
     */
    private static class InstanceHolder {
        /**
         * The JVM initialises the holder, and so builds the instance, only on the first
         * getInstance call, and does so once.
         */
        private static final FindReceiveInstructionManager INSTANCE = new FindReceiveInstructionManager();

        public static FindReceiveInstructionManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Null until init runs; dispatchInstruct passes it to EventDispatchRouter.
     */
    private Context context;

    /**
     * 获取单例实例
     *
     * @return FindReceiveInstructionManager 实例
     */
    public static FindReceiveInstructionManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 初始化并注册消息接收器
     *
     * @param context 应用上下文
     */
    public void init(Context context) {
        // Assigned before the receiver is registered, so a message delivered right after
        // registration already finds the context set.
        this.context = context;
        LogUtil2.logInfo(TAG, "init FindReceiveInstructionManager");
        FindChannelApi.registerChannelReceiver(context, new ChannelMessageListener() {
            @Override
            public void onChannelMessage(@NonNull final ChannelMessage channelMessage) {
                LogUtil2.logInfo(TAG,
                        "onMessageReceived, msgType=" + channelMessage.getMsgType() + ", fromChannel="
                                + channelMessage.getFromChannel() + ", content=" + channelMessage.getContent());
                // Every message, valid or not, goes to dispatchInstruct, and the filtering happens
                // there.
                dispatchInstruct(channelMessage);
            }
        });
        LogUtil2.logDebug(TAG, "registerChannelReceiver completed");
    }

    /**
     * 校验渠道消息合法性。
     *
     * @param channelMessage 渠道消息
     * @return 校验结果，成功为空，失败为 Result2.failure
     */
    private Result2<?> checkChannelMessage(@NonNull final ChannelMessage channelMessage) {
        // The checks run in order and the first failure wins: a message with a null type and empty
        // content reports only the type error.
        if (channelMessage.getMsgType() == null) {
            LogUtil2.logError(TAG, "checkChannelMessage error: msgType is null");
            return Result2.failure(InstructionErrorCodes.INSTRUCTION_DISPATCH_MSG_TYPE_NULL);
        }
        if (TextUtils.isEmpty(channelMessage.getContent())) {
            LogUtil2.logError(TAG, "checkChannelMessage error: content is empty");
            return Result2.failure(InstructionErrorCodes.INSTRUCTION_DISPATCH_CONTENT_EMPTY);
        }
        // The success carries no value; dispatchInstruct only tests it with Result2.isFailure.
        return Result2.success(null);
    }

    /**
     * 分发指令：将渠道消息映射为 EventType 发布到 EventDispatchRouter
     *
     * @param channelMessage 渠道消息
     */
    private void dispatchInstruct(@NonNull final ChannelMessage channelMessage) {
        LogUtil2.logDebug(TAG, "dispatchInstruct start, message=" + channelMessage);
        final String traceId = channelMessage.getTraceId();
        final ChannelMessageType msgType = channelMessage.getMsgType();
        final FindChannelType fromChannel = channelMessage.getFromChannel();
        Result2<?> check = checkChannelMessage(channelMessage);
        // The trace is recorded before the failure check, so rejected messages are traced too,
        // with the scene fixed as push.
        TraceLogger.traceChannelMessageResult(msgType, fromChannel, "push", null, check, traceId);
        if (Result2.isFailure(check)) {
            LogUtil2.logError(TAG, "dispatchInstruct error:" + check);
            return;
        }

        // Both lookups use the same message type. The event type becomes the key of the dispatched
        // KeyedValue, and the instruction type goes into the request and is reused when tracing
        // the outcome.
        EventType eventType = InstructionMapper.getHandler(msgType);
        final InstructionType instructionType = InstructionMapper.getInstructionType(msgType);
        LogUtil2.logDebug(TAG,
                "dispatchInstruct mapped eventType=" + eventType + " for msgType=" + msgType + ",fromChannel="
                        + fromChannel);

        // The request starts in INIT state and copies the channel, trace id and receive time from
        // the message, so the traces before and after dispatch share one trace id.
        InstructionRequest instructionRequest = new InstructionRequest();
        instructionRequest.setChannel(fromChannel);
        instructionRequest.setType(instructionType);
        instructionRequest.setTrackId(traceId);
        instructionRequest.setReceiveTime(channelMessage.getReceiveTimeMill());
        instructionRequest.setState(InstructionState.INIT);
        // The message content, already checked to be non-empty, becomes the scene id.
        instructionRequest.setSceneId(channelMessage.getContent());
        instructionRequest.setDispatchScene("push");
        LogUtil2.logInfo(TAG, "dispatchInstruct dispatching event, eventType=" + eventType
                + ", instructionRequest=" + instructionRequest);

        // The callback captures traceId, fromChannel, instructionType and the request, so the
        // trace calls in either branch use this message's values.
        EventDispatchRouter.dispatch(context, new KeyedValue<>(eventType, instructionRequest),
                new DispatchCallback<InstructionResponse>() {
                    @Override
                    public void onSuccess(@NonNull EventType eventType,
                            @NonNull Result2<InstructionResponse> result) {
                        LogUtil2.logInfo(TAG,
                                "onEventCompleted, eventType=" + eventType + ", result=" + result);
                        // The success branch traces the result returned for the instruction.
                        TraceLogger.traceInstructionEventResult(instructionType, fromChannel, instructionRequest.getDispatchScene(), null, result, traceId);
                    }

                    @Override
                    public void onFailure(@NonNull EventType eventType) {
                        // 指令已发布到路由，打印指令日志。
                        LogUtil2.logDebug(TAG, "onEventStarted, eventType=" + eventType);
                        // This branch traces the instruction without any result object.
                        TraceLogger.traceInstructionEvent(instructionType, fromChannel, instructionRequest.getDispatchScene(), null, traceId);
                    }
                });
    }
}
