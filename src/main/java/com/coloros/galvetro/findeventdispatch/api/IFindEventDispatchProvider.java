/*
 * Declares an ARouter provider contract for adding and removing FindStateListener instances
 * against a Context and for dispatching KeyedValue events.
 */
package com.coloros.galvetro.findeventdispatch.api;

import android.content.Context;

import androidx.annotation.Nullable;

import app.eventdispatch.DispatchCallback;

import com.alibaba.android.arouter.facade.template.IProvider;

import app.event.KeyedValue;

import app.eventdispatch.FindStateListener;

/**
 * dispatchEvent is generic in the event payload type T and the callback result type R separately,
 * and its callback may be null.
 */
public interface IFindEventDispatchProvider extends IProvider {

    /**
     * for adding listener
     */
    void registerListener(Context context, FindStateListener listener);

    /**
     * for removing listener
     */
    void unregisterListener(Context context, FindStateListener listener);

    /**
     * dispatch the event
     */
    <T, R> void dispatchEvent(Context context, KeyedValue<T> event, @Nullable DispatchCallback<R> callback);
}
