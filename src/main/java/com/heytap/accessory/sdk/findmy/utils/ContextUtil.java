/*
 * Supplies an application Context for the SDK and caches it in a static field. getContext returns
 * a context set through setContext. If none is set, it fetches the running Application by
 * reflection through ActivityThread.currentActivityThread().getApplication(). Both accessors
 * synchronize on the class, so filling the cache and replacing it cannot interleave.
 */
package com.heytap.accessory.sdk.findmy.utils;

import android.content.Context;

import com.heytap.accessory.sdk.findmy.logger.SdkLogger;

import java.lang.reflect.Method;

public class ContextUtil {

    public static final SdkLogger logger = SdkLogger.getDefault(ContextUtil.class.getSimpleName());
    public static Context context = null;

    public static Context createApplicationContext() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            // 通过反射获取 ActivityThread 的静态方法
            Method currentActivityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
            // 获取当前的 ActivityThread 实例
            Object activityThread = currentActivityThreadMethod.invoke(activityThreadClass);
            // 直接从 ActivityThread 获取 Application 上下文
            Method getApplicationMethod = activityThread.getClass().getMethod("getApplication");
            return (Context) getApplicationMethod.invoke(activityThread);
        } catch (Exception e) {
            SdkLogger.getDefault(ContextUtil.class.getSimpleName()).error("newContext meet exception:"+e.getMessage());
            return null;
        }
    }

    public static synchronized Context getContext() {
        if(context == null) {
            // When the lookup returns null, the cache stays empty and the next call tries again.
            context = ContextUtil.createApplicationContext();
        }

        return context;
    }

    public static synchronized void setContext(Context newContext) {
        context = newContext;
    }
}
