/*
 * Shares one lazily created ThreadPool that pairs a background ExecutorService with an Executor
 * running tasks on the Android main thread; either static getter creates the instance on first
 * call and returns its part.
 */
package app.upgrade.download;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

    public static ThreadPool instance;
    /**
     * With 4 processors the core size is 5 and the maximum 9; because the queue is unbounded,
     * extra tasks wait in it rather than raising the thread count past the core size.
     */
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    public static final int corePoolSize = cpuCount + 1;
    public static final int maxPoolSize = cpuCount * 2 + 1;

    public final ExecutorService executorService;

    // 主线程转换器
    public final Executor mainExecutor;

    public ThreadPool() {
        executorService = createExecutorService();
        mainExecutor = new MainThreadExecutor();
    }

    /**
     * MainThreadExecutor{切换到主线程 }
     */
    public static class MainThreadExecutor implements Executor {

        @Override
        public void execute(Runnable r) {
            // 将 Runnable 对象转换为任务，自动添加到任务队列中
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * 获取线程池
     */
    public static ExecutorService getExecutorService() {
        if (null == instance) {
            instance = new ThreadPool();
        }
        return instance.executorService;
    }

    /**
     * 创建线程池
     */
    public static ExecutorService createExecutorService() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                1,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>()
        );
        // With the 1 s keep-alive, even core threads end after one idle second, so an idle pool
        // holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * 切换到主线程
     *
     * @return Executor
     */
    public static Executor getMainExecutor() {
        if (null == instance) {
            instance = new ThreadPool();
        }
        return instance.mainExecutor;
    }

}
