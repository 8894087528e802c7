/* Stand-in for the account SDK's AppExecutors: a single background executor for disk work. */
package com.platform.usercenter.basic.core.mvvm;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AppExecutors {

    private static final AppExecutors INSTANCE = new AppExecutors();

    private final Executor diskIO = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "uc-disk-io");
        thread.setDaemon(true);
        return thread;
    });

    private AppExecutors() {
    }

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor diskIO() {
        return diskIO;
    }
}
