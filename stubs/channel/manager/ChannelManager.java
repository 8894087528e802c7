package channel.manager;

/*
 * Stand-in for the push service's client SDK (channel.manager.ChannelManager) and the push service
 * behind it, which is another program on a device. It keeps the channel switch, registers the app
 * (a register id per package and app key) and delivers the messages that a run or a test sends
 * (deliver) to the receiver the app's push client set. Only the members that callers use.
 */

import android.content.Context;

import app.listener.DownloadCallback;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class ChannelManager {

    /** Where delivered messages go (the app's push client). */
    public interface MessageReceiver {
        void onMessage(String message);
    }

    private static final ChannelManager INSTANCE = new ChannelManager();

    private volatile boolean enabled;
    private volatile String registerId;
    private volatile MessageReceiver receiver;

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    public void setChannelEnabled(Context context, boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isChannelAvailable(Context context) {
        return enabled;
    }

    /** The app's register id, null until it has registered. */
    public String getRemoteNodeId() {
        return registerId;
    }

    /**
     * Registers the app with its key and secret; the result goes to callback.onWarning(code, id)
     * (0 with the id, or an error code when the channel is off or the key is missing).
     */
    public void sendMessage(Context context, String appKey, String appSecret, JSONObject extras, DownloadCallback callback) {
        if (!enabled) {
            callback.onError(-1, "channel disabled");
            return;
        }
        if (appKey == null || appKey.isEmpty() || appSecret == null || appSecret.isEmpty()) {
            callback.onWarning(-3, null);
            return;
        }
        String seed = context.getPackageName() + "/" + appKey;
        registerId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        callback.onWarning(0, registerId);
    }

    public void setMessageReceiver(MessageReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * The service delivers a message (the push entity's JSON) to the registered app. False when the
     * app has not registered or set no receiver, so nothing got it.
     */
    public boolean deliver(String message) {
        MessageReceiver r = receiver;
        if (registerId == null || r == null || !enabled) {
            return false;
        }
        r.onMessage(message);
        return true;
    }
}
