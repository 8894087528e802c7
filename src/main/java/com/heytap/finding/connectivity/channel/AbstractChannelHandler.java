/*
 * Base handler that keeps the channel it serves, with handle, onActive and onInactive doing
 * nothing until overridden. active() and inactive() route those callbacks through the channel's
 * event loop, which runs them inline when the caller is already on the loop thread and queues them
 * otherwise.
 */
package com.heytap.finding.connectivity.channel;

public abstract class AbstractChannelHandler implements MyChannelHandler {
    MyChannel channel;

    public AbstractChannelHandler(MyChannel channel) {
        this.channel = channel;
    }

    public void active() {
        channel().eventLoop().smartExecute(new Runnable() {
            @Override
            public void run() {
                onActive();
            }
        });
    }

    @Override
    public MyChannel channel() {
        return channel;
    }

    @Override
    public void handle(Object msg) {

    }

    public void inactive() {
        channel().eventLoop().smartExecute(new Runnable() {
            @Override
            public void run() {
                onInactive();
            }
        });
    }

    @Override
    public void onActive() {

    }

    @Override
    public void onInactive() {

    }
}
