/*
 * Backs a channel event loop with a single-thread scheduled executor and forwards every
 * ExecutorService and scheduling call to it. open() must run before any forwarding method, since
 * they dereference the executor without a null check; open() also rebuilds the executor after a
 * shutdown. The executor's thread factory records its worker thread, and inEventLoop() compares
 * that thread with the caller, which lets smartExecute run a task at once on the loop thread and
 * queue it from anywhere else. open() and close() are synchronized against each other, while the
 * forwarding methods take no lock.
 */
package com.heytap.finding.connectivity.concurrent;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AbstractEventLoop implements MyEventLoop {

    private static final String TAG = "AbstractEventLoop";

    String name;

    /**
     * Null until open() runs, and replaced by a new executor when open() finds it shut down, so a
     * reference taken earlier may point at a retired executor.
     */
    ScheduledExecutorService myExecutor;
    ScheduledExecutorService hideExecutor;

    /**
     * Last thread the executor's factory produced, used for the identity test in inEventLoop(); it
     * stays null until the first task makes the executor start a thread.
     */
    Thread myThread;

    public AbstractEventLoop(String name){
        this.name = name;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return myExecutor.awaitTermination(timeout, unit);
    }

    /**
     * Only shuts the executors down, so tasks already queued still run and a later open() can
     * start the loop again.
     */
    public synchronized void close() {
        ExecutorService myExecutor = this.myExecutor;
        if(myExecutor != null){
            myExecutor.shutdown();
        }

        ExecutorService hideExecutor = this.hideExecutor;
        if(hideExecutor != null){
            hideExecutor.shutdown();
        }

    }

    @Override
    public void execute(Runnable command) {
        myExecutor.execute(command);
    }

    @Override
    public boolean inEventLoop() {
        // Reads the field once so the null test and the comparison see the same thread.
        Thread myThread = this.myThread;
        // Called from the worker this yields true; from any other thread, including the worker of
        // an executor that open() has retired, it yields false.
        return myThread != null && myThread == Thread.currentThread();
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return myExecutor.invokeAll(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws ExecutionException, InterruptedException {
        return myExecutor.invokeAny(tasks);
    }

    @Override
    public boolean isShutdown() {
        return myExecutor.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return myExecutor.isTerminated();
    }

    public synchronized void open() {
        ExecutorService myExecutor = this.myExecutor;
        // The executor is recreated when missing or shut down. One that is still draining keeps
        // running its queued tasks while new tasks go to the fresh executor.
        if(myExecutor == null || myExecutor.isShutdown()){
            // The factory is called lazily when the executor first needs a thread, and again if
            // its worker dies and is replaced, so myThread follows the live worker.
            this.myExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    myThread = new Thread(r, name);
                    return myThread;
                }
            });
        }

        ExecutorService hideExecutor = this.hideExecutor;
        if(hideExecutor != null){
            hideExecutor.isTerminated();
        }
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return myExecutor.schedule(command, delay, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        return myExecutor.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        return myExecutor.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    @Override
    public void shutdown() {
        // Unlike close(), this takes no lock and throws NullPointerException if open() never ran.
        myExecutor.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return myExecutor.shutdownNow();
    }

    @Override
    public void smartExecute(Runnable command) {
        // Running inline keeps ordering for callers already on the loop, because a callback fired
        // from a loop task finishes before that task returns instead of waiting behind the queue.
        // Off the loop the command is queued in submission order.
        if(inEventLoop()){
            command.run();
        }else{
            myExecutor.execute(command);
        }
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return myExecutor.submit(task);
    }


    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        return myExecutor.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
        return myExecutor.invokeAny(tasks, timeout, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return myExecutor.schedule(callable, delay, unit);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return myExecutor.submit(task, result);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return myExecutor.submit(task);
    }
}
