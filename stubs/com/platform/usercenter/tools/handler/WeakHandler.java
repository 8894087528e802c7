/*
 * Stand-in for the account SDK's WeakHandler: a Handler that holds its owner weakly and hands each message
 * to handleMessage(msg, owner) while the owner is alive.
 */
package com.platform.usercenter.tools.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> owner;

    public WeakHandler(Looper looper, T owner) {
        super(looper);
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        T t = owner.get();
        if (t != null) {
            handleMessage(msg, t);
        }
    }

    public abstract void handleMessage(Message msg, T owner);
}
