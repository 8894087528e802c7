/*
 * Runs Runnables on one shared background HandlerThread through a lazily created singleton, and
 * tracks which posted message keys are still queued. Work enters through post, postDelayed or
 * postRunnable, which wraps each Runnable in a ContextRunnable unless its key is the instance's
 * token; the wrapper runs the task and then calls the registered ContextCallback with the
 * application context. The thread, its handler and the instance are static and shared, and
 * recycle() quits the thread and clears all three, so the next getInstance builds a fresh thread.
 * Posting, removal, pending checks and recycle all lock sLock.
 */
package app.thread;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import find.log.LogUtil2;

@Deprecated
public final class HandlerThreadManager {

    public static volatile HandlerThreadManager sInstance;
    public static Object sLock = new Object();
    /**
     * Replaced by each constructor call; read and cleared under sLock elsewhere.
     */
    public static volatile HandlerThread sWorkerThread;
    public static volatile Handler sWorker;

    public Context mContext;
    /**
     * Messages keyed with this object run their Runnable unwrapped, replace any earlier token
     * message, and are never tracked in objectList.
     */
    public Object token = new Object();
    public ContextCallback callback;
    /**
     * Keys of posted messages; hasPendingMessages drops the ones no longer queued, so entries can
     * be stale until it is called.
     */
    public final List<Object> objectList = new ArrayList<>();

    public HandlerThreadManager(Context context) {
        mContext = context;
        sWorkerThread = new HandlerThread("galveTro-ReqRespToServer");
        sWorkerThread.start();
        // If getLooper returns null, sWorker keeps its old value, and when that is null
        // postRunnable logs and drops all work.
        Looper threadLooper = sWorkerThread.getLooper();
        if (threadLooper != null) {
            sWorker = new Handler(threadLooper);
        } else {
            LogUtil2.logError("HandlerThreadManager", "HandlerThreadManager looper = null");
        }
    }

    public final void notifyCallback(final Context context) {
        if (callback != null) {
            callback.handle(context);
        }
    }

