package com.coloros.findmyphone.router;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.Map;

import find.log.LogUtil2;

/**
 * Finds the app's providers by route path through ARouter.
 * <p>
 * ARouter finds its route tables by scanning the app's dex files; a run without dex (a JVM) finds none there,
 * so init hands ARouter the route tables of the app's modules by their generated names.
 */
public class FindRouter {
    private static final String TAG = "FindRouter";
    private static final String ROOT_PREFIX = "com.alibaba.android.arouter.routes.ARouter$$Root$$";
    /** The modules whose ARouter$$Root$$ tables the app holds. */
    private static final String[] MODULES = {
            "core", "find_app", "find_account", "find_channel_core", "find_config_core", "find_event_dispatch_core",
            "find_instruction_core", "find_operator_device_status_core", "find_rpmb_core", "find_switch_core"
    };
    private static volatile boolean inited;

    public static synchronized void init(Application application) {
        if (inited) {
            return;
        }
        ARouter.init(application);
        for (String module : MODULES) {
            try {
                IRouteRoot root = (IRouteRoot) Class.forName(ROOT_PREFIX + module).getConstructor().newInstance();
                Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
                root.loadInto(groups);
                for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
                    LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().getConstructor().newInstance());
                }
            } catch (ClassNotFoundException e) {
                LogUtil2.logWarn(TAG, "no route table for module " + module);
            } catch (ReflectiveOperationException e) {
                LogUtil2.logErrorThrowable(TAG, "route table of " + module + " failed", e);
            }
        }
        inited = true;
    }

    /**
     * The provider registered under the path, or null when none is (ARouter logs the lost route).
     */
    public static <T> T getProvider(String path, Class<T> clazz, Context context) {
        return clazz.cast(ARouter.getInstance().build(path).navigation(context));
    }
}
