/*
 * Keeps the wake-up alarms that start this app's service to report the device location, and sends
 * one location request on demand. Each alarm comes from getReportPendingIntent with one of two
 * actions, so cancel and set calls that use the same action address the same pending alarm.
 * checkAutoReportLocationTask ties the work to the lock-dead state: when that state is off the
 * periodic alarm is cancelled, and when it is on a report is requested at once.
 * startReportLocation asks for a location only when the network is connected and the find switch
 * is not off, and it throws the result away.
 */
package find.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import location.DeviceRequest;
import location.LocationResult;

import com.oplus.find.cloudconfig.FindCloudConfigBean;
import com.oplus.find.cloudconfig.FindCommonConfigStore;

import app.location.LocationHelper;
import app.util2.NetworkUtil;
import app.util2.SystemUtils;
import find.log.LogUtil2;
import findswitch.api.FindSwitchApi;

public class AutoReportLocationHelper {

    private static final String TAG = "AutoReportLocationHelper";

    public static void cancelAutoReportLocationTask(Context context) {
        LogUtil2.logDebug(TAG, "cancelAutoReportLocationTask");
        AlarmManager systemService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Extras are left null because PendingIntent matching ignores extras; only the package,
        // the action and the request code have to match the ones setAutoReportLocationTask uses.
        systemService.cancel(getReportPendingIntent(context, "com.oplus.galvetro.action.AUTO_REPORT_LOCATION_IN_LOST", null));
    }

    public static void checkAutoReportLocationTask(Context context) {
        LogUtil2.logDebug(TAG, "checkAutoReportLocationTask.");
        boolean isLockDeadState = SystemUtils.isLockDeadStateEnabled(context);
        if (!isLockDeadState) {
            LogUtil2.logDebug(TAG, "isPelleTia = false");
            cancelAutoReportLocationTask(context);
            return;
        }
        // Sends a single report now with location type 15; this branch does not set the periodic
        // alarm.
        startReportLocation(context, 15);
    }

    public static PendingIntent getReportPendingIntent(Context context, String action, Bundle extras) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Every caller uses request code 0, but each action gives its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one that has the same action.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void ignoreLocationResult(LocationResult ignore) {
        //do nothing
    }

    /**
     * 在锁死状态下，定时自动上报位置
     */
    public static void setAutoReportLocationTask(Context context) {
        LogUtil2.logDebug(TAG, "setAutoReportLocationTask.");
        final FindCloudConfigBean findConfig = FindCommonConfigStore.getInstance().getFindConfig();
        //isPelleTiaLocEnable为false，表示锁死下不主动上报定位
        if (findConfig != null && !findConfig.isPelleTiaLocEnable()) {
            LogUtil2.logDebug(TAG, "setAutoReportLocationTask return: isPelleTiaLocEnable == false");
            return;
        }
        AlarmManager systemService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getReportPendingIntent(context, "com.oplus.galvetro.action.AUTO_REPORT_LOCATION_IN_LOST", null);
        // Cancelling first leaves at most one repeating alarm for this action.
        systemService.cancel(pendingIntent);
        //默认10分钟上报一次
        long intervalMillis = 600000;
        // A config interval of zero or less keeps the 600000 ms default; for example, a config
        // value of 300000 gives one report every five minutes.
        if (findConfig != null && findConfig.getPelleTiaLocIntervalTimeMill() > 0) {
            intervalMillis = findConfig.getPelleTiaLocIntervalTimeMill();
        }
        LogUtil2.logDebug(TAG, "setAutoReportLocationTask, intervalMillis = " + intervalMillis);
        // The first alarm fires one full interval from now, not at once, and then repeats at that
        // interval on wall-clock time, waking the device.
        systemService.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, intervalMillis, pendingIntent);
    }

    /**
     * 开机上报位置
     */
    public static void setBootReportLocationTask(Context context) {
        LogUtil2.logDebug(TAG, "setBootReportLocationTask.");
        AlarmManager systemService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getReportPendingIntent(context, "com.oplus.galvetro.action.BOOT_REPORT_LOCATION", null);
        systemService.cancel(pendingIntent);
        //延迟1分钟上报
        systemService.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, pendingIntent);
    }

    public static void startReportLocation(Context context, int locType) {
        boolean isNetworkConnected = NetworkUtil.isConnected(context);
        var finalSwitchState = FindSwitchApi.queryState(context);
        final boolean isSwitchStateRealOff = FindSwitchApi.isOff(finalSwitchState);
        LogUtil2.logDebug(TAG, "startReportLocation, networkConnected:" + isNetworkConnected
                + ", isSwitchStateRealOff:" + isSwitchStateRealOff);
        // With no network, or with a switch state that reads as off, the call does nothing and
        // schedules no retry.
        if (isNetworkConnected && !isSwitchStateRealOff) {
            LogUtil2.logDebug(TAG, "checkNeedSendLocation send loc proactively");
            LocationHelper.getInstance().requestLocation(new DeviceRequest(locType), AutoReportLocationHelper::ignoreLocationResult);
        }
    }

}
