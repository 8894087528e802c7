/*
 * Runs a sequence of steps one at a time, each on the thread its subtype picks: ImmediateStep on
 * Scheduler2's background pool, DelayedStep on the main looper after its delay, HandlerStep on its
 * own handler and any other Step inline. A chain moves on only when a step calls dispatchNext on
 * the chain it was given, passing its result as the next step's parameter. Steps are taken out of
 * the queue, so each runs at most once.
 */
package app.thread;

import android.os.Handler;

import java.util.ArrayDeque;
import java.util.Queue;

public class TaskChain {

    public static abstract class Step<Param> {
        public abstract void execute(TaskChain c, Param param);
    }

    /** Runs on the background executor. */
    public static abstract class ImmediateStep<Param> extends Step<Param> {}

    /** Runs on the main executor after {@code delay} milliseconds. */
    public static abstract class DelayedStep<Param> extends Step<Param> {
        public long delay = 0;
    }

    /** Runs on the given handler. */
    public static abstract class HandlerStep<Param> extends Step<Param>{
        public Handler handler;
    }

    public Queue<Step> steps;

    public static TaskChain begin(Step step) {
        return of(step);
    }

    public static TaskChain of(Step step){
        return new TaskChain().then(step);
    }

    /**
     * Creates the queue on first use and skips null steps, so begin(null) yields an empty chain.
     */
    public TaskChain then(Step step){
        if(steps == null){
            steps = new ArrayDeque<>();
        }
        if(step != null) {
            steps.add(step);
        }
        return this;
    }

    /**
     * The first step gets a null parameter.
     */
    public void proceed(){
        dispatchNext(null);
    }

    public <T> void dispatchNext(final T param) {
        // An empty queue ends the chain quietly.
        if (steps == null || steps.isEmpty()) {
            return;
        }
        final Step step = steps.remove();
        if(step != null) {
            if(step instanceof ImmediateStep){
                Scheduler2.postBackground(new Runnable() {
                    @Override
                    public void run() {
                        step.execute(TaskChain.this, param);
                    }
                });
            }else if(step instanceof DelayedStep){
                DelayedStep delayedStep = (DelayedStep) step;
                Scheduler2.postMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        step.execute(TaskChain.this, param);
                    }
                }, delayedStep.delay);
            }else if(step instanceof HandlerStep){
                HandlerStep handlerStep = (HandlerStep) step;
                Handler h = handlerStep.handler;
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        step.execute(TaskChain.this, param);
                    }
                });
            }else{
                // A plain step runs at once on the caller's thread, so a run of plain steps nests
                // through dispatchNext.
                step.execute(this, param);
            }
        }

    }
}
