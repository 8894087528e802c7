/*
 * Static helpers that fetch the find-event-dispatch provider from FindRouter and forward event
 * dispatch and find-state listener registration to it. No provider is cached, so each call repeats
 * the router lookup with the given Context. Results and state changes reach the caller only
 * through the DispatchCallback or FindStateListener passed in.
 */
package app.eventdispatch;

import android.content.Context;

import app.event.KeyedValue;

import com.coloros.galvetro.findeventdispatch.api.IFindEventDispatchProvider;
import com.coloros.findmyphone.router.FindRouter;

public class EventDispatchRouter {

    /**
     * 获取事件派发 Provider 实例
     */
    public static IFindEventDispatchProvider getDispatchProvider(Context context) {
        return FindRouter.getProvider("/find_event_dispatch/api", IFindEventDispatchProvider.class, context);
    }

    /**
     * 派发事件
     */
    public static <T, R> void dispatch(Context context, KeyedValue<T> event, DispatchCallback<R> callback) {
        // The event's type T and the callback's result type R are not tied together here; the
        // provider decides what Result2<R> it delivers.
        getDispatchProvider(context).dispatchEvent(context, event, callback);
    }

    /**
     * 注册查找模式状态监听器
     */
    public static void registerListener(Context context, FindStateListener listener) {
        getDispatchProvider(context).registerListener(context, listener);
    }

    /**
     * 注销查找模式状态监听器
     */
    public static void unregisterListener(Context context, FindStateListener listener) {
        getDispatchProvider(context).unregisterListener(context, listener);
    }
}
