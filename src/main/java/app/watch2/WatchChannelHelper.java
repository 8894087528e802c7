/*
 * Connects a watch link to the channel abstraction. init registers two listeners with
 * FindChannelWatchManager: one turns incoming watch data into ChannelMessage objects for the
 * listener set by setMessageListener, and the other forwards connection state changes to the
 * callback set by setMessageCallback. Either target may be null; the event is then traced and
 * dropped. Outgoing messages go through dispatch, which needs a non-empty path extra and maps the
 * wear SDK's result code onto a Result2, while doSend always fails as unsupported. One shared
 * instance is held by WatchChannelHolder.
 */
package app.watch2;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.callback.EventCallback;
import app.callback.ResultCallback;
import app.channel.ChannelMessageListener;
import app.channel.ChannelProvider;
import app.channel.DeviceInfoSource;
import app.channel.MessageCallback;
import app.channel.SendResultListener;
import app.findchannel2.BaseChannel;
import app.findchannel2.ChannelTraceReporter;
import app.findchannel4.FindChannelWatchManager;
import app.messaging.MessageChannelUtils;
import app.model.NamedValue;
import app.result.Result2;
import errors.ChannelErrorCodes;
import find.log.LogUtil2;

import appid.AppIdProvider;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.channel.api.bean.ChannelMessage;
import com.coloros.galvetro.channel.api.bean.ChannelSendResult;
import com.coloros.galvetro.channel.api.bean.FindChannelType;
import com.coloros.galvetro.channel.watch.constant.WearErrorCode;

import wear.SendResult;

import java.util.Map;

public class WatchChannelHelper extends BaseChannel {

    private static final String TAG = "WatchChannelHelper";

    //消息监听
    private ChannelMessageListener messageReceiver = null;
    //状态消息监听
    private MessageCallback stateListener = null;

    //消息接收请求监听
    public EventCallback receiveListener = new EventCallback() {
        // Each received payload is traced under the app id as its trace id, then wrapped into a
        // ChannelMessage marked as coming from the watch channel.
        @Override
        public void onEvent(String data, Map<String, Object> extra) {
            //消息的链路追踪标识
            String traceId = AppIdProvider.getAppId();
            LogUtil2.logInfo(TAG, "mReceiveListener onReceive called, data = " + data + ", extra = " + extra);
            ChannelTraceReporter.reportWatchData(traceId, data);
            //判断是否传递了回调，没有传递时无需回调
            if (messageReceiver == null) {
                // Without a registered listener the data is dropped and a WATCH_RECEIVER_NULL
                // failure is traced; nothing is kept for later delivery.
                LogUtil2.logError(TAG, "mReceiveListener onReceive: mMessageReceiver is null, cannot callback");
                FindError error = ChannelErrorCodes.WATCH_RECEIVER_NULL;
                ChannelTraceReporter.reportWatchResult(traceId, "fail", error.getCode() + "", "receiver is null", error.getCode() + "", "receiver is null");
                return;
            }
            try {
                ChannelMessage channelMessage = new ChannelMessage.Builder().
                        content(data).
                        extras(extra).
                        receiver(MessageChannelUtils.createReceiver()).
                        fromChannel(getChannelType()).
                        traceId(traceId).
                        build();
                // Receive time uses SystemClock.uptimeMillis, which counts from boot and pauses in
                // deep sleep, so it can be compared only with other uptime values, not with
                // wall-clock time.
                channelMessage.setReceiveTimeMill(SystemClock.uptimeMillis());
                messageReceiver.onChannelMessage(channelMessage);
                // Success is traced only after onChannelMessage returns; an exception thrown by
                // the builder or the listener is caught below and traced as
                // WATCH_RECEIVE_EXCEPTION instead.
                Result2<Void> result = Result2.success(null);
                ChannelTraceReporter.reportWatchResult(traceId, "success", result.getCode() + "", result.getMessage(), result.getSubCode() + "", result.getSubMessage());
            } catch (Exception e) {
                LogUtil2.logErrorThrowable(TAG, "onReceive exception", e);
                FindError error = new FindError(ChannelErrorCodes.WATCH_RECEIVE_EXCEPTION.getCode(), ChannelErrorCodes.WATCH_RECEIVE_EXCEPTION.getMessage() + ": " + e.getMessage());
                ChannelTraceReporter.reportWatchResult(traceId, "fail", error.getCode() + "", e.getMessage(), error.getSubCode() + "", e.getMessage());
            }
        }
    };

    //消息状态变化监听
    public ResultCallback stateChangeListener = new ResultCallback() {
        @Override
        public void onResult(boolean state, String nodeId, Map<String, Object> extra) {
            // State changes are traced even when no callback is registered; a null nodeId is
            // traced as an empty string.
            ChannelTraceReporter.reportPushEvent(state ? "true" : "false", nodeId != null ? nodeId : "");
            //判断是否传递了回调，没有传递时无需回调
            if (stateListener == null) {
                LogUtil2.logError(TAG, "mStateChangeListener onStateChanged: mStateListener is null");
                return;
            }
            // The node id is written under NodeId into the caller's extra map before forwarding,
            // so extra must be a non-null, modifiable map or this line throws.
            extra.put("NodeId", nodeId);
            stateListener.onMessage(getChannelType().getName(), state, extra);
        }
    };

