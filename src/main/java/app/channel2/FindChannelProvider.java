/*
 * ARouter endpoint registered under /find_channel/api that implements IChannelProvider by
 * forwarding each call to the FindChannelManager singleton.
 */
package app.channel2;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.coloros.galvetro.channel.api.IChannelProvider;
import com.coloros.galvetro.channel.api.bean.ChannelMessage;
import com.coloros.galvetro.channel.api.bean.FindChannelType;

import app.channel.ChannelMessageListener;
import app.channel.MessageCallback;
import app.channel.SendResultListener;

@Route(path = "/find_channel/api")
public class FindChannelProvider implements IChannelProvider {

    /**
     * Does nothing; channel setup happens only in initChannel.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void initChannel(Context context) {
        FindChannelManager.getInstance().init(context);
    }

    @Override
    public void sendMessage(ChannelMessage channelMessage, SendResultListener sendResultListener) {
        FindChannelManager.getInstance().sendMessage(channelMessage, sendResultListener);
    }

    @Override
    public void addChannelListener(ChannelMessageListener listener) {
        FindChannelManager.getInstance().registerNetListener(listener);
    }

    @Override
    public void addChannelCallback(MessageCallback callback) {
        FindChannelManager.getInstance().registerConnectListener(callback);
    }

    @Override
    public void removeChannelCallback(MessageCallback callback) {
        // Reaches registerReceiveListener, which passes the callback to the connection manager's
        // removeListener.
        FindChannelManager.getInstance().registerReceiveListener(callback);
    }

    @Override
    public void sendMessageWithCallback(ChannelMessage channelMessage, FindChannelType channelType, SendResultListener sendResultListener, String trackId) {
        FindChannelManager.getInstance().sendMessageWithType(channelMessage, channelType, sendResultListener, trackId);
    }
}
