/*
 * Contract for a scheduled executor that also checks thread identity and can either run a task
 * inline or queue it, which channels and handlers use.
 */
package com.heytap.finding.connectivity.concurrent;

import java.util.concurrent.ScheduledExecutorService;

public interface MyEventLoop extends ScheduledExecutorService {

    /**
     * 是否在EventLoop中
     */
    boolean inEventLoop();

    /**
     * 在EventLoop中， 直接执行否则提交到eventloop中
     */
    void smartExecute(Runnable command);
}
