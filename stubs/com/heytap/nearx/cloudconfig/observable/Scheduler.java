/*
 * Stand-in for the cloud-config SDK's schedulers (com.heytap.nearx.cloudconfig.observable.Scheduler): io() runs
 * work on a background thread pool.
 */
package com.heytap.nearx.cloudconfig.observable;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Scheduler {
    private static final ExecutorService IO = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "cloudconfig-io");
        t.setDaemon(true);
        return t;
    });
    private static final Scheduler IO_SCHEDULER = new Scheduler(IO);

    final Executor executor;

    private Scheduler(Executor executor) {
        this.executor = executor;
    }

    public static Scheduler io() {
        return IO_SCHEDULER;
    }
}
