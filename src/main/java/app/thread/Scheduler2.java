/*
 * Schedules Runnables onto three places, a cached background thread pool, a dedicated
 * HandlerThread and the main looper through MainExecutor, and reports whether any of them still
 * has work. Background and HandlerThread posts record a fresh token in bgTasks or mainTasks before
 * handing off a BgTask or MainTask wrapper, which removes its token after running, so the lists
 * count tasks queued or running. MainExecutor keeps its own list of timed tasks and drains it
 * through a single message. hasPendingTasks joins all three checks.
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import find.log.LogUtil2;

@Deprecated
public final class Scheduler2 {

    public static final MainExecutor mainExecutor = new MainExecutor();
    public static final Executor bgExecutor = Executors.newCachedThreadPool();

    public static Handler handler;
    public static HandlerThread thread;

    static {
        // Started when the class loads; if the looper is null, handler stays null and postToThread
        // drops tasks without a log.
        thread = new HandlerThread("FindDeviceHandlerThread");
        thread.start();
        Looper threadLooper = thread.getLooper();
        if (threadLooper != null) {
            handler = new MainHandler(threadLooper);
        }
    }

    /**
     * Tokens for tasks posted to the HandlerThread, not to the main looper; guarded by locking the
     * list itself.
     */
    public static final List<Object> mainTasks = new ArrayList<>();

    public static final List<Object> bgTasks = new ArrayList<>();

    public static List getBgTasks() {
        return bgTasks;
    }

    public static List getMainTasks() {
        return mainTasks;
    }

    public static Looper getLooper() {
        return null == thread ? null : thread.getLooper();
    }

    /**
     * Any exception, such as a failed cast, returns true, so an unreadable executor counts as
     * busy.
     */
    public static boolean hasUnDoTaskInBgExecutor() {
        try {
            ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) bgExecutor;

            // A cached pool hands tasks straight to threads, so the queue is usually empty and the
            // active count carries most of the result.
            long bgQueueSize = threadPoolExecutor.getQueue().size();
            long activeSize = threadPoolExecutor.getActiveCount();

            LogUtil2.logDebug("Scheduler", "bg executor queueSize:" + bgQueueSize + " activeCount:" + activeSize);
            return bgQueueSize + activeSize > 0;
        } catch (Exception e) {
            LogUtil2.logError("Scheduler", "hasUnDoTaskInBgExecutor error:" + e.getMessage());
            return true;
        }
    }

    public static boolean hasUnDoTaskInSingleExecutor() {
        synchronized (mainTasks) {
            LogUtil2.logDebug("Scheduler", "single executor task size:" + mainTasks.size());
            return mainTasks.size() > 0;
        }
    }

    public static boolean hasPendingTasks() {
        return mainExecutor.hasPendingTasks()
                || hasUnDoTaskInSingleExecutor()
                || hasUnDoTaskInBgExecutor();
    }

    public static void execute(Runnable runnable) {
        postBackground(runnable);
    }

    public static void postBackground(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // A fresh token per post keeps repeated posts of the same Runnable counted separately.
        Object token = new Object();

        synchronized (bgTasks) {
            bgTasks.add(token);
        }

        BgTask bgTask = new BgTask(runnable, token);
        bgExecutor.execute(bgTask);
    }

    public static void postMain(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        mainExecutor.execute(runnable);
    }

    public static void postMainDelayed(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        // Zero or negative delays take the immediate path instead of a timed task.
        if (delay <= 0) {
            postMain(runnable);
        } else {
            mainExecutor.executeDelayed(runnable, delay);
        }
    }

    /**
     * A null r is still posted; its run throws NullPointerException, which MainTask logs before
     * removing the token.
     */
    public static void postToThread(Runnable r) {
        if (handler != null) {
            Object token = new Object();
            synchronized (mainTasks) {
                mainTasks.add(token);
            }

            MainTask mainTask = new MainTask(r, token);
            handler.post(mainTask);
        }
    }

    public static void postToThreadDelayed(Runnable r, long delay) {
        if (handler != null) {
            Object token = new Object();
            synchronized (mainTasks) {
                mainTasks.add(token);
            }

            MainTask mainTask = new MainTask(r, token);
            handler.postDelayed(mainTask, delay);
        }
    }

    /**
     * uptime is the absolute SystemClock.uptimeMillis deadline at which MainExecutor may run the
     * task.
     */
    public static class Task {
        public long uptime;
        public String tag;
        public Runnable runnable;
    }

    public static class MainTask implements Runnable {

        public Runnable runnable;
        public Object token;

        public MainTask(Runnable r, Object token) {
            this.runnable = r;
            this.token = token;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Exception e) {
                LogUtil2.logException("Scheduler", e);
            }

            // The token is removed even when the task threw, so the count always falls back.
            synchronized (Scheduler2.getMainTasks()) {
                Scheduler2.getMainTasks().remove(this.token);
            }
        }
    }

    public static class BgTask implements Runnable {

        public Runnable runnable;
        public Object token;

        public BgTask(Runnable r, Object token) {
            this.runnable = r;
            this.token = token;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Exception e) {
                LogUtil2.logException("Scheduler", e);
            }

            synchronized (Scheduler2.getBgTasks()) {
                Scheduler2.getBgTasks().remove(this.token);
                LogUtil2.logDebug("Scheduler", "=== bg executor task size:" + bgTasks.size());
            }
        }
    }

    /**
     * Ignores messages; only posted Runnables do work on this thread.
     */
    public static class MainHandler extends Handler {

        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }


    /**
     * Executor on the main looper that runs tasks once their uptime is reached.
     */
    public static class MainExecutor extends Handler implements Executor {
        private static final int MSG_EXECUTE = 1000;

        public final ArrayList<Task> pendingTasks = new ArrayList<>();

        public MainExecutor() {
            super(Looper.getMainLooper());
        }

        /**
         * Each pass splits tasks into due and not due under the lock, keeps the rest and runs the
         * due ones outside the lock, so tasks can enqueue more work, picked up by the next pass.
         * Example: tasks due now and at now+300 run the first, then the next pass finds none due,
         * schedules a drain in 300 ms and returns.
         */
        public final void runPendingTasks() {
            while (true) {
                ArrayList<Task> readyTasks = new ArrayList<>();
                ArrayList<Task> notReadyTasks = new ArrayList<>();
                long nextUptime = -1;
                synchronized (pendingTasks) {
                    int taskSize = pendingTasks.size();
                    if (taskSize <= 0) {
                        break;
                    }
                    long now = SystemClock.uptimeMillis();
                    for (int i = 0; i < taskSize; i++) {
                        Task task = pendingTasks.get(i);
                        if (now < task.uptime) {
                            // Keeps the smallest remaining wait among tasks not yet due.
                            if (nextUptime == -1 || nextUptime > task.uptime - now) {
                                nextUptime = task.uptime - now;
                            }
                            notReadyTasks.add(task);
                        } else {
                            readyTasks.add(task);
                        }
                    }
                    pendingTasks.clear();
                    pendingTasks.addAll(notReadyTasks);
                    if (readyTasks.isEmpty() && nextUptime >= 0) {
                        // nothing due yet: wake up again when the earliest task is due
                        scheduleDrain(nextUptime);
                    }
                }
                if (readyTasks.isEmpty()) {
                    return;
                }
                for (Task task : readyTasks) {
                    task.runnable.run();
                }
            }
        }

        public void executeDelayed(@NonNull Runnable command, long delayMillis) {
            enqueue(null, command, delayMillis);
        }

        /**
         * Reads the list size without taking the pendingTasks lock.
         */
        public boolean hasPendingTasks() {
            LogUtil2.logDebug("Scheduler", "main executor task size:" + pendingTasks.size());
            return pendingTasks.size() > 0;
        }

        public final void enqueue(String tag, Runnable runnable, long delayMillis) {
            synchronized (pendingTasks) {
                Task task = new Task();
                task.tag = tag;
                task.runnable = runnable;
                task.uptime = SystemClock.uptimeMillis() + delayMillis;
                pendingTasks.add(task);
                // A drain right away reconsiders all deadlines, including the new one.
                scheduleDrain(0L);
            }
        }

        public final void scheduleDrain(long delayMillis) {
            // Removing first keeps at most one drain message queued, so a later call replaces an
            // earlier timed wake-up.
            removeMessages(MSG_EXECUTE);
            if (delayMillis <= 0) {
                sendEmptyMessage(MSG_EXECUTE);
            } else {
                sendEmptyMessageDelayed(MSG_EXECUTE, delayMillis);
            }
        }

        @Override
        public void execute(@NonNull Runnable command) {
            enqueue(null, command, 0);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_EXECUTE) {
                runPendingTasks();
            }
        }
    }

}
