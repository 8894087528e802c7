/*
 * Facade over four singleton managers: FindStrategyManager, ChannelConnectionManager,
 * ChannelSendManager and ChannelReceiveManager. init sets up the strategy, connection and receive
 * managers with a context. Listener calls go to the connection or receive manager, and both send
 * methods go to the send manager.
 */
package app.channel2;

import android.content.Context;

import com.coloros.galvetro.channel.api.bean.ChannelMessage;
import com.coloros.galvetro.channel.api.bean.FindChannelType;

import app.channel.ChannelMessageListener;
import app.channel.DeviceInfoSource;
import app.channel.MessageCallback;
import app.channel.SendResultListener;
import app.channel3.ChannelConnectionManager;
import app.find.channel.ChannelReceiveManager;
import app.model.NamedValue;
import app.strategy.FindStrategyManager;
import channel.send.ChannelSendManager;
import find.log.LogUtil2;

public class FindChannelManager {

    public FindStrategyManager channelRegistry;
    public ChannelConnectionManager channelSender;
    public ChannelSendManager messageDispatcher;
    public ChannelReceiveManager netTracker;

    public FindChannelManager() {
        // The fields hold each manager's own singleton, so every FindChannelManager works on the
        // same shared managers.
        channelRegistry = FindStrategyManager.getInstance();
        channelSender = ChannelConnectionManager.getInstance();
        messageDispatcher = ChannelSendManager.getInstance();
        netTracker = ChannelReceiveManager.getInstance();
    }

    /**
     * Holder idiom: instance is created when InstanceHolder is first loaded, which is on the first
     * getInstance call, and JVM class initialization runs that creation once.
     */
    public static class InstanceHolder {
        public static FindChannelManager instance = new FindChannelManager();

        public static FindChannelManager getInstance() {
            return instance;
        }

    }

    public static FindChannelManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public NamedValue getChannel(FindChannelType channelType,  DeviceInfoSource deviceInfoSource){
        return channelSender.getChannelConnection(channelType, deviceInfoSource);
    }

    public void init(Context context) {
        // The success log is written only if all three init calls return without throwing.
        LogUtil2.logInfo("FindChannelManager", "FindChannelManager initializing...");
        channelRegistry.init(context);
        channelSender.init(context);
        netTracker.init(context);
        LogUtil2.logInfo("FindChannelManager", "FindChannelManager initialized successfully");
    }

    public void registerNetListener(ChannelMessageListener listener) {
        netTracker.registerReceiver(listener);
    }

    public void registerConnectListener(MessageCallback callback){
        channelSender.addListener(callback);
    }

    public void sendMessage(ChannelMessage channelMessage, SendResultListener sendResultListener){
        messageDispatcher.sendMessage(channelMessage, sendResultListener);
    }

    public void sendMessageWithType(ChannelMessage channelMessage, FindChannelType channelType, SendResultListener sendResultListener, String trackId){
        // Goes to sendMessageAsync with the chosen channel type and trace id, whereas sendMessage
        // passes only the message and the listener.
        messageDispatcher.sendMessageAsync(channelMessage, channelType, sendResultListener, trackId);
    }

    public void registerReceiveListener(MessageCallback callBack){
        channelSender.removeListener(callBack);
    }
}
