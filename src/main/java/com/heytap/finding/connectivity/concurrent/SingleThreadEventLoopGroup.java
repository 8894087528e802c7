/*
 * Process-wide holder of one DefaultEventLoop, created lazily through the holder idiom. Each
 * dispatch() call runs open() before returning the loop, so a loop that was shut down gets a fresh
 * executor on the next dispatch.
 */
package com.heytap.finding.connectivity.concurrent;

public class SingleThreadEventLoopGroup {

    DefaultEventLoop eventLoop = new DefaultEventLoop("fdm");

    public static MyEventLoop dispatch(){
        return getInstance().eventLoop;
    }


    private static SingleThreadEventLoopGroup getInstance() {
        InstanceHolder.INSTANCE.eventLoop.open();
        return InstanceHolder.INSTANCE;
    }

    private SingleThreadEventLoopGroup(){
    }

    public static class InstanceHolder {
        private final static SingleThreadEventLoopGroup INSTANCE = new SingleThreadEventLoopGroup();

        private InstanceHolder() {
        }
    }
}
