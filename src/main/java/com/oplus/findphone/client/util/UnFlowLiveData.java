package com.oplus.findphone.client.util;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A LiveData for screen data and events. Data observers (observeData / observeState / subscribe) get the
 * current value on registering, like LiveData; event observers (observeEvent) get only the values set
 * after they registered, so an event (such as the route extras of an intent) is not replayed when a
 * screen is recreated.
 */
public class UnFlowLiveData<T> extends MutableLiveData<T> {
    private final AtomicInteger version = new AtomicInteger();
    private final Map<Observer<? super T>, Observer<T>> wrappers = new ConcurrentHashMap<>();

    public UnFlowLiveData() {
        super();
    }

    public UnFlowLiveData(T value) {
        super(value);
    }

    @Override
    public void setValue(T value) {
        version.incrementAndGet();
        super.setValue(value);
    }

    /** Sets at once on the main thread; from a worker thread (as the repositories call it) it posts. */
    public void setData(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value);
        } else {
            postValue(value);
        }
    }

    public void postData(T value) {
        postValue(value);
    }

    public T getData() {
        return getValue();
    }

    public T getState() {
        return getValue();
    }

    public void observeData(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observe(owner, observer);
    }

    public void observeState(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observe(owner, observer);
    }

    public void subscribe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observe(owner, observer);
    }

    /** Observes only the values set from now on. */
    public void observeEvent(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        final int start = version.get();
        final AtomicInteger seen = new AtomicInteger(start);
        Observer<T> wrapper = value -> {
            int current = version.get();
            if (current > seen.get()) {
                seen.set(current);
                observer.onChanged(value);
            }
        };
        wrappers.put(observer, wrapper);
        observe(owner, wrapper);
    }

    /** LiveData also calls this when the owner is destroyed: the event observer's wrapper goes with it. */
    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        wrappers.values().remove(observer);
        super.removeObserver(observer);
    }

    public void removeDataObserver(@NonNull Observer<? super T> observer) {
        Observer<T> wrapper = wrappers.remove(observer);
        removeObserver(wrapper != null ? wrapper : observer);
    }

    public void unsubscribe(@NonNull Observer<? super T> observer) {
        removeDataObserver(observer);
    }
}
