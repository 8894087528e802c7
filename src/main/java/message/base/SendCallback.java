package message.base;

/**
 * Outcome of a sent watch message: the receipt (messageType 1000) or the send error code.
 */
public interface SendCallback {
    void onReceipt(MessageData messageData);

    void onError(int code);
}
