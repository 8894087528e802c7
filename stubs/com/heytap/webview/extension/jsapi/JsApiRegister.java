/*
 * Stand-in for the web-view extension SDK's JS-API register and dispatch: maps "product.method" names to executor
 * classes; a page call (through the bridge that WebExtFragment adds to its web view) is dispatched to a new
 * executor, on the main thread when its @JsApi says uiThread, else on the web SDK's executor.
 */
package com.heytap.webview.extension.jsapi;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.webview.WebSdk;

public final class JsApiRegister {
    public static final JsApiRegister INSTANCE = new JsApiRegister();

    /** Code given to the page when no executor is registered for the name. */
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_FAILED = 500;

    private final Map<String, Class<? extends JsApiExecutor>> executors = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Executor fallback;

    private JsApiRegister() {
    }

    public void registerJsApiExecutor(String name, Class<? extends JsApiExecutor> executorClass) {
        executors.put(name, executorClass);
    }

    public Class<? extends JsApiExecutor> getExecutorClass(String name) {
        return executors.get(name);
    }

    public void dispatch(JsApiFragment fragment, String name, JsApiObject apiObject, JsApiCallback callback) {
        Class<? extends JsApiExecutor> executorClass = executors.get(name);
        if (executorClass == null) {
            callback.fail(CODE_NOT_FOUND, "no executor for " + name);
            return;
        }
        JsApi api = executorClass.getAnnotation(JsApi.class);
        Runnable run = () -> {
            try {
                executorClass.getDeclaredConstructor().newInstance().handle(fragment, apiObject, callback);
            } catch (Exception e) {
                callback.fail(CODE_FAILED, name + " failed: " + e);
            }
        };
        if (api != null && api.uiThread()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                run.run();
            } else {
                mainHandler.post(run);
            }
        } else {
            Executor executor = WebSdk.INSTANCE.getExecutor();
            if (executor == null) {
                synchronized (this) {
                    if (fallback == null) {
                        fallback = Executors.newCachedThreadPool();
                    }
                    executor = fallback;
                }
            }
            executor.execute(run);
        }
    }
}
