/*
 * Callbacks a channel drives: the owning channel, message handling, and activation notices.
 */
package com.heytap.finding.connectivity.channel;

public interface MyChannelHandler {
    MyChannel channel();

    void handle(Object msg);

    void onActive();
    void onInactive();
}
