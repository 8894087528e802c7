package message.base;

import android.content.Context;

import message.MessageInfo;

/**
 * Handles one received watch message and answers through the reply callback.
 */
public interface MessageProcessor {
    void process(Context context, MessageInfo info, ReplyCallback callback);
}
