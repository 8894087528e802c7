/*
 * Stand-in for the cloud-config SDK's observable (com.heytap.nearx.cloudconfig.observable.Observable): a source of
 * config values; subscribe runs the source (on the scheduler given to subscribeOn, else on the caller's thread)
 * and hands each value, or the failure, to the callbacks until disposed.
 */
package com.heytap.nearx.cloudconfig.observable;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class Observable<T> {
    private final Callable<T> source;
    private final Scheduler scheduler;

    public Observable(Callable<T> source) {
        this(source, null);
    }

    private Observable(Callable<T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    public Observable<T> subscribeOn(Scheduler scheduler) {
        return new Observable<>(source, scheduler);
    }

    public Disposable subscribe(Function1<T, Unit> onNext, Function1<Throwable, Unit> onError) {
        final boolean[] disposed = {false};
        Disposable disposable = new Disposable() {
            @Override
            public void dispose() {
                disposed[0] = true;
            }

            @Override
            public boolean isDisposed() {
                return disposed[0];
            }
        };
        Runnable run = () -> {
            T value;
            try {
                value = source.call();
            } catch (Throwable e) {
                if (!disposed[0] && onError != null) {
                    onError.invoke(e);
                }
                return;
            }
            if (!disposed[0]) {
                onNext.invoke(value);
            }
        };
        if (scheduler != null) {
            scheduler.executor.execute(run);
        } else {
            run.run();
        }
        return disposable;
    }
}
