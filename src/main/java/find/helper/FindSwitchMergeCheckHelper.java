/*
 * Makes sure the find network setting gets turned on while the find switch is on, retrying through
 * a one-hour wake-up alarm with at most 10 attempts per calendar day. checkSwitchStatusAndCorrect
 * runs one attempt: it resets state when the switch is off or the setting is already on, skips
 * calls within 60 s of the last attempt, and otherwise schedules the alarm when offline or
 * requests a join. The join result arrives later in a callback that clears state on success or
 * saves the track id and scene and reschedules on failure. lastCheckTime is held only in memory,
 * while everything else lives in key-value storage.
 */
package find.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.heytap.finding.ownercore.join.JoinResult;

import java.util.Calendar;
import java.util.function.Consumer;

import app.galvetro.FindJoinObserver;
import app.galvetro.FindNetworkSettingCache;
import app.galvetro.JoinCallback;
import app.prefs.KvUtil;
import app.tracking2.FindEventLogger;
import app.util2.NetworkUtil;
import app.thread.Scheduler2;
import app.event.BleEvents;
import app.event.KeyedValue;
import app.eventdispatch.EventDispatchRouter;
import bluetooth.find.BluetoothFindUtils;
import find.log.LogUtil2;
import findswitch.api.FindSwitchApi;
import trace.report.TraceReporter;

public class FindSwitchMergeCheckHelper {
    private static final String TAG = "FindSwitchMergeCheckHelper";

    /**
     * Time of the last attempt that got past the throttle; resetFindNetworkState sets it back to 0
     * so the next check is not throttled.
     */
    public static volatile long lastCheckTime;

    public static void cancelCheckSwitchStatus(Context context, boolean resetRetryCount) {
        cancelCheckSwitchStatusTask(context, resetRetryCount);
    }

    public static int getRetryCount() {
        return readRetryCount();
    }

    public static void setFindNetworkTrackId(String trackId) {
        saveFindNetworkTrackId(trackId);
    }

    public static void setFindNetworkScene(String scene) {
        saveFindNetworkScene(scene);
    }

    public static void cancelCheckSwitchStatusTask(Context context, boolean resetRetryCount) {
        LogUtil2.logDebug(TAG, "cancelCheckSwitchStatusTask， resetRetryCount:" + resetRetryCount);
        final AlarmManager systemService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final PendingIntent pendingIntent = getCheckSwitchPendingIntent(context);
        systemService.cancel(pendingIntent);
        // Passing false keeps the day's count, so a task stopped for reaching the limit stays
        // stopped until the day changes.
        if (resetRetryCount) {
            clearRetryState();
        }
    }

    @WorkerThread
    public static void checkSwitchStatusAndCorrect(Context context) {
        final var switchStatus = FindSwitchApi.queryState(context);
        final boolean isSwitchStateOff = FindSwitchApi.isOff(switchStatus);
        if (isSwitchStateOff) {
            LogUtil2.logDebug(TAG, "checkSwitchStatusAndCorrect, findPhoneEnabled = false");
            resetFindNetworkState(context);
            return;
        }
        // For example, a second call 30000 ms after an attempt returns here without touching the
        // retry count or the alarm.
        if (System.currentTimeMillis() - lastCheckTime < 60000) {
            LogUtil2.logWarn(TAG, "checkSwitchStatusAndCorrect too often");
            return;
        }
        int retryCount = readRetryCount();
        // The cap is ten attempts per calendar day; the alarm is cancelled but the count is kept.
        if (retryCount >= 10) {
            LogUtil2.logWarn(TAG, "checkSwitchStatusAndCorrect exceeded times, retryCount:" + retryCount);
            cancelCheckSwitchStatusTask(context, false);
            return;
        }
        LogUtil2.logDebug(TAG, "checkSwitchStatusAndCorrect, retryCount = " + retryCount);
        // Set at this point so that both the offline path and the join path below open a new 60 s
        // window.
        lastCheckTime = System.currentTimeMillis();
        boolean isFindNetSwitchEnable = FindNetworkSettingCache.INSTANCE.getSettingSwitch(context);
        if (isFindNetSwitchEnable) {
            LogUtil2.logWarn(TAG, "checkSwitchStatusAndCorrect findNetworkSwitchEnable == true");
            resetFindNetworkState(context);
            return;
        }
        boolean isNetworkConnected = NetworkUtil.isConnected(context);
        if (!isNetworkConnected) {
            LogUtil2.logWarn(TAG, "checkSwitchStatusAndCorrect isNetworkConnected == false");
            // Without network the attempt still counts toward the daily limit, and the alarm tries
            // again in one hour.
            setCheckSwitchStatusTask(context);
        } else {
            String trackId = getFindNetworkTrackId();
            String scene = getFindNetworkScene();
            // Values saved by an earlier failed join are reused so that retries keep the same
            // track id; otherwise a fresh trace key and the scene "switch_merge" are used.
            openFindNetworkSwitch(context, TextUtils.isEmpty(trackId) ? TraceReporter.getTraceKey() : trackId, TextUtils.isEmpty(scene) ? "switch_merge" : scene);
        }
        // The count goes up once the join is requested, before its result arrives; a later success
        // clears the count through resetFindNetworkState.
        retryCount = retryCount + 1;
        setRetryCount(retryCount);
    }

