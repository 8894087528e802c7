/*
 * Handles state-update messages by passing the sender's node id to an optional listener and
 * replying with data "1". A single shared instance handles every such message, so a listener set
 * through setListener sees each one until clearListener is called. The reply reuses the request
 * envelope and goes out through the ReplyCallback from the caller.
 */
package message;

import android.content.Context;

import find.log.LogUtil2;

import message.base.MessageProcessor;
import message.base.ReplyCallback;

import org.json.JSONObject;

/**
 * UpdateStateProcessor
 */
public class UpdateStateProcessor implements MessageProcessor {

    /**
     * Receives the sender node id of each processed message; null means no one is notified.
     */
    public ResponseCallback listener;

    public static class InstanceHolder {
        public static UpdateStateProcessor instance = new UpdateStateProcessor();

        public static UpdateStateProcessor getInstance() {
            return instance;
        }
    }

    public UpdateStateProcessor() {

    }

    public static UpdateStateProcessor getInstance() {
        return UpdateStateProcessor.InstanceHolder.getInstance();
    }

    @Override
    public void process(Context context, MessageInfo info, ReplyCallback callback) {
        if (listener != null) {
            // targetId holds the sender's node id, because MessageTransceiver overwrites it when
            // the message is received.
            Object nodeId = info.getEnvelopeValue2("targetId");
            if (nodeId != null) {
                listener.onResponse((String) nodeId);
            }
        }

        LogUtil2.logDebug("UpdateStateProcessor",
                "deal() dealInfo: " + info);
        JSONObject json = new JSONObject();
        try {
            json.put("data", "1");
        } catch (Exception e) {
            LogUtil2.logError("UpdateStateProcessor",
                    "deal() e: " + e);
        }

        // The reply is sent whether or not a listener is set, and it keeps the request envelope so
        // its messageId matches the sender's pending receipt.
        MessageInfo response = new MessageInfo(info.getEnvelope(), json.toString());
        LogUtil2.logDebug("UpdateStateProcessor",
                "deal() response:" + response);
        notifyCallback(callback, response);
    }

    public final void notifyCallback(ReplyCallback callback, MessageInfo info) {
        if (callback != null) {
            callback.onReply(info);
        }
    }

    public void setListener(ResponseCallback listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    // 定义回调接口
    public interface ResponseCallback {
        void onResponse(String response);
    }
}
