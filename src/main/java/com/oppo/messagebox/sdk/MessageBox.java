/*
 * Exposes insert, update and delete of a message request in two forms: synchronous calls that
 * return a Result on the calling thread, and asynchronous calls that run the same work on the
 * shared ThreadExecutor and hand the Result to an optional callback. Every call builds a fresh
 * MessageBoxHelper from the given Context, so no connection state carries over between calls. The
 * asynchronous forms capture a Handler for the calling thread's Looper before handing off. The
 * callback then runs on that thread when it has a Looper, and on the worker thread when it does
 * not.
 */
package com.oppo.messagebox.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oppo.messagebox.sdk.entity.MessageRequest;
import com.oppo.messagebox.sdk.entity.Result;
import com.oppo.messagebox.sdk.util.ThreadExecutor;

public class MessageBox {

    /**
     * Created eagerly, so every caller shares this instance; each call makes its own helper and handler.
     */
    public static MessageBox sInstance = new MessageBox();

    public static MessageBox getInstance() {
        return sInstance;
    }

    private MessageBox() {

    }

    /**
     * Receives the outcome of an asynchronous call; which thread invokes it depends on whether the
     * calling thread had a Looper when the call was made.
     */
    public interface CallBack<T> {
        void onResult(T result);
    }

    private MessageBoxHelper initBoxHelper(Context context) {
        return new MessageBoxHelper(context);
    }

    private Handler initHandler() {
        // new Handler() throws on a thread without a Looper. Without one, null is returned.
        if (Looper.myLooper() != null) {
            return new Handler();
        }
        return null;
    }

    /**
     * 异步删除消息
     */
    public void delete(Context context, final MessageRequest request, final CallBack<Result> callBack) {
        // Each call builds its own helper and handler, so an overlapping call can't replace them.
        final MessageBoxHelper boxHelper = initBoxHelper(context);
        // The Handler must be created here, on the calling thread, because one created inside run
        // would belong to the worker thread instead.
        final Handler handler = initHandler();
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Result result = boxHelper.delete(request);
                // A null callback is allowed: the operation still runs and its Result is simply
                // dropped.
                if (callBack != null) {
                    // Posting delivers the result through the calling thread's Looper; with no
                    // Looper the callback runs directly on the executor thread.
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onResult(result);
                            }
                        });
                    } else {
                        callBack.onResult(result);
                    }
                }
            }
        });
    }

    /**
     * 异步插入消息
     */
    public void insert(Context context, final MessageRequest request, final CallBack<Result> callBack) {
        // Same flow as the asynchronous delete, with insert as the service call.
        final MessageBoxHelper boxHelper = initBoxHelper(context);
        final Handler handler = initHandler();
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Result result = boxHelper.insert(request);
                if (callBack != null) {
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onResult(result);
                            }
                        });
                    } else {
                        callBack.onResult(result);
                    }
                }
            }
        });
    }

    /**
     * 异步更新消息
     */
    public void update(Context context, final MessageRequest request, final CallBack<Result> callBack) {
        // Same flow as the asynchronous delete, with update as the service call.
        final MessageBoxHelper boxHelper = initBoxHelper(context);
        final Handler handler = initHandler();
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Result result = boxHelper.update(request);
                if (callBack != null) {
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onResult(result);
                            }
                        });
                    } else {
                        callBack.onResult(result);
                    }
                }
            }
        });
    }

    /**
     * 同步删除消息
     */
    public Result delete(Context context, MessageRequest request) {
        // Blocks the calling thread while the helper binds and calls the service, which can
        // include the helper's wait of up to 30 seconds for the connection.
        return initBoxHelper(context).delete(request);
    }

    /**
     * 同步插入消息
     */
    public Result insert(Context context, MessageRequest request) {
        return initBoxHelper(context).insert(request);
    }

    /**
     * 同步更新消息
     */
    public Result update(Context context, MessageRequest request) {
        return initBoxHelper(context).update(request);
    }
}