    /**
     * A null context returns null instead of an instance; the instance keeps the application
     * context rather than the caller's own context.
     */
    public static HandlerThreadManager getInstance(Context context) {
        if (context == null) {
            return null;
        }

        if (sInstance == null) {
            synchronized (HandlerThreadManager.class) {
                if (sInstance == null) {
                    sInstance = new HandlerThreadManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * After this, sWorker is null, so posts are dropped until getInstance creates a new instance
     * and thread.
     */
    public static void recycle() {
        LogUtil2.logWarn("HandlerThreadManager", "ready to recycle");

        synchronized (sLock) {
            LogUtil2.logWarn("HandlerThreadManager", "recycle sWorkerThread = "  + sWorkerThread);
            if (null != sWorkerThread) {
                sWorkerThread.quit();
            }
            sWorkerThread = null;
            sWorker = null;
            sInstance = null;
        }
    }

    /**
     * With sWorker null every tracked key counts as pending. Otherwise a key with no queued
     * MSG_EXECUTE message is removed. Example: post(r, a) and r has run; the next call finds
     * nothing for a, removes it and returns false if no other key is queued.
     */
    public boolean hasPendingMessages() {
        synchronized (sLock) {
            Iterator iterator = objectList.iterator();
            boolean hasNextMessage = false;
            while (iterator.hasNext()) {
                Object mRunnableObject = iterator.next();
                if (sWorker == null || sWorker.hasMessages(MSG_EXECUTE, mRunnableObject)) {
                    hasNextMessage = true;
                } else {
                    iterator.remove();
                    LogUtil2.logDebug("HandlerThreadManager", "hasMessageUndone remove done obj");
                }
            }
            return hasNextMessage;
        }
    }

    public void setCallback(ContextCallback callback) {
        this.callback = callback;
    }

    /**
     * 通过HandlerThread子线程执行Runnable r
     */
    public void post(Runnable r) {
        post(r, null);
    }

    /**
     * 通过HandlerThread子线程执行Runnable r
     */
    public void post(Runnable r, Object object) {
        postRunnable(r, object, 0);
    }

    /**
     * 通过HandlerThread子线程以delay延迟执行Runnable r
     */
    public void postDelayed(Runnable r, long delay) {
        postRunnable(r, null, delay);
    }

    /**
     * 从sWorker通知发消息处理
     */
    public void postRunnable(Runnable local, Object object, long delay) {
        synchronized (sLock) {
            if (sWorker == null) {
                LogUtil2.logError("HandlerThreadManager", "postRunnableDelay sWorker = null");
                return;
            }

            if (local == null) {
                LogUtil2.logError("HandlerThreadManager", "postRunnableDelay r = null");
                return;
            }

            Message message;
            // The token path skips ContextRunnable, so no callback runs after the task.
            if (object == token) {
                message = Message.obtain(sWorker, local);
            } else {
                message = Message.obtain(sWorker, new ContextRunnable(mContext, local, this));
            }

            // A null key gets a fresh Object, so each anonymous post is tracked as its own entry.
            if (object != null) {
                message.obj = object;
            } else {
                message.obj = new Object();
            }

            // Needed so hasMessages(MSG_EXECUTE, obj) in hasPendingMessages matches this message.
            message.what = HandlerThreadManager.MSG_EXECUTE;

            // contains keeps one entry when the same key is posted twice; one queued message keeps
            // it pending.
            if (message.obj != token && !objectList.contains(message.obj)) {
                objectList.add(message.obj);
            }

            // removeCallbacksAndMessages(token) clears earlier token messages, so only the newest
            // one stays queued.
            if (object == token) {
                removeCallbacks(token);
            }

            sWorker.sendMessageDelayed(message, delay);
            LogUtil2.logInfo("HandlerThreadManager", "send message runnable:" + local + " object:" + message.obj);
            LogUtil2.logInfo("HandlerThreadManager", "handlerThread :" + (sWorkerThread != null ? sWorkerThread.getState() : "unknown"));
        }
    }

    private static final int MSG_EXECUTE = 1000;

    /**
     * 移除与object关联的回调和消息
     */
    public void removeCallbacks(Object object) {
        // A null token would make removeCallbacksAndMessages drop every queued message, so a null
        // key returns early.
        if (null == object) {
            LogUtil2.logDebug("HandlerThreadManager", "removeCallbacks object = " + object + ", sWorker = " + sWorker);
            return;
        }

        synchronized (sLock) {
            if (sWorker != null) {
                sWorker.removeCallbacksAndMessages(object);
            }
        }
    }

    public static void dispatchCallback(HandlerThreadManager dispatcher, final Context context) {
        dispatcher.notifyCallback(context);
    }

    public interface ContextCallback {
        void handle(Context context);
    }

    /**
     * Wraps a task so the dispatcher's callback runs after it, on the worker thread.
     */
    public static class ContextRunnable implements Runnable {

        public Context mLocalContext;
        public Runnable mLocalRunnable;
        public HandlerThreadManager mDispatcher;

        public ContextRunnable(Context context, Runnable runnable, HandlerThreadManager dispatcher) {
            this.mLocalContext = context;
            this.mLocalRunnable = runnable;
            this.mDispatcher = dispatcher;
        }

        public final void runLocal() {
            if (mLocalRunnable != null) {
                mLocalRunnable.run();
            }
        }

        @Override
        public void run() {
            // If the task throws, the callback is skipped and the exception is only logged.
            try {
                runLocal();
                if (mLocalContext != null) {
                    dispatchCallback(mDispatcher, mLocalContext);
                }
            } catch (Exception e) {
                LogUtil2.logException("HandlerThreadManager", e);
            }
        }

        @Override
        public String toString() {
            return "HandlerThreadRunnable{" +
                    "mLocalRunnable=" + mLocalRunnable +
                    ", mLocalContext=" + mLocalContext +
                    '}';
        }
    }


}
