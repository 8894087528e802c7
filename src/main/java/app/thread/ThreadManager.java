/*
 * Gathers the app's executors into one lazily created singleton. It holds six
 * ThreadPoolExecutor-backed executors: two independent single-thread pools, a logging message
 * thread, bounded network and IO pools, and an unbounded cached pool. It also holds two
 * Handler-based executors that run tasks on a dedicated HandlerThread or on the main looper. Every
 * pool wraps tasks in SafeRunnable so a thrown Exception is logged instead of ending the worker,
 * names its threads through NamedThreadFactory, and logs and drops rejected tasks through
 * RejectedTaskHandler.
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import find.log.LogUtil2;

/**
 * 文件名: ThreadManager
 */
public class ThreadManager {

    // 使用volatile保证实例可见性，配合双重校验锁(DCL)。
    public static volatile ThreadManager instance;
    public CachedThreadExecutor cachedExecutor;
    public MessageThreadExecutor messageExecutor;
    public NetworkExecutor networkExecutor;
    public SingleThreadExecutor secondSingleThreadExecutor;
    public SingleThreadExecutor singleThreadExecutor;
    public IoExecutor ioExecutor;
    public AsyncHandlerExecutor asyncExecutor;
    public MainThreadExecutor mainExecutor;

    public CachedThreadExecutor getCachedExecutor() {
        return cachedExecutor;
    }

    public MessageThreadExecutor getMessageExecutor() {
        return messageExecutor;
    }

    public NetworkExecutor getNetworkExecutor() {
        return networkExecutor;
    }

    public SingleThreadExecutor getSecondSingleThreadExecutor() {
        return secondSingleThreadExecutor;
    }

    // 构造时初始化各执行器
    public ThreadManager() {
        // Constructing starts the async HandlerThread immediately, while pool threads are only
        // created when their first task arrives.
        initExecutors();
    }

