package app.channel3;

import android.content.Context;

import com.coloros.galvetro.channel.api.bean.FindChannelType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.channel.ChannelProvider;
import app.channel.DeviceInfoSource;
import app.channel.MessageCallback;
import app.model.NamedValue;
import app.strategy.FindStrategyManager;
import find.log.LogUtil2;

/**
 * Connection state of the channels (written from its caller FindChannelManager): it becomes the
 * message callback of every channel the strategy manager holds and hands each callback on to the
 * listeners added here; it asks a channel for a device's connection state.
 */
public class ChannelConnectionManager implements MessageCallback {
    private static final String TAG = "ChannelConnectionManager";

    private static final ChannelConnectionManager INSTANCE = new ChannelConnectionManager();

    private final List<MessageCallback> listeners = new CopyOnWriteArrayList<>();

    public static ChannelConnectionManager getInstance() {
        return INSTANCE;
    }

    /** Runs after the strategy manager's init, so its channels are there. */
    public void init(Context context) {
        for (ChannelProvider channel : FindStrategyManager.getInstance().getSupportChannels()) {
            channel.setMessageCallback(this);
        }
        LogUtil2.logInfo(TAG, "init, listening to the channels' state");
    }

    public void addListener(MessageCallback callback) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void removeListener(MessageCallback callback) {
        listeners.remove(callback);
    }

    /** The device's state on the channel of the type, or null when no such channel is there. */
    public NamedValue getChannelConnection(FindChannelType channelType, DeviceInfoSource deviceInfoSource) {
        ChannelProvider channel = FindStrategyManager.getInstance().getChannelByType(channelType);
        if (channel == null) {
            return null;
        }
        return channel.queryDeviceStatus(deviceInfoSource);
    }

    @Override
    public void onMessage(String data, boolean action, Map<String, Object> extras) {
        for (MessageCallback listener : listeners) {
            listener.onMessage(data, action, extras);
        }
    }
}
