/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the previously
 * installed one so it can pass each crash on afterwards. On a crash it copies the registered
 * record providers and runs a task on its single-thread executor that gathers one record from each
 * provider, merges them into entities and saves them to the exception store. The crashing thread
 * waits for that task before handing the crash to the previous handler. Stored batches are
 * uploaded by a job delayed on the main looper and then run on the same executor, so a save and an
 * upload never run at the same time. An upload is first scheduled 5 seconds after construction and
 * again after every fifth saved crash.
 */
package crash.report;

import android.os.Handler;
import android.os.Looper;

import exception.ExceptionProcessor;
import exception.RecordProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import store.ExceptionEntity;
import store.ExceptionStore;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed handler, which double-checked locking needs.
     */
    public static volatile CrashHandler INSTANCE = null;
    public final ExceptionProcessor processor
            = new ExceptionProcessorChain();

    /**
     * Added to only through the synchronized registerListener; a crash works on a copy of this
     * set.
     */
    public Set<RecordProvider> listeners
            = new HashSet<>();
    /**
     * A single worker thread, so crash saves and uploads run one at a time in the order they are
     * submitted.
     */
    public ExecutorService executor
            = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper; it is used only to delay upload jobs before they move to the
     * executor.
     */
    public Handler handler
            = new Handler(Looper.getMainLooper());
    /**
     * Counts crashes saved since the last save-triggered upload; it is touched only on the
     * executor thread.
     */
    public int retryCount = 0;
    public Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        // Captured before replacing it, otherwise this field would hold this handler and chaining
        // would call back into itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        scheduleUpload(5000);
    }

    public static CrashHandler getInstance() {

        if (INSTANCE == null) {
            synchronized (CrashHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CrashHandler();
                }
            }
        }

        return INSTANCE;
    }

    public synchronized void registerListener(RecordProvider listener) {
        listeners.add(listener);
    }

    /**
     * The delay is spent on the main thread, but the store is read and processed on the executor
     * thread.
     */
    public final void scheduleUpload(long ms) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ExceptionStore.BatchIterator itr = ExceptionStore.getInstance().iterator();
                        while (itr.hasNext()) {
                            for (ExceptionEntity ex : itr.next()) {
                                processor.process(ex);
                            }
                            // A batch is removed once all its entities have been passed to the
                            // processor, whatever each process call returns.
                            itr.remove();
                        }
                    }
                });
            }
        }, ms);
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        final Set<RecordProvider> listenerSnapshot
                = new HashSet<>(CrashHandler.this.listeners);
        FutureTask<Boolean> handleWork = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<ExceptionRecord> records = new ArrayList<>();
                for (RecordProvider handler : listenerSnapshot) {
                    records.add(handler.getRecord());
                }

                ExceptionMerger merger = new ExceptionMerger(records);
                List<ExceptionEntity> resultList = merger.collectEntities(t, e);
                ExceptionStore.getInstance().save(resultList);
                // For example, after the fifth saved crash the counter reaches 5, an immediate
                // upload is queued and the counter goes back to 0.
                retryCount += 1;
                if (retryCount >= 5) {
                    retryCount = 0;
                    scheduleUpload(0);
                }
                return true;
            }
        });
        executor.execute(handleWork);

        try {
            // Blocks the crashing thread until the records are saved, so the save completes before
            // control passes to the previous handler.
            handleWork.get();

        } catch (Exception throwable) {
            // the default handler below still runs
        } finally {
            // In finally so that the previous handler runs even when the save task fails or the
            // wait is interrupted.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        }
    }
}