    public static void resetFindNetworkState(Context context) {
        saveFindNetworkScene("");
        saveFindNetworkTrackId("");
        cancelCheckSwitchStatusTask(context, true);
        // Clearing the throttle lets a check right after a reset run at once.
        lastCheckTime = 0;
    }

    public static PendingIntent getCheckSwitchPendingIntent(Context context) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(BleEvents.checkSwitchMergeStatus.getName());
        // Request code 0 with this action gives a PendingIntent separate from the location alarms,
        // so cancelling here touches only the check alarm.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static int readRetryCount() {
        //读取当天次数，若无次数则默认设为0，若存储日期和当前日期不是同一天，则将所存次数重设为0
        final long findNetworkUpdateTime = KvUtil.getLong("key_open_find_network_day", 0);
        final long time = System.currentTimeMillis();
        // A stamp of 0 means no day is recorded yet, either on first use or after clearRetryState;
        // a new day starts now with a count of 0.
        if (findNetworkUpdateTime == 0) {
            KvUtil.putLong("key_open_find_network_day", time);
            setRetryCount(0);
            return 0;
        }
        Calendar oldCalendar = Calendar.getInstance();
        oldCalendar.setTimeInMillis(findNetworkUpdateTime);
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTimeInMillis(time);
        // Days are compared by year, month and day in the default time zone; for example, an
        // attempt stamped at 23:50 and a read at 00:10 fall on different days, so the count resets
        // to 0 and the stamp moves to now.
        if (newCalendar.get(Calendar.YEAR) == oldCalendar.get(Calendar.YEAR)
                && newCalendar.get(Calendar.MONTH) == oldCalendar.get(Calendar.MONTH)
                && newCalendar.get(Calendar.DAY_OF_MONTH) == oldCalendar.get(Calendar.DAY_OF_MONTH)) {
            // The stamp is not moved within the same day, so it keeps the time of the day's first
            // read.
            return KvUtil.getInt("key_open_find_network_retry_count", 0);
        }
        KvUtil.putLong("key_open_find_network_day", time);
        setRetryCount(0);
        return 0;
    }

    public static String getFindNetworkScene() {
        return KvUtil.getString("key_find_network_scene", "");
    }

    public static String getFindNetworkTrackId() {
        return KvUtil.getString("key_find_network_track_id", "");
    }

    @WorkerThread
    public static void openFindNetworkSwitch(Context context, String trackId, String scene) {
        LogUtil2.logDebug(TAG, "openFindNetworkSwitch scene:" + scene + ", trackId:" + trackId);
        JoinCallback callback = new JoinCallback() {
            @Override
            public void onResult(boolean result, Bundle dt) {
                LogUtil2.logDebug(TAG, "openFindNetworkSwitch joinResult result = " + result);
                // The callback removes itself when it runs, so a later join result is not
                // delivered to it.
                FindJoinObserver.getInstance().setJoinCallback(null);
                if (result) {
                    LogUtil2.logDebug(TAG, "onOpenFindNetwork result = " + result + ",trackId:" + trackId + ",scene:" + scene);
                    BluetoothFindUtils.updateFindNetworkSwitch(true);
                    FindNetworkSettingCache.INSTANCE.resetInit();
                    TraceReporter.reportTrace(FindEventLogger.buildBlueFindSwitchResult(
                            "2",
                            "success",
                            scene,
                            trackId
                    ));
                    resetFindNetworkState(context);
                } else {
                    TraceReporter.reportTrace(FindEventLogger.buildBlueFindSwitchResult(
                            "2",
                            "fail",
                            scene,
                            trackId
                    ));
                    // Saved so that the next alarm-driven attempt reuses this track id and scene.
                    setFindNetworkTrackId(trackId);
                    setFindNetworkScene(scene);
                    setCheckSwitchStatusTask(context);
                }
            }
        };
        // Registered before the join starts, so the observer already holds the callback when the
        // join begins.
        FindJoinObserver.getInstance().setJoinCallback(callback);
        // This consumer ignores its argument; the outcome is handled by the callback registered
        // above.
        BluetoothFindUtils.triggerPhoneJoin(new Consumer<JoinResult>() {
            @Override
            public void accept(JoinResult joinResult) {
            }
        }, trackId, scene);
    }

    public static void clearRetryState() {
        // A day stamp of 0 makes the next readRetryCount call start a new day.
        KvUtil.putLong("key_open_find_network_day", 0);
        KvUtil.putInt("key_open_find_network_retry_count", 0);
    }

    public static void saveFindNetworkScene(String scene) {
        KvUtil.putString("key_find_network_scene", scene);
    }

    public static void saveFindNetworkTrackId(String trackId) {
        KvUtil.putString("key_find_network_track_id", trackId);
    }

    public static void setCheckSwitchStatusTask(Context context) {
        long delayMillis = 3600000L;
        LogUtil2.logDebug(TAG, "setCheckSwitchStatusTask， delayMillis:" + delayMillis);
        final AlarmManager systemService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final PendingIntent pendingIntent = getCheckSwitchPendingIntent(context);
        // Cancelling first keeps a single pending check alarm, and each call restarts the full
        // one-hour delay.
        systemService.cancel(pendingIntent);
        systemService.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pendingIntent);
    }

    public static void setRetryCount(int count) {
        KvUtil.putInt("key_open_find_network_retry_count", count);
    }

    /**
     * 开始检查开关状态并做开关矫正
     */
    public static void startCheckSwitchStatusTask(Context context) {
        // The application context is used for the cancel and reset calls inside the task.
        final Context appContext = context.getApplicationContext();
        //使用后台线程，适当规避耗时查询
        Scheduler2.postBackground(new Runnable() {
            @Override
            public void run() {
                final var switchStatus = FindSwitchApi.queryState(context);
                final boolean isSwitchStateOff = FindSwitchApi.isOff(switchStatus);
                if (isSwitchStateOff) {
                    cancelCheckSwitchStatus(appContext, true);
                    resetFindNetworkState(appContext);
                    return;
                }
                int retryCount = getRetryCount();
                // Same daily limit as checkSwitchStatusAndCorrect; getRetryCount also resets the
                // count when the day has changed.
                if (retryCount >= 10) {
                    LogUtil2.logWarn(TAG, "startCheckSwitchStatusTask exceeded times");
                    cancelCheckSwitchStatus(appContext, false);
                    return;
                }
                LogUtil2.logDebug(TAG, "startCheckSwitchStatusTask retryCount:" + retryCount);
                // The event carries the name that the check alarm uses as its intent action, and
                // it has no payload.
                KeyedValue event = new KeyedValue<>(BleEvents.checkSwitchMergeStatus, null);
                EventDispatchRouter.dispatch(context, event, null);
            }
        });
    }

}
