/*
 * Validates a find-device instruction request, turns its instruction type into a channel message
 * type, builds a ChannelMessage addressed to the receiver device and sends it through
 * FindChannelApi. The outcome goes back to the caller's InstructionCallback through
 * InstructionMapper. Callers share one instance from getInstance, and sendInstruction hands the
 * channel whatever Context setContext last stored; a send made before setContext passes a null
 * context. Failures found before the message is built (null request, incomplete devices, unmapped
 * type) are reported through notifyFailure and return at once. The channel's outcome arrives later
 * in a SendResultListener, which reports success or failure.
 */
package app.instruction;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.instruction2.InstructionMapper;

import app.util2.JsonUtil2;
import app.util2.TypeUtils;

import app.result.Result2;

import app.findchannel.FindChannelApi;

import app.channel.SendResultListener;

import com.coloros.galvetro.basecommon.biz.entity.DeviceType;
import com.coloros.galvetro.basecommon.biz.entity.FindDeviceInfo;
import com.coloros.galvetro.channel.api.bean.BaseChannelDeviceInfo;
import com.coloros.galvetro.channel.api.bean.ChannelMessage;
import com.coloros.galvetro.channel.api.bean.ChannelMessageType;
import com.coloros.galvetro.channel.api.bean.ChannelSendResult;
import com.coloros.galvetro.channel.api.bean.MessageReceiver;
import com.coloros.galvetro.channel.api.bean.SendInstructionNetReq;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.coloros.galvetro.instruction.api.entity.SendInstructionRequest;

import instruction.InstructionCallback;
import instruction.SendInstructResult;

import find.log.LogUtil2;

import java.util.HashMap;
import java.util.Map;

import errors.InstructionErrorCodes;

/**
 * 发送指令管理类
 */
public class SendInstructionManager {

    private static final String TAG = "FindSendInstructionManager";

    /**
     * 指令类型到通道消息类型的映射.
     */
    public static final Map<InstructionType, ChannelMessageType> typeMap = new HashMap<>();

    static {
        // Five instruction types have a channel equivalent. sendInstruction rejects any type
        // missing from this map, such as UN_SUPPORT, with the unsupported-type error, so a new
        // instruction becomes sendable only once it has an entry here.
        typeMap.put(InstructionType.LOCATION, ChannelMessageType.LOCATION);
        typeMap.put(InstructionType.RING, ChannelMessageType.RING);
        typeMap.put(InstructionType.SET_LOST, ChannelMessageType.LOST);
        typeMap.put(InstructionType.REMOVE_DEVICE, ChannelMessageType.REMOVE);
        typeMap.put(InstructionType.ERASE_DATA, ChannelMessageType.ERASE);
    }

    /**
     * Read only inside sendInstruction, at the moment FindChannelApi.sendMessage is called.
     * Replacing it therefore affects later sends, not messages already handed to the channel.
     */
    public Context context;

    /**
     * Returns the instance held by InstanceHolder, which the JVM creates once, on first access to
     * that holder class.
     */
    public static SendInstructionManager getInstance() {
        return SendInstructionManager.InstanceHolder.getInstance();
    }

