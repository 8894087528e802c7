/*
 * Tracks the activities, services and dialogs this process holds, and ends the process after a
 * delay once none remain. Adding a component cancels the pending check posted under the
 * HandlerThreadManager token. Removing the last entry of a list, or destroying any activity, calls
 * scheduleIdleCheck, which posts a runnable after idleDelay or two minutes. When the runnable
 * fires, checkProcessIdle re-checks every condition. It then finishes activities, stops services,
 * dispatches a data-network switch request, flushes logs, waits 500 ms and kills its own pid. The
 * three lists are static and shared by every caller.
 */
package process;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.galvetro.baseui.BaseActivity;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchSceneType;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchType;
import com.oplus.FindMyPhoneApplication;
import com.oplus.find.service.FindDaemonService;

import java.util.ArrayList;
import java.util.List;

import app.crash.AppConfig;
import dispatch.EventDispatcher;
import find.helper.CommonUtils;
import find.log.LogCatchHelper;
import find.log.LogUtil2;
import appid.AppIdProvider;
import systemswitch.SystemSwitchRequest;
import app.thread.HandlerThreadManager;
import app.thread.Scheduler2;
import app.util2.DateUtils;
import app.util2.ProcessUtil2;
import app.util2.SystemUtils;

public class ProcessManager {
    private static final String TAG = "ProcessManager";

    /**
     * Dialogs registered by addShowingDialog and not yet removed; any entry makes isComponentsIdle
     * return false.
     */
    public static final List<Dialog> dialogs = new ArrayList<>();

    /**
     * Services registered by addRunningService; a lone FindDaemonService entry makes
     * isComponentsIdle ask that service to stop instead of reporting idle.
     */
    public static final List<Service> services = new ArrayList<>();

    /**
     * Activities added on resume and removed on stop by the lifecycle callbacks; any entry blocks
     * idleness.
     */
    public static final List<Activity> activities = new ArrayList<>();

    /**
     * Delay in milliseconds before the idle check runs; zero or a negative value selects the
     * default of 120000 ms.
     */
    public static long idleDelay = 0;

    /**
     * Target of the delayed runnable; it hands straight off to checkProcessIdle.
     */
    public static void checkIdle(Context context) {
        checkProcessIdle(context);
    }

