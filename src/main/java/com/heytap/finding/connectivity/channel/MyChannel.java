/*
 * Channel contract: setters that wire in an event loop, handler and context, activation
 * notifications, a parent link, and start/stop operations that report their outcome through a
 * MyChannelFuture.
 */
package com.heytap.finding.connectivity.channel;

import com.heytap.finding.connectivity.concurrent.MyChannelFuture;
import com.heytap.finding.connectivity.concurrent.MyEventLoop;

public interface MyChannel {

    void active();
    void addChannelContext(MyChannelContext channelContext);

    void addEventLoop(MyEventLoop eventLoop);

    void addHandler(MyChannelHandler channelHandler);

    MyChannelContext channelContext();

    MyChannelHandler channelHandler();

    MyEventLoop eventLoop();

    void inactive();

    MyChannel parent();

    MyChannelFuture start();

    MyChannelFuture stop();
}