    // 获取单例实例（双重校验锁）
    public static ThreadManager getInstance(){
        // The unlocked first check skips locking once the instance exists. The second check inside
        // the lock stops two threads that both saw null from each building a manager.
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    // 初始化线程池
    public final void initExecutors() {
        mainExecutor = new MainThreadExecutor();
        asyncExecutor = new AsyncHandlerExecutor();
        singleThreadExecutor = new SingleThreadExecutor();
        // This is a separate pool with its own thread, so its tasks are ordered among themselves
        // but can run at the same time as those of singleThreadExecutor.
        secondSingleThreadExecutor = new SingleThreadExecutor();
        messageExecutor = new MessageThreadExecutor();
        networkExecutor = new NetworkExecutor();
        ioExecutor = new IoExecutor();
        cachedExecutor = new CachedThreadExecutor();
    }

    /**
     * 单线程执行器
     */
    public static class SingleThreadExecutor implements Executor {

        public final ExecutorService executorService;

        public SingleThreadExecutor() {
            // With one core and one maximum thread and an unbounded queue, tasks run one at a time
            // in submission order. Because the queue never fills, the rejection handler is reached
            // only after the pool has been shut down.
            this.executorService = new ThreadPoolExecutor(
                    1, 1,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory("FindSingleThread"),
                    new RejectedTaskHandler()
            );
        }

        @Override
        public void execute(Runnable command) {
            // Wrapping keeps a failing task from killing the only thread, which would otherwise
            // have to be replaced for the queued tasks.
            executorService.execute(new SafeRunnable(command));
        }
    }

    public static class MessageThreadExecutor implements Executor {

        public final ExecutorService executorService;

        public MessageThreadExecutor() {
            this.executorService = new ThreadPoolExecutor(
                    1, 1,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory("FindMessageThread"),
                    new RejectedTaskHandler()
            );
        }

        public String describe() {
            // The counts are snapshots; for example, 队列:2, 活跃:1, 完成:10 means two tasks waiting,
            // one running and ten finished.
            if (executorService instanceof ThreadPoolExecutor) {
                ThreadPoolExecutor executor = (ThreadPoolExecutor) executorService;
                return String.format("MessageThread[队列:%d, 活跃:%d, 完成:%d]",
                        executor.getQueue().size(),
                        executor.getActiveCount(),
                        executor.getCompletedTaskCount());
            }
            return "MessageThread[状态未知]";
        }

        @Override
        public void execute(Runnable command) {
            // Here a null command is dropped with a warning. The other pools wrap null and only
            // fail when it runs, where SafeRunnable logs the NullPointerException.
            if (command == null) {
                LogUtil2.logWarn("FindThreadPoolMgr", "MessageThreadExecutor: 拒绝执行null任务");
                return;
            }
            // The state is read before submitting, so the logged queue size does not include this
            // task.
            String detail = describe();
            LogUtil2.logDebug("FindThreadPoolMgr", "MessageThreadExecutor: 提交消息查找任务, " + detail);
            executorService.execute(new SafeRunnable(command));
        }
    }

    public static class NetworkExecutor implements Executor {

        public final ExecutorService executorService;

        public NetworkExecutor() {
            // New tasks start up to 3 core threads, then queue up to 50, and only a full queue
            // grows the pool toward 6. With 6 busy and 50 queued, the 57th concurrent task is
            // rejected. Threads above 3 exit after 60 s idle.
            this.executorService = new ThreadPoolExecutor(
                    3, 6,
                    60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(50),
                    new NamedThreadFactory("FindNetworkThread"),
                    new RejectedTaskHandler()
            );
        }

        @Override
        public void execute(Runnable command) {
            executorService.execute(new SafeRunnable(command));
        }
    }


    /**
     * IO线程池
     * 包装ThreadPoolExecutor，捕获任务异常
     */
    public static class IoExecutor implements Executor {

        public final ExecutorService executorService;

        public IoExecutor() {
            // Two core threads, then up to 100 queued tasks, then growth to 4 threads. With 4 busy
            // and 100 queued, the 105th concurrent task is rejected and dropped.
            this.executorService = new ThreadPoolExecutor(
                    2, 4,
                    60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(100),
                    new NamedThreadFactory("FindIOThread"),
                    new RejectedTaskHandler()
            );
        }

        @Override
        public void execute(Runnable command) {
            executorService.execute(new SafeRunnable(command));
        }
    }

    /**
     * CachedThreadExecutor 没有使用 Executors，而是直接使用 ThreadPoolExecutor.
     */
    public static class CachedThreadExecutor implements Executor {

        public final ExecutorService executorService;

        public CachedThreadExecutor() {
            // A SynchronousQueue holds no tasks, so each task goes to an idle thread or starts a
            // new one without limit. Core 0 lets every thread die after 60 s idle.
            this.executorService = new ThreadPoolExecutor(
                    0, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    new NamedThreadFactory("FindCachedThread"),
                    new RejectedTaskHandler()
            );
        }

        @Override
        public void execute(Runnable command) {
            executorService.execute(new SafeRunnable(command));
        }
    }

    public static class AsyncHandlerExecutor implements Executor {

        public final Handler handler;
        public final HandlerThread handlerThread;

        public AsyncHandlerExecutor() {
            // 创建HandlerThread用于异步处理
            handlerThread = new HandlerThread("FindAsyncHandlerThread");
            // getLooper waits for the started thread to create its looper, so start must come
            // before the Handler is built.
            handlerThread.start();

            // 使用HandlerThread的Looper创建Handler
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Only messages carrying the code that postWithDelay uses are run; any other
                    // message is ignored. Only Exception is caught, so an Error still ends the
                    // HandlerThread.
                    if (msg.what == 91002) { // ASYNC_MESSAGE
                        Object o = msg.obj;
                        if (o instanceof Runnable) {
                            try {
                                ((Runnable) o).run();
                            } catch (Exception e) {
                                LogUtil2.logException("FindThreadPoolMgr", e);
                            }
                        }
                    }
                }
            };
        }

