package message.base;

/**
 * A message to or from the watch: its envelope (routing fields as JSON) and its body.
 */
public interface MessageData {
    String getMessage();

    String getEnvelope();
}
