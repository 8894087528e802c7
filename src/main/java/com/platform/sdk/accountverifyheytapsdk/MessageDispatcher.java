/*
 * A process-wide singleton that forwards each received message to whichever MessageReceiver2 was
 * set last. When no delegate is set, the message is dropped.
 */
package com.platform.sdk.accountverifyheytapsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

public class MessageDispatcher implements MessageReceiver2 {

    public MessageReceiver2 delegate;

    public MessageDispatcher() {
    }

    /**
     * Holder idiom: the instance is created when the holder class is first used.
     */
    public static class InstanceHolder {
        public static MessageDispatcher instance = new MessageDispatcher();

        public static MessageDispatcher getInstance() {
            return instance;
        }
    }

    public static MessageDispatcher getInstance() {
        return MessageDispatcher.InstanceHolder.getInstance();
    }

    public final boolean isDelegateEmpty(){
        return delegate == null;
    }

    /**
     * Replaces any previous delegate; the service sets one before each dispatch.
     */
    public void setDelegate(MessageReceiver2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public void receiveMessage(Context mContext, Message msg, Bundle bundle, MessageCallback callback) {
        if(isDelegateEmpty()){
            return;
        }
        delegate.receiveMessage(mContext, msg, bundle, callback);
    }
}
