package com.coloros.findmyphone.router;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;

import find.log.LogUtil2;

/**
 * Finds the app's providers by route path through ARouter.
 * <p>
 * ARouter finds its route tables by scanning the app's dex files; a run without dex (a JVM) finds none there,
 * so init hands ARouter the app's route group tables by their generated names.
 */
public class FindRouter {
    private static final String TAG = "FindRouter";
    private static final String GROUP_PREFIX = "com.alibaba.android.arouter.routes.ARouter$$Group$$";
    /** The route groups the app's modules generated (one ARouter$$Group$$ table each). */
    private static final String[] GROUPS = {
            "find", "find_account", "find_api", "find_channel", "find_event_dispatch", "find_instruction",
            "find_location", "find_process_manage", "find_push_manager", "find_rpmb", "find_switch",
            "find_system_toggle"
    };
    private static volatile boolean inited;

    public static synchronized void init(Application application) {
        if (inited) {
            return;
        }
        ARouter.init(application);
        for (String group : GROUPS) {
            try {
                IRouteGroup table = (IRouteGroup) Class.forName(GROUP_PREFIX + group).getConstructor().newInstance();
                LogisticsCenter.addRouteGroupDynamic(group, table);
            } catch (ClassNotFoundException e) {
                LogUtil2.logWarn(TAG, "no route table for group " + group);
            } catch (ReflectiveOperationException e) {
                LogUtil2.logErrorThrowable(TAG, "route table of group " + group + " failed", e);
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
