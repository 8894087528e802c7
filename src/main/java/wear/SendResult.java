package wear;

/**
 * Result of a message sent to the watch (written from its callers FindChannelWatchManager and
 * WatchChannelHelper): the wearable SDK's status code (WearErrorCode.SdkCodeEnum) and message.
 */
public class SendResult {
    private final int code;
    private final String message;

    public SendResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "SendResult{code=" + code + ", message='" + message + "'}";
    }
}
