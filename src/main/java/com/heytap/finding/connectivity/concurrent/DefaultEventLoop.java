/*
 * Concrete AbstractEventLoop that takes a thread name; execute hands work unchanged to the
 * inherited single-thread executor.
 */
package com.heytap.finding.connectivity.concurrent;

public class DefaultEventLoop extends AbstractEventLoop {

    public DefaultEventLoop(String name){
        super(name);
    }

    @Override
    public void execute(Runnable command) {
        super.execute(command);
    }
}
