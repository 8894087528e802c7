/*
 * Provides the local-area-network channel as a lazily created, process-wide object built on
 * BaseChannel, and stores the message listener and callback the framework registers. None of its
 * send paths contacts a device. sendCommand and dispatch report success, while doSend reports a
 * LAN connect failure. isAvailable answers false for every context, and queryDeviceStatus yields
 * null in every case. Only init delegates to the base class, then logs.
 */
package channel;

import android.content.Context;

import androidx.annotation.NonNull;

import app.channel.ChannelMessageListener;
import app.channel.ChannelProvider;
import app.channel.DeviceInfoSource;
import app.channel.MessageCallback;
import app.channel.SendResultListener;
import app.findchannel2.BaseChannel;
import app.messaging.MessageChannelUtils;
import app.model.NamedValue;
import app.result.Result2;
import errors.ChannelErrorCodes;

import com.coloros.galvetro.channel.api.bean.ChannelMessage;
import com.coloros.galvetro.channel.api.bean.FindChannelType;

import find.log.LogUtil2;

public class LocalAreaNetChannelHelper extends BaseChannel {

    /**
     * Set by setMessageListener; being public and not final, any code can also replace it
     * directly.
     */
    public ChannelMessageListener messageReceiver;

    /**
     * Set by setMessageCallback, which replaces any earlier value without checks.
     */
    public MessageCallback stateListener;

    /**
     * Holder idiom: INSTANCE is created when Holder is first initialised, which happens on the
     * first getInstance call, and class initialisation runs only once; the field is public and not
     * final, so getInstance returns whatever it currently holds.
     */
    public static class Holder {
        public static LocalAreaNetChannelHelper INSTANCE = new LocalAreaNetChannelHelper();

        public static LocalAreaNetChannelHelper getInstance() {
            return LocalAreaNetChannelHelper.Holder.INSTANCE;
        }
    }

    public static LocalAreaNetChannelHelper getInstance() {
        return Holder.getInstance();
    }


    @Override
    public FindChannelType getChannelType() {
        return FindChannelType.LOCAL_AREA_NET;
    }

    @Override
    public void setMessageCallback(MessageCallback stateListener) {
        LogUtil2.logDebug("LocalAreaNetChannelHelper", "setStateListener");
        this.stateListener = stateListener;
    }

    @Override
    public boolean isAvailable(Context context) {
        // Returns false whatever context is passed, so this channel reports itself unavailable.
        return false;
    }

    @Override
    public void setMessageListener(ChannelMessageListener messageReceiver) {
        LogUtil2.logDebug("LocalAreaNetChannelHelper", "setMessageReceiver");
        this.messageReceiver = messageReceiver;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        LogUtil2.logInfo("LocalAreaNetChannelHelper", "LocalAreaNetChannelHelper init");
    }

    @Override
    public Result2<Void> sendCommand(String command,
                                           DeviceInfoSource nodeInfo,
                                           DeviceInfoSource sourceInfo,
                                           String traceId) {
        LogUtil2.logDebug("LocalAreaNetChannelHelper", "connect");
        // Reports success without sending anything; command, node, source and traceId are not used
        // beyond the debug log.
        return Result2.success(null);
    }

    @Override
    public NamedValue queryDeviceStatus(DeviceInfoSource receiver) {
        // The null check only adds a warning log, because both branches return null.
        if (receiver == null) {
            LogUtil2.logWarn("LocalAreaNetChannelHelper", "getConnectDeviceInfo: receiver is null");
            return null;
        }
        return null;
    }

    @Override
    public Result2<Void> doSend(final String traceId, @NonNull final DeviceInfoSource sender, @NonNull final DeviceInfoSource receiver, String param) {
        // Every call fails with LAN_CHANNEL_CONNECT_FAILED, whatever the trace id, sender,
        // receiver or param.
        return Result2.failure(ChannelErrorCodes.LAN_CHANNEL_CONNECT_FAILED);
    }

    @Override
    public ChannelProvider.SendOptions getDefaultConfig() {
        // Builds a new options object on each call from the fixed arguments 2, 60 and true.
        return new ChannelProvider.SendOptions(
                2,
                60,
                true);
    }

    @Override
    public void dispatch(ChannelMessage channelMessage, SendResultListener callback, String traceId) {
        // channelMessage must be non-null because its trace and message ids are read here; the
        // separate traceId argument is not logged.
        LogUtil2.logDebug("LocalAreaNetChannelHelper", "sendMessage: traceId=" + channelMessage.getTraceId()
                + ", messageId=" + channelMessage.getMessageId());
        // Hands a success result to the callback through MessageChannelUtils without transmitting
        // the message.
        MessageChannelUtils.sendResult(callback, Result2.success(null));
    }
}
