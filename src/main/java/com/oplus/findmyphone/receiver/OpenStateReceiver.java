/*
 * Handles the locked and regular boot-completed broadcasts off the main thread. onReceive checks
 * its inputs and posts work to a handler thread. That work first uses reflection to ask whether
 * the process start came from a force stop, and if so it stops there. Otherwise processEvent asks
 * BroadcastInterceptorManager whether to drop the broadcast, reports startup tracing and queries
 * the find switch. Only when all three allow it does processEvent dispatch the androidBoot or
 * oplusBoot event. The order matters: the interceptor check writes its time and pid records before
 * the switch is consulted.
 */
package com.oplus.findmyphone.receiver;

import com.oplus.galvetro.receiver.BaseBroadcastReceiver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.WorkerThread;

import brand.AppConstants;
import com.oplus.findmyphone.receiver.interceptor.BroadcastInterceptorManager;
import app.eventdispatch.EventDispatchRouter;
import app.event.DeviceEvents;
import app.event.KeyedValue;
import findswitch.api.FindSwitchApi;
import find.log.LogUtil2;
import app.startup.StartupTraceHelper;
import app.thread.HandlerThreadManager;
import app.util2.ColorOsVersion;

import java.util.List;

public class OpenStateReceiver extends BaseBroadcastReceiver {
    private static final String TAG = "OpenStateReceiver";

    public static final String BOOT_COMPLETED_ACTION = AppConstants.ACTION_BOOT_COMPLETED;

    /**
     * Determine whether it is a boot completion broadcast.
     */
    public final BroadcastInterceptorManager.BroadcastType getBroadcastType(String action) {
        // Both boot actions map to the same type, so they share the interceptor's time and pid
        // records. Example: with a positive interval configured, the locked boot broadcast in pid
        // 4321 is allowed and stores 4321. A regular boot broadcast later in the same process then
        // falls inside the interval or matches the stored pid, and is dropped.
        if (Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action) || BOOT_COMPLETED_ACTION.equals(action)) {
            return BroadcastInterceptorManager.BroadcastType.BOOT_COMPLETED;
        }
        // Any other action gets null and skips interception. It still reaches the startup report
        // and the switch query, but then matches neither dispatch branch.
        return null;
    }

    /**
     * process broadcast event
     */
    @WorkerThread
    public final void processEvent(Context context, Intent intent, String action) {
        // Check if boot broadcast should be intercepted
        BroadcastInterceptorManager.BroadcastType broadcastType = getBroadcastType(action);
        if (broadcastType != null) {
            BroadcastInterceptorManager.InterceptResult result =
                    BroadcastInterceptorManager.getInstance().shouldIntercept(
                            context, broadcastType, intent);
            if (result.isIntercepted()) {
                LogUtil2.logWarn(TAG, "processEvent: intercepted - type: " + broadcastType
                        + ", reason: " + result.getReason() + ", logId: " + result.getLogId());
                return;
            }
        }

        // report startup
        StartupTraceHelper.getInstance().reportStartup(
                action, action, "boot_complete");
        // If the find my phone switch is not turned on
        var findSwitchStatus = FindSwitchApi.queryState(context);
        // When the switch is off no boot event is dispatched, but any time or pid the interceptor
        // recorded for this broadcast stays stored.
        if (FindSwitchApi.isOff(findSwitchStatus)) {
            LogUtil2.logDebug(TAG, "onReceive FindStateProvider.isFindPhoneEnabled() = false");
            return;
        }
        if (Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action)) {
            EventDispatchRouter.dispatch(context, new KeyedValue<>(DeviceEvents.androidBoot, null), null);
        } else if (BOOT_COMPLETED_ACTION.equals(action)) {
            EventDispatchRouter.dispatch(context, new KeyedValue<>(DeviceEvents.oplusBoot, null), null);
        }
    }

    /**
     * 检查ACTION_LOCKED_BOOT_COMPLETED开机广播是否由用户手动杀进程触发
     * @param context   instance for Context class.
     * @param action    broadcast action.
     */
    public final boolean wasForceStopped(Context context, String action) {
        boolean ret = false;
        // Only a locked boot broadcast on Android 15 or later is checked. The API is reached
        // through reflection: the code requests historical process start reasons with argument 0
        // and reads wasForceStopped from the first list entry. A null or empty list leaves the
        // result false.
        if (Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action) && ColorOsVersion.isAndroid15OrLater()) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<?> applicationStartInfoList = (List<?>) ActivityManager.class.getDeclaredMethod(
                        "getHistoricalProcessStartReasons", int.class)
                        .invoke(am, 0);
                if (applicationStartInfoList != null && applicationStartInfoList.size() > 0) {
                    Object applicationStartInfo = applicationStartInfoList.get(0);
                    ret = (Boolean) Class.forName("android.app.ApplicationStartInfo")
                            .getDeclaredMethod("wasForceStopped")
                            .invoke(applicationStartInfo);
                    LogUtil2.logDebug(TAG, "wasForceStopped:" + ret);
                }
            } catch (Exception e) {
                LogUtil2.logError(TAG, "wasForceStopped e:" + e.getMessage());
            }
        } else {
            // This branch covers every action other than the locked boot, as well as older OS
            // versions, and always returns false.
            LogUtil2.logDebug(TAG, "wasForceStopped osVersion less than 15.0.1");
        }

        return ret;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (context == null || intent == null) {
            LogUtil2.logError(TAG, "onReceive() context or intent is null");
            return;
        }

        final String action = intent.getAction();
        LogUtil2.logWarn(TAG, "onReceive() action: " + action);
        HandlerThreadManager handlerThreadManager = HandlerThreadManager.getInstance(context);
        // The application context is captured for the posted work, which runs after onReceive has
        // already returned.
        final Context applicationContext = context.getApplicationContext();
        if (handlerThreadManager != null) {
            handlerThreadManager.post(new Runnable() {
                @Override
                public void run() {
                    // 通过决策信息判断是否是强停流程，
                    // 是强停流程，则不会继续执行后续达咩，
                    // 否则，将继续执行原逻辑代码
                    if (wasForceStopped(applicationContext, action)) {
                        LogUtil2.logDebug(TAG, "receive from wasForceStopped, return");
                    } else {
                        processEvent(applicationContext, intent, action);
                    }
                }
            });
        } else {
            // Without a handler thread the broadcast is dropped entirely: neither the force-stop
            // check nor processEvent runs.
            LogUtil2.logDebug(TAG, "onReceive handlerThreadManager is null");
        }
    }
}
