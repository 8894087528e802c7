package app.findchannel;

import android.content.Context;

import app.channel.ChannelMessageListener;
import app.channel.MessageCallback;
import app.channel.SendResultListener;

import com.coloros.galvetro.channel.api.IChannelProvider;
import com.coloros.galvetro.channel.api.bean.ChannelMessage;
import com.coloros.galvetro.channel.api.bean.FindChannelType;
import com.coloros.findmyphone.router.FindRouter;

import find.log.LogUtil2;

/**
 * Each call looks the provider up afresh. When none is found, the call is only logged and dropped,
 * so callers get no result and no callback.
 */
public class FindChannelApi {

    /**
     * The methods below treat a null result as "no provider".
     */
    public static IChannelProvider getProvider(Context context) {
        return FindRouter.getProvider("/find_channel/api", IChannelProvider.class, context);
    }

    public static void initChannel(Context context) {
        IChannelProvider provider = getProvider(context);
        if (provider != null) {
            provider.initChannel(context);
        } else {
            LogUtil2.e("FindChannelApi", "initChannel: provider is null");
        }
    }

    public static void registerChannelReceiver(Context context, ChannelMessageListener listener) {
        IChannelProvider provider = getProvider(context);
        if (provider != null) {
            provider.addChannelListener(listener);
        } else {
            LogUtil2.e("FindChannelApi", "registerChannelReceiver: provider is null");
        }

    }

    public static void registerChannelStateListener(Context context, MessageCallback callback) {
        IChannelProvider provider = getProvider(context);
        if (provider != null) {
            provider.addChannelCallback(callback);
        } else {
            LogUtil2.e("FindChannelApi", "registerChannelStateListener: provider is null");
        }

    }

    /**
     * With no provider, resultListener is never invoked, so a caller must not wait on it.
     */
    public static void sendMessage(Context context, ChannelMessage channelMessage, SendResultListener resultListener) {
        IChannelProvider provider = getProvider(context);
        if (provider != null) {
            provider.sendMessage(channelMessage, resultListener);
        } else {
            LogUtil2.e("FindChannelApi", "sendMessage: provider is null");
        }
    }

    /**
     * Unlike sendMessage, this names the channel type explicitly and forwards extra unchanged.
     */
    public static void sendMessageByChannel(Context context, ChannelMessage channelMessage, FindChannelType findChannelType, SendResultListener resultListener, String extra) {
        IChannelProvider provider = getProvider(context);
        if (provider != null) {
            provider.sendMessageWithCallback(channelMessage, findChannelType, resultListener, extra);
        } else {
            LogUtil2.e("FindChannelApi", "sendMessageByChannel: provider is null");
        }
    }

    public static void unregisterChannelStateListener(Context context, MessageCallback callback) {
        IChannelProvider provider = getProvider(context);
        if (provider != null) {
            provider.removeChannelCallback(callback);
        } else {
            LogUtil2.e("FindChannelApi", "unregisterChannelStateListener: provider is null");
        }
    }
}
