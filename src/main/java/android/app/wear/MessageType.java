package android.app.wear;

/**
 * Message type of a message sent to or from the MCU.
 */
public class MessageType {
    /**
     * Message type for activity data response
     */
    public static final int MSG_MCU_ACTIVITY_DATA_RESPONSE = 0x141;

    /**
     * The message type
     */
    private int mType = 0;

    /**
     * Check if msgType is valid.
     *
     * @param msgType message type to be checked
     * @return boolean indicate if the message type is valid. True valid.
     */
    public static boolean isValidMsgId(int msgType) {
        // Valid ids are 1 to 9999 inclusive. For example 0x141 (321) passes, while 0 and negatives
        // fail.
        return msgType >= 1 && msgType <= 9999;
    }

    /**
     * Set the message type.
     *
     * @param msgType message type to be set.
     * @return: true for set successfully, false for failed.
     */
    private boolean setType(int msgType) {
        mType = msgType;
        return true;
    }

    /**
     * Get the message type.
     *
     * @return the message type.
     */
    public int getType() {
        return mType;
    }
}
