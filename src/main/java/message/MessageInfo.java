/*
 * Holds one message as two JSON strings, a routing envelope and a message body, plus the peer
 * device id and a reply callback. Each envelope read parses the string again, and updateEnvelope
 * rewrites the whole string to change one key. deal2 hands this object and its callback to a
 * processor, which answers through that callback.
 */
package message;

import android.content.Context;
import android.text.TextUtils;

import find.log.LogUtil2;

import message.base.MessageData;
import message.base.MessageProcessor;
import message.base.ReplyCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息对象
 */
public class MessageInfo implements MessageData {

    private static final String TAG = "MessageInfo";

    /**
     * 消息data
     */
    public String message;

    /**
     * 消息envelope
     */
    public String envelope;

    public String deviceId;

    /**
     * Set by MessageTransceiver.handleRequest on received requests and passed on by deal2.
     */
    public ReplyCallback callback;

    /**
     * MessageInfo
     */
    public MessageInfo() {
    }

    /**
     * MessageInfo
     *
     * @param envelope envelope
     * @param message  message
     */
    public MessageInfo(String envelope, String message) {
        this.envelope = envelope;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getEnvelope() {
        return envelope;
    }

    /**
     * The stored callback is passed as is; if setCallback was never called, the processor receives
     * null, and the shown processors then skip replying.
     */
    public void deal2(Context context, MessageProcessor processor) {
        if (processor != null) {
            processor.process(context, this, callback);
        } else {
            LogUtil2.logWarn(TAG, "deal() processor is null");
        }
    }

    /**
     * 获取外层数据
     *
     * @param key 字段
     * @return 数据
     */
    public Object getEnvelopeValue2(String key) {
        // Returns null in three cases: the key is missing, the envelope is null, or the envelope
        // is not valid JSON. All three throw inside the try, so callers can treat null as
        // "absent". Values keep their parsed JSON type, e.g. a number comes back as Integer.
        try {
            JSONObject json = new JSONObject(envelope);
            return json.get(key);
        } catch (Exception exception) {
            LogUtil2.logError(TAG, "getEnvelopeValue() key: " + key + ", e: " + exception);
            return null;
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setEnvelope(String envelope) {
        this.envelope = envelope;
    }


    /**
     * update
     *
     * @param key   key
     * @param value value
     */
    public void updateEnvelope(String key, Object value) {
        // A null or empty envelope starts a new object, so a first update gives e.g.
        // {"targetId":"abc"}. An envelope that is not valid JSON throws JSONException, and the
        // envelope is then left unchanged.
        try {
            LogUtil2.logDebug(TAG, "update() 1 envelope: " + envelope);
            if (TextUtils.isEmpty(envelope)) {
                JSONObject json = new JSONObject();
                json.put(key, value);
                setEnvelope(json.toString());
            } else {
                JSONObject json = new JSONObject(envelope);
                json.put(key, value);
                setEnvelope(json.toString());
            }
            LogUtil2.logDebug(TAG, "update() 2 envelope: " + envelope);
        } catch (JSONException e) {
            LogUtil2.logWarn(TAG, "update() e: " + e);
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setCallback(ReplyCallback callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "MessageInfo{"
                + "envelope='"
                + envelope + '\''
                + ", message='" + message + '\''
                + '}';
    }
}