    /**
     * 检查发送端和接收端必要信息.
     */
    public final Result2<SendInstructResult> checkDevices(
            FindDeviceInfo receiver,
            FindDeviceInfo sender) {
        // Checks the receiver first and then the sender, each for null, empty device id and null
        // device type, and returns the first failure found. For example, a null receiver together
        // with a bad sender reports RECEIVER_NULL. Success carries null data, so callers test only
        // isFailure.
        if (receiver == null) {
            return Result2.failure(InstructionErrorCodes.INSTRUCTION_SEND_RECEIVER_NULL);
        }
        if (TextUtils.isEmpty(receiver.getDeviceId())) {
            return Result2.failure(InstructionErrorCodes.INSTRUCTION_SEND_RECEIVER_DEVICE_ID_EMPTY);
        }
        if (receiver.getDeviceType() == null) {
            return Result2.failure(InstructionErrorCodes.INSTRUCTION_SEND_RECEIVER_DEVICE_TYPE_NULL);
        }

        if (sender == null) {
            return Result2.failure(InstructionErrorCodes.INSTRUCTION_SEND_SENDER_NULL);
        }
        if (TextUtils.isEmpty(sender.getDeviceId())) {
            return Result2.failure(InstructionErrorCodes.INSTRUCTION_SEND_SENDER_DEVICE_ID_EMPTY);
        }
        if (sender.getDeviceType() == null) {
            return Result2.failure(InstructionErrorCodes.INSTRUCTION_SEND_SENDER_DEVICE_TYPE_NULL);
        }
        return Result2.success(null);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 发送寻回指令.
     */
    public void sendInstruction(@NonNull SendInstructionRequest request,
            final InstructionCallback<SendInstructResult> callback) {
        // A null request is handled despite the @NonNull annotation. With no request there is no
        // instruction type to report, so UN_SUPPORT is passed to the failure callback.
        if (request == null) {
            LogUtil2.logError(TAG, "sendInstruction: request is null");
            InstructionMapper.notifyFailure(
                    callback,
                    InstructionType.UN_SUPPORT,
                    Result2.failure(InstructionErrorCodes.INSTRUCTION_SEND_REQUEST_NULL));
            return;
        }
        LogUtil2.logInfo(TAG,
                "sendInstruction start, traceId=" + request.getTraceId() + ", instructionType=" + request.getInstructionType() + ", request=" + request);

        FindDeviceInfo receiver = request.getReceiver();
        FindDeviceInfo sender = request.getSender();

        // This check must come before the message is built, because the build step dereferences
        // the receiver's device id and device type without further checks.
        Result2<SendInstructResult> checkResult = checkDevices(receiver, sender);
        if (Result2.isFailure(checkResult)) {
            LogUtil2.logError(TAG, "checkReceiverAndSender fail: checkResult = " + checkResult
                    + ", traceId=" + request.getTraceId());
            // 检查设备信息失败，直接回调失败
            InstructionMapper.notifyFailure(
                    callback, request.getInstructionType(), checkResult);
            return;
        }

        InstructionType instructionType = request.getInstructionType();
        // 指令类型
        ChannelMessageType type = typeMap.get(instructionType);
        // Also covers a null instruction type, since HashMap.get(null) returns null when no null
        // key was stored.
        if (type == null) {
            LogUtil2.logError(TAG, "sendInstruction: instructionType not supported, traceId="
                    + request.getTraceId() + ", instructionType=" + instructionType);
            InstructionMapper.notifyFailure(
                    callback,
                    instructionType,
                    Result2.failure(InstructionErrorCodes.INSTRUCTION_INVALID_PARAM_UNSUPPORTED_TYPE));
            return;
        }

        String content = request.getContent();
        // Empty or null content is only logged; the message is still built and sent with that
        // content.
        if (TextUtils.isEmpty(content)) {
            // 空字符串也允许发送
            LogUtil2.logWarn(TAG, "sendInstruction: content is empty, traceId=" + request.getTraceId());
        }

        // Anything thrown while building or dispatching the message is reported as a build
        // failure. For instance, a NullPointerException from extras.get lands here if getExtra()
        // returns null.
        try {
            ChannelMessage.Builder builder = new ChannelMessage.Builder();

            // 接收者信息
            String receiverDeviceId = receiver.getDeviceId();
            DeviceType receiverDeviceType = receiver.getDeviceType();
            BaseChannelDeviceInfo baseChannelDeviceInfo = new BaseChannelDeviceInfo(
                    receiverDeviceId,
                    receiverDeviceType);
            MessageReceiver messageReceiver = new MessageReceiver(baseChannelDeviceInfo);
            builder.receiver(messageReceiver);

            builder.content(content);
            builder.msgType(type);
            builder.traceId(request.getTraceId());

            // 取出额外数据
            Map<String, Object> extras = request.getExtra();
            String actionTicket = TypeUtils.objectToStringOr(extras.get("extra_action_ticket"), "");
            String businessId = TypeUtils.objectToStringOr(extras.get("extra_businessId"), "");
            int accountValidateVersion = TypeUtils.objectToIntOr(extras.get("extra_accountValidateVersion"), -1);

            // 网络透传信息
            SendInstructionNetReq req = new SendInstructionNetReq(receiverDeviceId,
                    instructionType.getCode(), content, actionTicket, receiverDeviceType.getCode(), accountValidateVersion, businessId);
            // 直接转为 json 字符串
            String netExtraInfo = JsonUtil2.toJsonString(req);
            // An empty serialization result only logs a warning. The empty value is still stored
            // and sent, so the channel receives the message either way.
            if (TextUtils.isEmpty(netExtraInfo)) {
                // 将失败也透传
                LogUtil2.logWarn(TAG, "sendInstruction netExtraInfo is empty, traceId=" + request.getTraceId());
            }

            // The serialized network request travels inside the message extras under this key,
            // alongside whatever extras the caller supplied.
            extras.put("channel_net_message_extra_data", netExtraInfo);
            builder.extras(extras);

            ChannelMessage message = builder.build();
            LogUtil2.logDebug(TAG, "sendInstruction message built, traceId=" + request.getTraceId()
                    + ", msgType=" + type + ", receiver=" + messageReceiver
                    + ", content=" + message.getContent());

            {
                // The channel reports its outcome through this listener. It is the only place
                // where the caller's callback hears about a message that was actually handed to
                // FindChannelApi.
                FindChannelApi.sendMessage(context, message, new SendResultListener() {
                    @Override
                    public void onSendResult(Result2<ChannelSendResult> result) {
                        LogUtil2.logInfo(TAG, "sendInstruction result"
                                + ", traceId=" + request.getTraceId()
                                + ", messageId=" + message.getMessageId()
                                + ", instructionType=" + request.getInstructionType() + ", result:" + result);
                        // Both outcomes get a SendInstructResult filled with the instruction type,
                        // trace id and the channel's result data. Even a failed send therefore
                        // tells the caller which instruction and trace it belongs to.
                        SendInstructResult instructResult = new SendInstructResult();
                        instructResult.setInstructionType(instructionType);
                        instructResult.setTraceId(request.getTraceId());
                        instructResult.setChannelSendResult(result.getData());

                        Result2<SendInstructResult> callBackResult;
                        if (Result2.isSuccess(result)) {
                            callBackResult = Result2.success(instructResult);
                            InstructionMapper.notifySuccess(callback, request.getInstructionType(), callBackResult);
                        } else {
                            // withData pairs the channel's error with the filled result, instead
                            // of sending a bare failure.
                            callBackResult = Result2.withData(result.getError(), instructResult);
                            InstructionMapper.notifyFailure(callback, request.getInstructionType(), callBackResult);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Logs the throwable and reports INSTRUCTION_SEND_BUILD_MESSAGE_FAILED, even when the
            // exception came from sendMessage rather than from building the message.
            LogUtil2.logErrorThrowable(TAG, "sendInstruction exception"
                    + ", traceId=" + request.getTraceId()
                    + ", instructionType=" + request.getInstructionType(), e);
            InstructionMapper.notifyFailure(
                    callback,
                    request.getInstructionType(),
                    Result2.failure(InstructionErrorCodes.INSTRUCTION_SEND_BUILD_MESSAGE_FAILED));
        }
    }

    /**
     * Holds the single instance in a static final field. Because the holder is public, INSTANCE
     * can also be read directly instead of through getInstance.
     */
    public static class InstanceHolder {
        public static final SendInstructionManager INSTANCE = new SendInstructionManager();

        public static SendInstructionManager getInstance() {
            return INSTANCE;
        }
    }
}