    /**
     * Null and already-tracked activities are ignored. A newly added activity cancels any pending
     * idle check because the process is in use again. The list size is logged either way.
     */
    public static void addRunningActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
            cancelIdleCheck(activity);
        }
        LogUtil2.logDebug(TAG, "addRunningActivity mActivityList.size = " +
                activities.size() + ", activity = " + activity);
    }

    /**
     * Same rule as for activities: only a new, non-null service is added, and adding it cancels
     * the pending idle check.
     */
    public static void addRunningService(Service service) {
        if (service != null && !services.contains(service)) {
            services.add(service);
            cancelIdleCheck(service);
        }
        LogUtil2.logDebug(TAG, "addRunningService mServiceList.size = " +
                services.size() + ", service = " + service);
    }

    public static void addShowingDialog(Dialog dialog) {
        if (dialog != null) {
            // 需要对比的是内存地址，不需要比较内容
            if (!dialogs.contains(dialog)) {
                dialogs.add(dialog);
                // The pending check is cancelled through the dialog's own context, since this
                // method receives no other context.
                cancelIdleCheck(dialog.getContext());
            }
        }
        LogUtil2.logDebug(TAG, "addShowingDialog mDialogList.size = " +
                dialogs.size() + ", dialog = " + dialog);
    }

    /**
     * Removes every callback posted under the manager's shared token, which is the token
     * scheduleIdleCheck posts its runnable with, so a scheduled idle check no longer fires. If
     * getInstance returns null, nothing is cancelled and the call only logs.
     */
    public static void cancelIdleCheck(Context context) {
        final HandlerThreadManager handlerThreadManager = HandlerThreadManager.getInstance(context);
        if (handlerThreadManager != null) {
            handlerThreadManager.removeCallbacks(handlerThreadManager.token);
        } else {
            LogUtil2.logDebug(TAG, "cancelCheckMyProcessIdle handlerThreadManager = null");
        }
    }

    /**
     * Returns true when this app's package owns the front task. It also returns true when the
     * package name or the ActivityManager is null, and checkProcessIdle then keeps the process
     * alive.
     */
    public static boolean isActivityOnTop(Context context) {
        String packageName = context.getPackageName();
        LogUtil2.logDebug(TAG, "checkCurActivityOnTop packageName = " + packageName);
        if (packageName == null) {
            LogUtil2.logError(TAG, "checkCurActivityOnTop packageName = null !!!");
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            LogUtil2.logError(TAG, "checkCurActivityOnTop am = null !!!");
            return true;
        }
        // 查找制定页面是否位于栈顶
        return isPackageOnTop(packageName, am);
    }

    /**
     * Posts the delayed idle check only when no handler or Scheduler2 work is pending and no
     * component is tracked; otherwise it cancels any pending check. Each post first removes the
     * earlier runnable, so repeated calls restart the countdown instead of stacking checks.
     */
    public static void scheduleIdleCheck(final Context context) {
        final HandlerThreadManager handlerThreadManager = HandlerThreadManager.getInstance(context);
        if (handlerThreadManager == null) {
            LogUtil2.logError(TAG, "checkMyProcessIdle handlerThreadManager = null");
            return;
        }
        // isComponentsIdle runs only when hasPendingWork is false, and as a side effect it may
        // stop a lone FindDaemonService.
        if (hasPendingWork(context) || !isComponentsIdle()) {
            cancelIdleCheck(context);
            LogUtil2.logDebug(TAG, "checkMyProcessIdle " + "isComponentsIdle = false or " + "handlerThreadManager " + "hasMessageUndone");
        } else {
            handlerThreadManager.removeCallbacks(handlerThreadManager.token);
            Runnable delayCheckRunnable = new Runnable() {
                @Override
                public void run() {
                    LogUtil2.logWarn(TAG, "checkProcessIdle if idle will kill self");
                    checkIdle(context);
                }
            };
            // Example: idleDelay 0 gives 2 * 60 * 1000 = 120000 ms, while idleDelay 30000 gives
            // 30000 ms.
            long delay = idleDelay <= 0 ? 2 * 60 * 1000 : idleDelay;
            handlerThreadManager.postRunnable(delayCheckRunnable, handlerThreadManager.token, delay);
        }
    }

    /**
     * Runs each guard in order and returns at the first one showing the process is still needed.
     * The guards are evaluated again here because components or work may have appeared during the
     * delay. Teardown and the kill happen only after every guard passes.
     */
    public static void checkProcessIdle(Context context) {
        LogUtil2.logDebug(TAG, "checkProcessIdle start --------------" + DateUtils.getCurrentDateTimeString());
        if (!isComponentsIdle()) {
            LogUtil2.logDebug(TAG, "checkProcessIdle ProcessManager.isComponentsIdle() = false");
            return;
        }
        // The null check comes after isComponentsIdle, which needs no context, but before every
        // call below that uses one.
        if (context == null) {
            LogUtil2.logError(TAG, "checkProcessIdle context = null");
            return;
        }
        if (hasRunningTask(context)) {
            LogUtil2.logDebug(TAG, "checkProcessIdle ProcessManager.hasRunningTask。。。");
            return;
        }
        if (hasPendingWork(context)) {
            LogUtil2.logDebug(TAG, "checkProcessIdle ProcessManager.hasPendingWork = true");
            return;
        }
        // The cast requires the application context to be an Application instance.
        if (isStartingOtherActivity() && ProcessUtil2.isMainProcess((Application) context.getApplicationContext())) {
            return;
        }
        if (isActivityOnTop(context)) {
            return;
        }

        // Activities are finished and services stopped before the kill so their own shutdown calls
        // are made; stopAll also recycles HandlerThreadManager.
        stopActivities();
        stopAll();
        LogUtil2.logDebug(TAG, "checkProcessIdle end--------------" + DateUtils.getCurrentDateTimeString());
        // Before exiting, a data-network switch request tagged with the kill-self scene and the
        // app id for 0 is dispatched.
        EventDispatcher.dispatch(context, new SystemSwitchRequest(SystemSwitchType.DATA_NET, SystemSwitchSceneType.DATA_NET_KILL_SELF, AppIdProvider.getAppId(0)));
        LogCatchHelper.getInstance().flush(false);
        // The sleep blocks the calling thread for 500 ms after the log flush. An interrupt is only
        // logged, and the kill still follows.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            LogUtil2.logError(TAG, e.getMessage());
        }
        LogUtil2.logDebug(TAG, "checkProcessIdle end--------------  real kill self");
        killSelf();
    }

    /**
     * Null or untracked activities are ignored without logging. When the removed activity was the
     * last one, the idle check is scheduled with its application context.
     */
    public static void deleteRunningActivity(Activity activity) {
        if (activity != null && activities.contains(activity)) {
            activities.remove(activity);
            // 判断全局集合是否为空
            if (activities.isEmpty()) {
                // 全局集合为空
                scheduleIdleCheck(activity.getApplicationContext());
            }
            LogUtil2.logDebug(TAG, "deleteRunningService mActivityList.size() = " +
                    activities.size() + ", activity = " + activity);
        }
    }

    /**
     * A service that is not tracked is ignored; emptying the list schedules the idle check with
     * the service's application context.
     */
    public static void deleteRunningService(Service service) {
        if (service != null && services.contains(service)) {
            // 需要找到内存地址删除
            services.remove(service);
            // 判断全局集合是否为空
            if (services.isEmpty()) {
                // 全局集合为空
                scheduleIdleCheck(service.getApplicationContext());
            }
            LogUtil2.logDebug(TAG, "deleteRunningService mServiceList.size() = " +
                    services.size() + ", service = " + service);
        }
    }

    /**
     * When the last dialog is removed, the idle check is scheduled with the caller's context, not
     * the dialog's.
     */
    public static void deleteShowingDialog(Context context, Dialog dialog) {
        if (dialog != null && dialogs.contains(dialog)) {
            // 需要找到内存地址删除
            dialogs.remove(dialog);
            // 判断全局集合是否为空
            if (dialogs.isEmpty()) {
                // 全局集合为空
                scheduleIdleCheck(context);
            }
            LogUtil2.logDebug(TAG, "deleteShowingDialog mDialogList.size() = " +
                    dialogs.size() + ", dialog = " + dialog);
        }
    }

    /**
     * Returns true whenever CommonUtils.isTermsPending() is true, without querying tasks.
     * Otherwise it reads only the front task from getRunningTasks(1) and compares packageName with
     * its top activity, then with its base activity. An empty list, a null task or no match
     * returns false. Example: a task whose top activity belongs to another package but whose base
     * activity is ours still returns true.
     */
    public static boolean isPackageOnTop(@NonNull String packageName, @NonNull ActivityManager am) {
        if (CommonUtils.isTermsPending()) {
            return true;
        }
        // 查找指定页面,是否处于栈顶
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos == null || runningTaskInfos.isEmpty()) {
            return false;
        }
        LogUtil2.logDebug(TAG, "runningTaskInfos.size() = " + runningTaskInfos.size());
        // 获取栈顶activity
        ActivityManager.RunningTaskInfo info = runningTaskInfos.get(0);
        if (info == null) {
            return false;
        }
        if (info.topActivity != null) {
            String pkg = info.topActivity.getPackageName();
            LogUtil2.logDebug(TAG, "RunningTaskInfo info.topActivity = " +
                    info.topActivity + ", pkg = " + pkg);
            if (!TextUtils.isEmpty(pkg)) {
                // 主要是用于判断当前应用是否是栈顶页
                if (pkg.equals(packageName)) {
                    LogUtil2.logDebug(TAG, "task is running, " + "info.topActivity.getClassName() = " +
                            info.topActivity.getClassName());
                    return true;
                }
            }
        }
        if (info.baseActivity != null) {
            String pkg = info.baseActivity.getPackageName();
            LogUtil2.logDebug(TAG, "hasRunningActivityOnTop RunningTaskInfo info.baseActivity = " +
                    info.baseActivity + ", pkg = " + pkg);
            if (!TextUtils.isEmpty(pkg)) {
                if (pkg.equals(packageName)) {
                    LogUtil2.logDebug(TAG, "task is running, " + "info.baseActivity.getClassName() = " + info.baseActivity.getClassName());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断 当前 handlerThreadManager 是否有执行中的任务
     *
     * @param context context
     * @return true or false
     */
    public static boolean hasPendingWork(Context context) {
        // A null manager reports false here, so this guard alone does not stop checkProcessIdle
        // from killing the process.
        final HandlerThreadManager handlerThreadManager = HandlerThreadManager.getInstance(context);
        if (handlerThreadManager == null) {
            LogUtil2.logError(TAG, "stopFindDaemonService handlerThreadManager = null");
            return false;
        }

        if (handlerThreadManager.hasPendingMessages()) {
            LogUtil2.logDebug(TAG, "handlerThreadManager has undone task");
            return true;
        }

        if (Scheduler2.hasPendingTasks()) {
            LogUtil2.logDebug(TAG, "Scheduler has undone task");
            return true;
        }

        // A throttled AppConfig also counts as pending work and delays the kill.
        if (AppConfig.getInstance().isThrottled()) {
            LogUtil2.logDebug(TAG, "location poller is running");
            return true;
        }

        return false;
    }

    /**
     * 判断所有所有可能存在和增加 组件引用的地方, 是否 均已 对应的组件是否 已释放
     *
     * @return true or false
     */
    public static boolean isComponentsIdle() {
        // Dialogs and activities block idleness outright; services block it unless the list is
        // empty.
        if (!dialogs.isEmpty()) {
            return false;
        }

        if (!activities.isEmpty()) {
            return false;
        }

        if (services.isEmpty()) {
            return true;
        }

        //只剩余 DaemonService 的情况, 停止 DaemonService
        if (services.size() == 1) {
            // Even after the daemon is asked to stop, this call returns false; idle is reported
            // only once the service list itself is empty.
            Service service = services.get(0);

            if (service instanceof FindDaemonService) {
                FindDaemonService.stopDaemonService(FindMyPhoneApplication.getContext(), "check is components idle");
            }
        }
        return false;
    }

    /**
     * 判断手机是否处于锁机状态，锁机时不自杀
     *
     * @param context context
     * @return false or true
     */
    public static boolean hasRunningTask(Context context) {
        // 如果锁机了，也不能释放资源
        boolean isPhoneLocked = SystemUtils.isLockDeadStateEnabled(context);
        LogUtil2.logDebug(TAG, "checkServiceIdle hasRunningTask isPhoneLocked= " + isPhoneLocked);
        return isPhoneLocked;
    }

    /**
     * 判断FindMyPhone进程是否正在拉起另一个应用的activity
     *
     * @return true or false
     */
    public static boolean isStartingOtherActivity() {
        if (activities.isEmpty()) {
            return false;
        }

        LogUtil2.logDebug(TAG, "isStartOtherActivity " + "mActivityList.size() = " + activities.size());
        // Every tracked activity must be a BaseActivity, since each non-null entry is cast before
        // reading startedOtherAppActivity.
        for (Activity activity : activities) {
            if (activity != null && ((BaseActivity) activity).startedOtherAppActivity) {
                LogUtil2.logDebug(TAG, "isStartOtherActivity hasStartOtherAppActivity");
                return true;
            }
        }
        return false;
    }

    /**
     * find 自杀
     */
    public static void killSelf() {
        LogUtil2.logInfo(TAG, "==== start kill self");
        // Killing its own pid ends the process at once, so no code after this call can be relied
        // on to run.
        Process.killProcess(Process.myPid());
    }

    /**
     * Wires activity tracking to the application lifecycle. A resumed activity is added and a
     * stopped one removed. A destroyed one schedules an idle check even when the list was already
     * empty. The other callbacks do nothing.
     */
    public static void registerActivityCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                addRunningActivity(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                deleteRunningActivity(activity);
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                scheduleIdleCheck(activity.getApplicationContext());
            }
        });
    }

    public static void stopActivities() {
        if (activities.isEmpty()) {
            return;
        }
        LogUtil2.logDebug(TAG, "stopActivites mActivityList.size() = " + activities.size());
        // Finishes each tracked activity that is not already finishing or destroyed; the list
        // itself is not changed here.
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()
                    && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    /**
     * 停止Service
     */
    public static void stopServices() {
        LogUtil2.logDebug(TAG, "stopServices mServiceList.size() = " + services.size());
        if (services.isEmpty()) {
            return;
        }
        // Calls stopSelf on each non-null service; an exception from one is logged and the loop
        // continues with the rest. The list itself is not changed here.
        for (Service service : services) {
            if (service == null) {
                continue;
            }
            try {
                service.stopSelf();
            } catch (Exception e) {
                LogUtil2.logError(TAG, "stopServices stopSelf e = " + e);
            }
        }
    }

    /**
     * 停止所有Service并回收HandlerThreadManager
     */
    public static void stopAll() {
        // Services are stopped first, then HandlerThreadManager is recycled.
        stopServices();
        HandlerThreadManager.recycle();
    }

}
