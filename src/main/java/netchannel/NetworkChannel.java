/*
 * Implements the network channel in two directions. Incoming: onMessage parses the push body, maps
 * its numeric instruction type through MESSAGE_TYPE_MAP, and forwards a channel message to the
 * listener. It reports a start event and then one result event, and stops early with a failure
 * report if no listener is set, the body does not parse, or the type has no mapping. Outgoing:
 * dispatch reads a serialized request from the message extras, runs it as a blocking HTTP call,
 * and reports the outcome to the SendResultListener. init registers this object with
 * PushRegistrar.
 */
package netchannel;

import android.content.Context;

import androidx.annotation.NonNull;

import app.channel.ChannelMessageListener;
import app.channel.ChannelProvider;
import app.channel.DeviceInfoSource;
import app.channel.MessageCallback;
import app.channel.SendResultListener;
import app.findchannel2.BaseChannel;
import app.findchannel2.ChannelTraceReporter;
import app.messaging.MessageChannelUtils;
import app.model.NamedValue;
import app.net.NetRequestManager;
import app.result.Result2;
import app.util2.JsonUtil2;
import app.util2.NetworkUtil;
import errors.ChannelErrorCodes;
import pushclient.PushRegistrar;
import find.api.SendInstructionApi;
import find.log.LogUtil2;
import push.PushHandler;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.channel.api.bean.ChannelMessage;
import com.coloros.galvetro.channel.api.bean.ChannelMessageType;
import com.coloros.galvetro.channel.api.bean.ChannelSendResult;
import com.coloros.galvetro.channel.api.bean.FindChannelType;
import com.coloros.galvetro.channel.api.bean.PushInstructionBean;
import com.coloros.galvetro.channel.api.bean.SendInstructionNetReq;
import com.coloros.galvetro.channel.core.channels.network.bean.SendInstructionResponse;
import com.coloros.findmyphone.net.bean.FindNetResponse;
import com.coloros.push.api.FindPushType;
import com.coloros.push.api.PushEntity;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class NetworkChannel extends BaseChannel implements PushHandler {

    private static final String TAG = "NetworkChannelHelper";

    public MessageCallback mStateListener;
    /**
     * Set by setMessageListener. While it is null, every incoming push is reported as failed and
     * dropped.
     */
    public ChannelMessageListener mMessageReceiver;

    /**
     * Filled once in the static block below. A pushed instruction type that is not a key here
     * makes onMessage report an unsupported type.
     */
    public static final Map<Integer, ChannelMessageType> MESSAGE_TYPE_MAP = new HashMap<>();

    // pushed instruction type code -> channel message type
    static {
        MESSAGE_TYPE_MAP.put(12, ChannelMessageType.LOCATION);
        MESSAGE_TYPE_MAP.put(15, ChannelMessageType.RING);
        MESSAGE_TYPE_MAP.put(48, ChannelMessageType.LOST);
        MESSAGE_TYPE_MAP.put(51, ChannelMessageType.ERASE);
        MESSAGE_TYPE_MAP.put(99, ChannelMessageType.REMOVE);
    }

    public NetworkChannel() {
    }

    public static class InstanceHolder {

        /**
         * getInstance always returns this one object, which is created when the holder class is
         * first loaded.
         */
        public static NetworkChannel sInstance = new NetworkChannel();

        public static NetworkChannel getInstance() {
            return sInstance;
        }
    }

    public static NetworkChannel getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void onMessage(@NonNull PushEntity pushEntity) {
        // The start report is sent before any check, and each return path below then sends exactly
        // one result report.
        ChannelTraceReporter.reportNetPushStart(pushEntity);
        if (mMessageReceiver == null) {
            LogUtil2.logError(TAG, "mMessageReceiver is null");
            FindError error = ChannelErrorCodes.CHANNEL_NET_PUSH_RECEIVER_NULL;
            // The instruction type is reported as empty because the body has not been parsed yet.
            // The same FindError supplies both the main and the sub code and message.
            ChannelTraceReporter.reportNetPushResult(
                    pushEntity, "", "fail",
                    String.valueOf(error.getCode()), error.getMessage(),
                    String.valueOf(error.getCode()), error.getMessage());
            return;
        }

        PushInstructionBean pushInstructionBean = JsonUtil2.fromJson(pushEntity.pushBody, PushInstructionBean.class);
        // A null bean ends handling with a parse-failure report; the listener is not called.
        if (pushInstructionBean == null) {
            LogUtil2.logError(TAG, "dealPush: bean is null");
            FindError error = ChannelErrorCodes.CHANNEL_NET_PUSH_PARSE_FAILED;
            ChannelTraceReporter.reportNetPushResult(
                    pushEntity, "", "fail",
                    String.valueOf(error.getCode()), error.getMessage(),
                    String.valueOf(error.getCode()), error.getMessage());
            return;
        }

        // The type string is built before the lookup so that an unmapped type is still named in
        // the failure report. For example, a push with type 15 maps to RING, while type 13 has no
        // entry and is reported as unsupported.
        String instructionTypeStr = String.valueOf(pushInstructionBean.instructionType);
        ChannelMessageType messageType = MESSAGE_TYPE_MAP.get(pushInstructionBean.instructionType);
        LogUtil2.logInfo(TAG, "dealPush: instructionType = " + pushInstructionBean.instructionType);
        if (messageType == null) {
            LogUtil2.logError(TAG, "dealPush: messageType is null");
            FindError error = ChannelErrorCodes.CHANNEL_NET_PUSH_TYPE_UNSUPPORTED;
            ChannelTraceReporter.reportNetPushResult(
                    pushEntity, instructionTypeStr, "fail",
                    String.valueOf(error.getCode()), error.getMessage(),
                    String.valueOf(error.getCode()), error.getMessage());
            return;
        }

        // The push track id becomes the message's trace id, and fromChannel is set to this
        // channel's NET type.
        ChannelMessage message = new ChannelMessage.Builder()
                .content(pushInstructionBean.content)
                .fromChannel(getChannelType())
                .msgType(messageType)
                .traceId(pushEntity.trackId)
                .build();

        // The success report below is sent only after onChannelMessage returns.
        mMessageReceiver.onChannelMessage(message);

        // A fresh success Result2 supplies the code, message and sub fields, so success reports
        // have the same shape as the failure reports above.
        Result2<Void> result = Result2.success(null);
        ChannelTraceReporter.reportNetPushResult(
                pushEntity, instructionTypeStr, "success",
                String.valueOf(result.getCode()), result.getMessage(),
                String.valueOf(result.getSubCode()), result.getSubMessage());
    }

    @Override
    public FindChannelType getChannelType() {
        return FindChannelType.NET;
    }

    @Override
    public void setMessageCallback(MessageCallback callback) {
        LogUtil2.logDebug(TAG, "setStateListener");
        mStateListener = callback;
    }

    @Override
    public String getName() {
        return FindPushType.INSTRUCTION.type;
    }

    /**
     * Always reports the channel as available; connectivity is checked only in doSend.
     */
    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public void setMessageListener(ChannelMessageListener messageListener) {
        LogUtil2.logDebug(TAG, "setMessageReceiver");
        mMessageReceiver = messageListener;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        LogUtil2.logInfo(TAG, "NetworkChannelHelper init");
        PushRegistrar.register(context, this);
    }

    @Override
    public Result2<Void> sendCommand(String traceId, DeviceInfoSource sender, DeviceInfoSource receiver, String cmd) {
        LogUtil2.logDebug(TAG, "connect");
        return Result2.success(null);
    }

    @Override
    public NamedValue<?> queryDeviceStatus(DeviceInfoSource deviceInfoSource) {
        return null;
    }

    @Override
    public Result2<Void> doSend(String traceId, @NonNull DeviceInfoSource device, @NonNull DeviceInfoSource senderDevice, String cmd) {
        if (NetworkUtil.isConnected(context)) {
            return Result2.success(null);
        }
        return Result2.failure(ChannelErrorCodes.CHANNEL_NET_CONNECT_FAILED);
    }

    @Override
    public ChannelProvider.SendOptions getDefaultConfig() {
        return new ChannelProvider.SendOptions(5, 40, true);
    }

    @Override
    public void dispatch(ChannelMessage channelMessage, SendResultListener listener, String extra) {
        LogUtil2.logInfo(TAG, "sendMessage: traceId=" + channelMessage.getTraceId()
                + ", messageId=" + channelMessage.getMessageId() + ", channelExtraInfo:" + extra);
        // String.valueOf turns a missing extras entry into the text null instead of throwing, so
        // an absent entry reaches the JSON parser as a string.
        SendInstructionNetReq sendInstructionRequest = JsonUtil2.fromJson(
                String.valueOf(channelMessage.getExtras().get("channel_net_message_extra_data")),
                SendInstructionNetReq.class);
        // A null request is reported to the listener as CHANNEL_NET_PARAM_INVALID. No trace report
        // is made for it.
        if (sendInstructionRequest == null) {
            LogUtil2.logError(TAG, "sendMessage: sendInstructionRequest is null, traceId="
                    + channelMessage.getTraceId());
            Result2<ChannelSendResult> result = Result2.failure(ChannelErrorCodes.CHANNEL_NET_PARAM_INVALID);
            MessageChannelUtils.sendResult(listener, result);
            return;
        }
        Call<FindNetResponse<SendInstructionResponse, Object>> call =
                NetRequestManager.getInstance().createService(SendInstructionApi.class).sendInstruction(sendInstructionRequest);
        // The sent report comes after the call is created but before it runs, and names the
        // instruction type from the parsed request.
        ChannelTraceReporter.reportMessageSent(channelMessage, String.valueOf(sendInstructionRequest.instructionType));
        // execute returns the response directly, so dispatch blocks the calling thread until the
        // network request finishes.
        FindNetResponse<SendInstructionResponse, Object> response = NetRequestManager.getInstance().execute(
                context, call, channelMessage.getTraceId());
        if (response.isSuccess()) {
            LogUtil2.logInfo(TAG, "sendMessage: success, traceId=" + channelMessage.getTraceId());
            Result2<ChannelSendResult> result = Result2.success(new ChannelSendResult(channelMessage));
            ChannelTraceReporter.reportMessageResult(channelMessage, result);
            MessageChannelUtils.sendResult(listener, result);
        } else {
            LogUtil2.logError(TAG, "sendMessage: fail, traceId=" + channelMessage.getTraceId()
                    + ", code: " + response.getCode() + " errorMsg: " + response.getErrorMessage());
            // The failure keeps CHANNEL_NET_REQUEST_FAILED as its main code and message, and
            // carries the response's own code and error message as the sub code and sub message.
            Result2<ChannelSendResult> result = Result2.failure(new FindError(
                    ChannelErrorCodes.CHANNEL_NET_REQUEST_FAILED.getCode(),
                    ChannelErrorCodes.CHANNEL_NET_REQUEST_FAILED.getMessage(),
                    response.getCode(), response.getErrorMessage()));
            ChannelTraceReporter.reportMessageResult(channelMessage, result);
            MessageChannelUtils.sendResult(listener, result);
        }
    }
}
