/*
 * Singleton that sets itself as the message listener on every channel the strategy manager
 * reports, then fans each incoming channel message out to the modules added through
 * registerReceiver. init hooks the channels once, and registration works on its own, so a message
 * reaches only the receivers in the map while forwarding runs. Each message is traced on arrival,
 * stamped with the local receive time, forwarded, and then reported as a success or a failure. The
 * receivers map and the initialized flag are the shared state, read from whatever thread the
 * channels call back on.
 */
package app.find.channel;

import android.content.Context;

import app.channel.ChannelMessageListener;
import app.channel.ChannelProvider;
import app.findchannel2.ChannelTraceReporter;
import app.strategy.FindStrategyManager;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.channel.api.bean.ChannelMessage;

import errors.ChannelErrorCodes;

import find.log.LogUtil2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelReceiveManager implements ChannelMessageListener {
    private static final String TAG = "FindChanReceiveManager";
    public Context context;
    // 存储已注册的接收器
    public ConcurrentHashMap<Object, ChannelMessageListener> receivers = new ConcurrentHashMap<>();
    // 标记信息接收器是否完成初始化
    public volatile boolean initialized = false;

    private ChannelReceiveManager() {
    }

    /**
     * 懒加载的单例类
     */
    public static class Holder {
        /**
         * Created when Holder is first initialized, which the JVM does once and thread-safely on
         * the first getInstance call.
         */
        public static ChannelReceiveManager instance = new ChannelReceiveManager();

        public static ChannelReceiveManager get() {
            return instance;
        }
    }

    /**
     * 获取单例实例
     *
     * @return ChannelReceiveManager实例
     */
    public static ChannelReceiveManager getInstance() {
        return Holder.get();
    }

    /**
     * 初始化信息接收器
     *
     * @param context 应用上下文
     */
    public void init(Context context) {
        // A second call returns here, so the first context and the first set of channel hookups
        // stay in place.
        if (initialized) {
            LogUtil2.logWarn(TAG, "ChannelReceiveManager has been initialized");
            return;
        }

        initialized = true;
        this.context = context;
        // Null entries in the channel list are skipped; every other channel calls back into
        // onChannelMessage on this single instance.
        List<ChannelProvider> channelServiceList = FindStrategyManager.getInstance().getSupportChannels();
        for (ChannelProvider channelService : channelServiceList) {
            if (channelService != null) {
                channelService.setMessageListener(this);
                LogUtil2.logDebug(TAG, "Register message receiver to channel: ");
            }
        }

        LogUtil2.logInfo(TAG, "ChannelReceiveManager initialized successfully");
    }

    /**
     * 信息接收回调
     *
     * @param channelMessage 来自渠道的信息
     */
    @Override
    public void onChannelMessage(ChannelMessage channelMessage) {
        // The arrival trace runs before the null check, so null messages are traced too.
        ChannelTraceReporter.reportMessageReceived(channelMessage);

        if (channelMessage == null) {
            LogUtil2.logWarn(TAG, "onMessageReceived message is null");
            FindError error = ChannelErrorCodes.CHANNEL_MESSAGE_NULL;
            // With no exception involved, the same code and message fill both the main and the sub
            // fields.
            ChannelTraceReporter.reportMessageError(null, "fail", error.getCode() + "", error.getMessage(), error.getCode() + "", error.getMessage());
            return;
        }

        LogUtil2.logDebug(TAG, "onMessageReceived from channel, messageId: " + channelMessage.getMessageId());
        // 记录本机接收时间
        channelMessage.setReceiveTimeMill(System.currentTimeMillis());

        // forwardMessage catches each receiver's exceptions itself, so success is reported even
        // when some receivers threw; this catch only sees failures outside the individual receiver
        // calls.
        try {
            // 转发信息给所有已注册的接收器
            forwardMessage(channelMessage);
            ChannelTraceReporter.reportMessageError(channelMessage, "success", "0", "success", "0", "success");
        } catch (Exception e) {
            FindError error = ChannelErrorCodes.CHANNEL_RECEIVE_DISPATCH_EXCEPTION;
            // The exception text is appended to the base message, so the report carries both the
            // fixed error and the cause.
            FindError newError = new FindError(error.getCode(), error.getMessage() + ": " + e.getMessage());
            ChannelTraceReporter.reportMessageError(channelMessage, "fail", newError.getCode() + "", newError.getMessage(), newError.getSubCode() + "", newError.getSubMessage());
            LogUtil2.logErrorThrowable(TAG, "onMessageReceived process error, messageId: " + channelMessage.getMessageId(), e);
        }
    }

    /**
     * 将信息转发给所有已注册的接收器
     *
     * @param channelMessage 要转发的信息
     */
    public final void forwardMessage(ChannelMessage channelMessage) {
        // ConcurrentHashMap iteration is weakly consistent: receivers registered during forwarding
        // may or may not get this message, and no ConcurrentModificationException is thrown.
        for (Map.Entry<Object, ChannelMessageListener> entry : receivers.entrySet()) {
            ChannelMessageListener channelReceiver = entry.getValue();
            if (channelReceiver != null) {
                // A failing receiver is logged and skipped, and delivery continues to the rest.
                try {
                    channelReceiver.onChannelMessage(channelMessage);
                } catch (Exception e) {
                    LogUtil2.logErrorThrowable(TAG, "Forward message to receiver error", e);
                }
            }
        }
    }

    /**
     * 注册模块进行信息接收
     *
     * @param channelReceiver 实现ChannelMessageListener接口的信息接收器
     */
    public void registerReceiver(ChannelMessageListener channelReceiver) {
        if (channelReceiver == null) {
            LogUtil2.logWarn(TAG, "registerChannelReceiver receiver is null");
            return;
        }

        // The receiver itself is the key, so equals and hashCode decide what counts as already
        // registered.
        if (receivers.containsKey(channelReceiver)) {
            LogUtil2.logWarn(TAG, "registerChannelReceiver receiver already registered");
            return;
        }

        // Stored under itself as the key, so equal receivers collapse into one entry.
        receivers.put(channelReceiver, channelReceiver);
        LogUtil2.logDebug(TAG, "registerChannelReceiver success, total receivers: " + receivers.size());
    }
}
