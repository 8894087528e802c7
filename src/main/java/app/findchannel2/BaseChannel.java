package app.findchannel2;

import android.content.Context;

import androidx.annotation.NonNull;

import app.channel.ChannelProvider;
import app.channel.DeviceInfoSource;
import app.channel.SendResultListener;
import app.messaging.MessageChannelUtils;
import app.result.Result2;
import errors.ChannelErrorCodes;
import find.log.LogUtil2;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.channel.api.bean.ChannelMessage;
import com.coloros.galvetro.channel.api.bean.ChannelSendResult;
import com.coloros.galvetro.channel.api.bean.FindChannelType;

/**
 * Base for a send channel. sendMessage runs a connectivity check, tries connect only when that
 * check fails, and then hands the message to dispatch. Each step is traced under the type from
 * getChannelType.
 */
public abstract class BaseChannel implements ChannelProvider {
    private static final String TAG = "FindBaseChannel";

    /**
     * Set only by init, and then to the application context. It stays null if init is never called
     * or is given null.
     */
    public Context context;

    /**
     * Cache filled by getChannelConfig. A null load is never stored, so the load is tried again on
     * the next call.
     */
    public ChannelProvider.SendOptions channelConfig;
    public ChannelProvider.SendOptions overrideConfig;

    /**
     * Returns the cached channel config, loading it on first use. Falls back to the default config
     * when none is loaded, and to the default timeout when the loaded one is not positive.
     */
    @Override
    public final ChannelProvider.SendOptions getChannelConfig() {
        if (channelConfig != null) {
            return channelConfig;
        }
        FindChannelType channelType = getChannelType();
        // loadConfigFromServer returns null in every path shown, so this assignment leaves the
        // cache null.
        channelConfig = loadConfigFromServer(context, channelType);
        if (channelConfig == null) {
            LogUtil2.logDebug(TAG, "getChannelConfig: config from server is null, use default config for "
                    + channelType);
            // The default is returned but not cached, so every call while no config loads repeats
            // the load and builds a fresh default.
            return getDefaultConfig();
        }
        if (channelConfig.timeout <= 0) {
            LogUtil2.logWarn(TAG, "getChannelConfig: invalid timeout " +
                    channelConfig.timeout + " for " + channelType + ", use default");
            // This changes the cached object in place, so the corrected timeout sticks for later
            // calls without another check.
            channelConfig.timeout = getDefaultConfig().timeout;
        }
        return channelConfig;
    }

    /**
     * Trace order is check start, check result, then (only after a failed check) connect start and
     * result, then channel start before dispatch and channel result when dispatch reports back.
     */
    @Override
    public void sendMessage(@NonNull ChannelMessage msg, String sendChannel, SendResultListener listener) {
        ChannelTraceReporter.reportReceiveStart(msg, getChannelType());
        Result2<Void> checkResult = checkAndSend(msg.getTraceId(), msg.getSender(), msg.getReceiver(), sendChannel);
        ChannelTraceReporter.reportReceiveResult(msg, getChannelType(), checkResult);

        // A failed check is not final. Even the failure for a missing sender or receiver leads to
        // a connect attempt.
        if (!Result2.isSuccess(checkResult)) {
            ChannelTraceReporter.reportAckStart(msg, getChannelType());
            Result2<Void> result = sendCommand(msg.getTraceId(), msg.getSender(), msg.getReceiver(), sendChannel);
            if (!Result2.isSuccess(result)) {
                ChannelTraceReporter.reportAckResult(msg, getChannelType(), result);
                // Only a failed connect ends the send. The listener gets a FindError with the
                // connect result's code, message, subcode and submessage.
                MessageChannelUtils.sendResult(listener,
                        Result2.failure(new FindError(result.getCode(), result.getMessage(),
                                result.getSubCode(), result.getSubMessage())));
                return;
            }
            ChannelTraceReporter.reportAckResult(msg, getChannelType(), result);
        }

        // The wrapper records the channel result before passing it on. The caller's listener is
        // called directly, so it must be non-null by the time dispatch reports.
        SendResultListener wrap = new SendResultListener() {
            @Override
            public void onSendResult(Result2<ChannelSendResult> result) {
                ChannelTraceReporter.reportChannelResult(msg, getChannelType(), result);
                listener.onSendResult(result);
            }
        };
        ChannelTraceReporter.reportChannelStart(msg, getChannelType());
        dispatch(msg, wrap, sendChannel);
    }

    /**
     * send message
     *
     * @param msg         message to send
     * @param listener    callback for the send result
     * @param sendChannel message channel info to send with
     */
    public abstract void dispatch(ChannelMessage msg, SendResultListener listener, String sendChannel);

    /**
     * Keeps the application context.
     *
     * @param ctx context
     */
    @Override
    public void init(Context ctx) {
        // A null context is ignored and any earlier context is kept.
        if (ctx != null) {
            // Holding the application context instead of the given one keeps a short-lived context
            // from being retained.
            this.context = ctx.getApplicationContext();
        }
    }

    /**
     * get channel config from server
     *
     * @param context     context
     * @param channelType channel type
     * @return channel config, currently always null
     */
    public final ChannelProvider.SendOptions loadConfigFromServer(Context context, FindChannelType channelType) {
        // Any exception here also gives null, so the caller uses the default config.
        try {
            LogUtil2.logDebug(TAG, "getChannelConfigFromServer: channel config not implemented in FindPhoneConfig yet");
            return null;
        } catch (Exception e) {
            LogUtil2.logErrorThrowable(TAG, "getChannelConfigFromServer: error getting config for " + channelType, e);
            return null;
        }
    }

    /**
     * check that sender and receiver are set, then run the channel check
     *
     * @param traceId     send message traceId
     * @param sender      device of sender
     * @param receiver    device of receiver
     * @param sendChannel message channel info to send with
     * @return result of the channel check, or a failure if sender or receiver is null
     */
    public final Result2<Void> checkAndSend(String traceId, DeviceInfoSource sender, DeviceInfoSource receiver, String sendChannel) {
        // doSend is reached only with both devices present, which matches its non-null parameters.
        if (sender != null && receiver != null) {
            return doSend(traceId, sender, receiver, sendChannel);
        }
        LogUtil2.logError(TAG, "sender or receiver is null");
        return Result2.failure(ChannelErrorCodes.CHANNEL_SEND_OR_RECEIVE_NULL);
    }

    /**
     * channel specific check before the message is sent
     *
     * @param traceId     send message traceId
     * @param sender      device of sender
     * @param receiver    device of receiver
     * @param sendChannel message channel info to send with
     * @return check result
     */
    public abstract Result2<Void> doSend(String traceId, @NonNull DeviceInfoSource sender, @NonNull DeviceInfoSource receiver, String sendChannel);


    /**
     * Must not return null: getChannelConfig returns it and reads its timeout.
     */
    public abstract ChannelProvider.SendOptions getDefaultConfig();
}