    public static class WatchChannelHolder {
        public static WatchChannelHelper instance = new WatchChannelHelper();

        public static WatchChannelHelper getInstance() {
            return instance;
        }
    }

    public static WatchChannelHelper getInstance() {
        return WatchChannelHolder.getInstance();
    }

    /**
     * Construction does no setup; listeners receive events only after init has registered them.
     */
    private WatchChannelHelper() {

    }

    @Override
    public FindChannelType getChannelType() {
        return FindChannelType.WATCH;
    }

    @Override
    public boolean isAvailable(Context context) {
        // Reports the channel as available in every case; no connection check is made here.
        return true;
    }

    @Override
    public void setMessageCallback(MessageCallback callback) {
        LogUtil2.logDebug(TAG, "setStateListener");
        this.stateListener = callback;
    }

    @Override
    public void setMessageListener(ChannelMessageListener channelMessageListener) {
        LogUtil2.logDebug(TAG, "setMessageReceiver");
        this.messageReceiver = channelMessageListener;
    }

    @Override
    public void init(Context context) {
        // super.init is called first; queryDeviceStatus and dispatch later use the inherited
        // context field. The manager is initialised before both listeners are registered with it.
        super.init(context);
        LogUtil2.logInfo(TAG, "WatchChannelHelper init");
        FindChannelWatchManager.getInstance().init(context);
        FindChannelWatchManager.getInstance().registerMessageReceiveListener(receiveListener);
        FindChannelWatchManager.getInstance().registerStateChangeListener(stateChangeListener);
    }

    @Override
    public Result2<Void> doSend(String messageId, @NonNull DeviceInfoSource sender, @NonNull DeviceInfoSource receiver, String request) {
        // Sending through doSend is rejected with WATCH_SEND_UNSUPPORTED; this channel's send
        // logic is in dispatch.
        return Result2.failure(ChannelErrorCodes.WATCH_SEND_UNSUPPORTED);
    }

    @Override
    public Result2<Void> sendCommand(String cmdName, DeviceInfoSource sender, DeviceInfoSource receiver, String cmdData) {
        //暂不实现
        return Result2.success(null);
    }

    @Override
    public NamedValue queryDeviceStatus(DeviceInfoSource deviceInfo) {
        try {
            String nodeId = FindChannelWatchManager.getInstance().getNodeId(context);
            // An empty or null node id yields null, and so does any exception from the manager;
            // otherwise the node id becomes the status value.
            if (TextUtils.isEmpty(nodeId)) {
                return null;
            }
            return new NamedValue(nodeId);
        } catch (Exception e) {
            LogUtil2.logErrorThrowable(TAG, "getConnectDeviceInfo exception", e);
            return null;
        }
    }

    @Override
    public ChannelProvider.SendOptions getDefaultConfig() {
        return new ChannelProvider.SendOptions(3, 40, true);
    }

    @Override
    public void dispatch(ChannelMessage message, SendResultListener sendResultListener, String attemptId) {
        LogUtil2.logDebug(TAG, "sendMessage: traceId=" + message.getTraceId() + ", messageId=" + message.getMessageId());
        Map<String, Object> extra = message.getExtras();
        String path = "";
        if (extra != null) {
            path = (String) extra.getOrDefault("path", "");
        }
        // A missing extras map and a missing or empty path are reported as separate errors,
        // WATCH_EXTRA_EMPTY and WATCH_PATH_EMPTY. The listener is told through
        // MessageChannelUtils.sendResult and nothing is sent.
        if (extra == null) {
            FindError error = ChannelErrorCodes.WATCH_EXTRA_EMPTY;
            LogUtil2.logError(TAG, "watch channel extra is empty, traceId=" + message.getTraceId());
            MessageChannelUtils.sendResult(sendResultListener, Result2.failure(error));
            return;
        }
        // getOrDefault returns null when the path key maps to null, and TextUtils.isEmpty treats
        // that as empty too. A non-String value would throw ClassCastException at the cast.
        path = (String) extra.getOrDefault("path", "");
        if (TextUtils.isEmpty(path)) {
            FindError error = ChannelErrorCodes.WATCH_PATH_EMPTY;
            MessageChannelUtils.sendResult(sendResultListener, Result2.failure(error));
            return;
        }

        SendResult sendResult = FindChannelWatchManager.getInstance().sendMessage(context, path, message.getContent());
        // Only the SDK_SUCCESS code counts as sent. Any other code becomes WATCH_SDK_ERROR, which
        // keeps the SDK's own code and message alongside it.
        Result2<ChannelSendResult> result = sendResult.getCode() == WearErrorCode.SdkCodeEnum.SDK_SUCCESS.getCode()
                ? Result2.success(new ChannelSendResult(message))
                : Result2.failure(new FindError(ChannelErrorCodes.WATCH_SDK_ERROR.getCode(), ChannelErrorCodes.WATCH_SDK_ERROR.getMessage(), sendResult.getCode(), sendResult.getMessage()));
        MessageChannelUtils.sendResult(sendResultListener, result);
    }
}
