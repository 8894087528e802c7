/*
 * Base channel that stores its event loop, handler, context, config and parent, and turns active()
 * and inactive() into handler callbacks run through the event loop's smartExecute. A no-op handler
 * and an empty context are installed at construction, so the callbacks have a target before any
 * setter runs. addEventLoop must be called before active() or inactive(), because both dereference
 * the loop without a null check.
 */
package com.heytap.finding.connectivity.channel;

import com.heytap.finding.connectivity.concurrent.MyEventLoop;

public abstract class AbstractChannel implements MyChannel {

    MyEventLoop loop;
    /**
     * The default handler is bound to this channel, so its own active()/inactive() helpers use
     * this channel's loop.
     */
    MyChannelHandler handler = new EmptyChannelHandler(this);
    MyChannelContext channelContext = new EmptyChannelContext();
    protected volatile MyChannelConfig config;
    protected MyChannel parent;

    @Override
    public void active() {
        eventLoop().smartExecute(new Runnable() {
            @Override
            public void run() {
                // The handler field is read when the task runs, so a handler swapped in before a
                // queued task executes is the one notified.
                handler.onActive();
            }
        });
    }

    @Override
    public void addChannelContext(MyChannelContext channelContext) {
        this.channelContext = channelContext;
    }

    @Override
    public void addEventLoop(MyEventLoop eventLoop) {
        this.loop = eventLoop;
    }

    @Override
    public void addHandler(MyChannelHandler handler) {
        this.handler = handler;
    }

    @Override
    public MyChannelContext channelContext() {
        return channelContext;
    }

    @Override
    public MyChannelHandler channelHandler() {
        return handler;
    }

    public void configure(MyChannelConfig config){
        this.config = config;
    }

    @Override
    public MyEventLoop eventLoop() {
        return loop;
    }

    public MyEventLoop hideLoop(){
        return loop;
    }

    @Override
    public void inactive() {
        eventLoop().smartExecute(new Runnable() {
            @Override
            public void run() {
                handler.onInactive();
            }
        });
    }

    @Override
    public MyChannel parent() {
        // A channel without a parent reports itself, so callers never get null back.
        return parent != null ? parent : this;
    }

    public static class EmptyChannelContext implements MyChannelContext {
        /**
         * Private constructor: only AbstractChannel's own code can create this placeholder
         * context.
         */
        private EmptyChannelContext() {
        }
    }

    public static class EmptyChannelHandler extends AbstractChannelHandler {
        public EmptyChannelHandler(MyChannel channel) {
            super(channel);
        }
    }
}
