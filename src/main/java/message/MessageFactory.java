/*
 * Builds outgoing MessageInfo objects for the watch channel. Each one carries two JSON strings: an
 * envelope with a fresh messageId, a messageType, a targetId and a life count, and a message body
 * whose data field holds the payload. The snapshot message uses type 5 with life 2 and packs
 * nodeId and mobileRegId inside data. The transmit message uses type 3 with life 1 and places the
 * instruction string in data unchanged. JSON errors are only logged, and whatever was built so far
 * is still serialized and stored.
 */
package message;

import find.log.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息工厂
 */
public class MessageFactory {
    private static final String TAG = "MessageFactory";

    /**
     * 创建快照消息
     *
     * @param nodeId      目标设备id
     * @param mobileRegId 注册id
     * @return 消息dto
     */
    public static MessageInfo createSnapshotMessage(String nodeId, String mobileRegId) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setDeviceId(nodeId);
        JSONObject json = new JSONObject();
        try {
            json.put("messageId", MessageIdGenerator.generateId());
            json.put("messageType", 5);
            json.put("targetId", nodeId);
            // MessageTransceiver.sendMessage2 lowers life by one on each send and refuses to send
            // at 0 or below, so a life of 2 goes out with 1 left in its envelope.
            json.put("life", 2);
        } catch (Exception exception) {
            LogUtil2.logWarn(TAG, "createTransmitInstructionMessage() envelope e: " + exception);
        }
        messageInfo.setEnvelope(json.toString());

        JSONObject temp = new JSONObject();
        JSONObject message = new JSONObject();
        try {
            temp.put("nodeId", nodeId);
            temp.put("mobileRegId", mobileRegId);
            // data holds the inner object as a serialized string, not as a nested object, e.g.
            // {"data":"{\"nodeId\":\"n1\",\"mobileRegId\":\"r1\"}"}.
            message.put("data", temp.toString());
        } catch (JSONException exception) {
            LogUtil2.logError(TAG, "createSnapshotMessage json error " + exception);
        }
        messageInfo.setMessage(message.toString());
        return messageInfo;
    }

    /**
     * 创建透传指令消息
     *
     * @param deviceId         目标设备id
     * @param transmitInstruct 指令
     * @return 消息dto
     */
    public static MessageInfo createTransmitMessage(String deviceId, String transmitInstruct) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setDeviceId(deviceId);
        JSONObject json = new JSONObject();
        try {
            json.put("messageId", MessageIdGenerator.generateId());
            json.put("messageType", 3);
            json.put("targetId", deviceId);
            // A life of 1 is sent once and leaves 0 in the outgoing envelope.
            json.put("life", 1);
        } catch (Exception exception) {
            LogUtil2.logWarn(TAG, "createTransmitInstructionMessage() envelope e: " + exception);
        }
        messageInfo.setEnvelope(json.toString());

        JSONObject json1 = new JSONObject();
        try {
            json1.put("data", transmitInstruct);
        } catch (Exception exception) {
            LogUtil2.logWarn(TAG, "createTransmitInstructionMessage() message e: " + exception);
        }
        messageInfo.setMessage(json1.toString());
        return messageInfo;
    }
}
