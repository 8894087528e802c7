package message.base;

import message.MessageInfo;

/**
 * Sends a processor's answer back to the node that asked.
 */
public interface ReplyCallback {
    void onReply(MessageInfo response);
}