        /**
         * 在指定延时后执行任务
         *
         * @param task     异步任务
         * @param delayMs  延时毫秒数
         * @param taskName 任务名称
         */
        public void postWithDelay(final Runnable task, long delayMs, final String taskName) {
            if (task == null) {
                return;
            }

            // Message.obtain takes a pooled message already targeted at this handler, carrying the
            // task as obj.
            Message msg = Message.obtain(handler, 91002, task);
            if (taskName != null) {
                // 用带名称的包装替换消息中的任务
                msg.obj = new NamedRunnable(task, taskName);
            }

            // A delay of zero or less, for example -5, is sent at once, exactly like 0.
            if (delayMs <= 0) {
                handler.sendMessage(msg);
            } else {
                handler.sendMessageDelayed(msg, delayMs);
            }
        }

        @Override
        public void execute(Runnable command) {
            // Routing through postWithDelay means a null command is silently ignored.
            postWithDelay(command, 0, null);
        }
    }

    /**
     * 主线程执行器
     */
    public static class MainThreadExecutor implements Executor {
        public final Handler handler;

        public MainThreadExecutor() {
            // The handler is bound to the main looper, so tasks run on the UI thread in the order
            // they become due.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 91001) { // MAIN_MESSAGE
                        Object o = msg.obj;
                        if (o instanceof Runnable) {
                            try {
                                ((Runnable) o).run();
                            } catch (Exception e) {
                                // 捕获异常，避免主线程崩溃
                                LogUtil2.logException("FindThreadPoolMgr", e);
                            }
                        }
                    }
                }
            };
        }

        /**
         * 在指定延时后执行任务
         *
         * @param task     要执行的任务
         * @param delayMs  延时毫秒数
         * @param taskName 任务名称
         */
        public void postWithDelay(final Runnable task, long delayMs, final String taskName) {
            if (task == null) {
                return;
            }

            Message msg = Message.obtain(handler, 91001, task);
            if (taskName != null) {
                // 用带名称的包装替换消息中的任务
                msg.obj = new NamedRunnable(task, taskName);
            }

            if (delayMs <= 0) {
                handler.sendMessage(msg);
            } else {
                handler.sendMessageDelayed(msg, delayMs);
            }
        }

        @Override
        public void execute(Runnable command) {
            // Runs the command on the main thread at the next turn of its loop, never
            // synchronously inside execute.
            postWithDelay(command, 0, null);
        }
    }

    /**
     * 为Runnable添加名称标记
     */
    public static class NamedRunnable implements Runnable {
        public final Runnable task;
        public final String name;

        public NamedRunnable(Runnable task, String name) {
            this.task = task;
            this.name = name;
        }

        @Override
        public void run() {
            // No catch here; a failure reaches the catch in the handler that runs the message.
            task.run();
        }
    }


    /**
     * 安全的Runnable包装器，防止异常导致线程终止
     */
    public static class SafeRunnable implements Runnable {
        public final Runnable delegate;

        public SafeRunnable(Runnable delegate) {
            this.delegate = delegate;
        }

        @Override
        public void run() {
            try {
                // Only Exception is caught. An Error still ends the pool worker, and
                // ThreadPoolExecutor replaces it.
                delegate.run();
            } catch (Exception e) {
                // 记录异常，防止线程终止
                LogUtil2.logException("FindThreadPoolMgr", e);
            }
        }
    }

    // 命名线程工厂
    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * The counter belongs to each factory, and each pool creates its own, so numbering
         * restarts per pool. Both single-thread pools name their first thread FindSingleThread-1.
         */
        public final AtomicInteger threadCounter = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory(String namePrefix) {
            this.namePrefix = namePrefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, namePrefix + "-" + threadCounter.getAndIncrement());
            // Set explicitly so the new thread does not inherit daemon status or priority from
            // whichever thread triggered its creation.
            thread.setDaemon(false);
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    }

    // 任务拒绝处理器
    public static class RejectedTaskHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // 任务被拒绝时记录日志
            LogUtil2.logWarn(
                    "FindThreadPoolMgr",
                    "Task rejected: " + r.toString() +
                            ", executor: " + executor.toString()
            );
        }
    }
}
