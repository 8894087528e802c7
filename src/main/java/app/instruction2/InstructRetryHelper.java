/*
 * Schedules and runs a repeating retry of pending instructions through an AlarmManager alarm that
 * starts the app's service. The retry count and the id of the current alarm are kept in key-value
 * storage, so they outlive the process. setRetryAlarm arms the next alarm and resets the count
 * unless the call came from an alarm. processRetryTask runs when the alarm fires: it raises the
 * count, re-arms the next alarm, runs the caller's RetryTask, and cancels the whole series once
 * the count reaches the maximum or the task reports nothing to do. The static running flag stops
 * two passes from overlapping, and the track methods pair each alarm id with TraceLogger records.
 */
package app.instruction2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.coloros.galvetro.instruction.api.entity.InstructionType;

import java.util.Objects;

import app.prefs.KvUtil;
import find.log.LogUtil2;

/**
 * description: 指令重试逻辑处理类
 */
public final class InstructRetryHelper {
    private static final String TAG = "InstructRetryHelper";
    /**
     * Source tag written into every retry intent; setRetryAlarm and processRetryTask compare
     * against it to tell alarm-driven calls from all others.
     */
    private static final String ALARM_FROM_ALARM = "alarm";
    private static final String ALARM_ACTION = "com.oplus.galvetro.action.INSTRUCT_RETRY";
    private static final String EXTRA_START_INSTRUCT_RETRY_SERVICE_FROM = "extra_start_instruct_retry_service_from";
    private static final String EXTRA_INSTRUCT_RETRY_ALARM_ID = "extra_instruct_retry_alarm_id";
    private static final String KEY_INSTRUCT_RETRY_ALARM_ID = "keyInstructRetryAlarmId";
    private static final String KEY_INSTRUCT_RETRY_COUNT = "key_instruct_retry_count";
    private static final String ALARM_ID_EMPTY = "";
    private static final String CANCEL_EXCEEDED_TIMES = "exceededTimes";
    private static final String CANCEL_NO_INSTRUCTIONS = "noInstructions";
    private static final int INITIAL_RETRY_COUNT = 0;
    private static final int DEFAULT_MAX_TIMES = 20;
    /**
     * Ten minutes in milliseconds, the delay used for retry counts 0 to 2.
     */
    private static final long DEFAULT_IN_TEN_MINUTE = 600000L;
    /**
     * Set to true while processRetryTask runs a task and cleared in its finally block, even when
     * the task throws.
     */
    public static volatile boolean running;

    public interface RetryTask {
        boolean execute();
    }

    /**
     * 设置指令重试定时任务
     *
     * @param context            context
     * @param currentAlarmFrom   定时任务来源
     * @param currentInstruction 当前处理的指令类型
     */
    public static void setRetryAlarm(Context context, String currentAlarmFrom, InstructionType currentInstruction) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The current time in milliseconds, as a string, serves as the alarm id; it goes into the
        // intent extra and is stored by trackSetRetryAlarm.
        String alarmId = System.currentTimeMillis() + "";
        PendingIntent pendingIntent = buildRetryIntent(context, alarmId);

        // PendingIntent matching ignores extras, so this cancels any earlier retry alarm whatever
        // alarm id it carried, leaving at most one pending.
        alarmManager.cancel(pendingIntent);
        // Emits a cancel trace only while an alarm id is still stored; after an alarm fires,
        // processRetryTask has already cleared the id, so nothing is traced.
        trackCancelRetry("setNewAlarm");

        // Any source other than the alarm itself, null included, starts a fresh series at count 0,
        // so the next delay is the short one.
        boolean resetCount = !Objects.equals(currentAlarmFrom, ALARM_FROM_ALARM);
        int currentRetryCount;
        if (resetCount) {
            setRetryCount(INITIAL_RETRY_COUNT);
            currentRetryCount = INITIAL_RETRY_COUNT;
        } else {
            currentRetryCount = getRetryCount();
        }

        long triggerAt = getRetryDelay(context, currentRetryCount);

        LogUtil2.logDebug(TAG, "setInstructRetryTask" +
                ", resetRetryCount = " + resetCount + ", retryCount = " + currentRetryCount +
                ", triggerAtMillis = " + triggerAt + ", alarmFrom = " + currentAlarmFrom +
                ", instructionType = " + currentInstruction);
        // getRetryDelay returns a relative delay, so it is added to the current wall-clock time;
        // RTC_WAKEUP wakes the device to deliver the alarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerAt, pendingIntent);
        // Stores this alarm id as the current one, which processRetryTask later compares with the
        // id carried by the fired intent.
        trackSetRetryAlarm(alarmId, currentAlarmFrom, currentInstruction, triggerAt, currentRetryCount);
    }

    /**
     * 构建指令重试定时任务的PendingIntent
     *
     * @param context context
     * @param alarmId 定时任务id，可为null
     */
    public static PendingIntent buildRetryIntent(Context context, String alarmId) {
        Intent retryIntent = new Intent();
        retryIntent.setPackage(context.getPackageName());
        retryIntent.setAction(ALARM_ACTION);
        retryIntent.putExtra(EXTRA_START_INSTRUCT_RETRY_SERVICE_FROM, ALARM_FROM_ALARM);
        if (alarmId != null) {
            retryIntent.putExtra(EXTRA_INSTRUCT_RETRY_ALARM_ID, alarmId);
        }
        // Request code 0, together with the same package, action and source extra, yields one
        // shared PendingIntent; FLAG_UPDATE_CURRENT swaps in the newest alarm id extra.
        return PendingIntent.getService(context, 0, retryIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void setRetryAlarmId(String alarmId) {
        KvUtil.putString(KEY_INSTRUCT_RETRY_ALARM_ID, alarmId);
    }
    public static String getRetryAlarmId() {
        return KvUtil.getString(KEY_INSTRUCT_RETRY_ALARM_ID, "");
    }

    /**
     * 处理指令重试task
     *
     * @param context   context
     * @param retryTask 定时重试任务
     * @return 执行任务返回true，其他返回false
     */
    public static boolean processRetryTask(Context context, String taskFrom, String alarmId,
                                           RetryTask retryTask) {
        LogUtil2.logDebug(TAG, "processInstructRetryTask taskFrom:" + taskFrom + ", alarmId:" + alarmId);
        if (ALARM_FROM_ALARM.equals(taskFrom)) {
            // Clears the stored id only when the fired alarm is the latest one, so a later
            // trackCancelRetry does not trace an alarm that already went off.
            if (getRetryAlarmId().equals(alarmId)) {
                setRetryAlarmId(ALARM_ID_EMPTY);
            }
        }
        // Another pass is under way: instead of running in parallel, the alarm is re-armed at the
        // unchanged count and false is returned.
        if (running) {
            LogUtil2.logWarn(TAG, "processInstructRetryTask current is processing");
            trackRetryTask(taskFrom, alarmId, false, "isProcessing");
            setRetryAlarm(context, ALARM_FROM_ALARM, InstructionType.UN_SUPPORT);
            return false;
        }

        // 取消的原因:
        // 1. 重试次数超过了规定次数，执行对应的逻辑
        // 2. 重试执行完毕，不需要继续执行其他指令的重试操作
        int currentRetryCount = getRetryCount();
        // With a maximum of 20, passes run at counts 0 to 19; the 21st alarm-driven pass finds
        // count 20, stops the series and resets the count to 0.
        if (currentRetryCount >= getMaxRetryCount(context)) {
            LogUtil2.logWarn(TAG, "processInstructRetryTask "
                    + "cancel: Exceeded times");
            cancelRetryTask(context, CANCEL_EXCEEDED_TIMES);
            trackRetryTask(taskFrom, alarmId, false, CANCEL_EXCEEDED_TIMES);
            return false;
        }

        LogUtil2.logDebug(TAG, "processInstructRetryTask retryCount:" + currentRetryCount);
        running = true;

        // The count is raised and the next alarm armed before the task runs, so a task that throws
        // still leaves a later retry scheduled.
        try {
            // 指令重试，重试次数+1
            setRetryCount(currentRetryCount + 1);
            // 设置一个新的定时任务，等待后续执行
            setRetryAlarm(context, ALARM_FROM_ALARM, InstructionType.UN_SUPPORT);
            // 执行具体任务
            boolean isExecuted = retryTask.execute();
            LogUtil2.logDebug(TAG, "processInstructRetryTask, execute result=" + isExecuted);
            if (isExecuted) {
                // 待重试的指令，进行指令重试，后续continue重试任务
                trackRetryTask(taskFrom, alarmId, true, "");
            } else {
                // 没有待重试的指令，取消重试任务
                cancelRetryTask(context, CANCEL_NO_INSTRUCTIONS);
                trackRetryTask(taskFrom, alarmId, false, CANCEL_NO_INSTRUCTIONS);
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "processInstructRetryTask execute e:" + e);
        } finally {
            running = false;
        }
        // Returns true whenever the count check passed, even if the task threw or found nothing to
        // retry.
        return true;
    }

    /**
     * 取消任务
     *
     * @param context           上下文
     * @param cancelAlarmType 取消的原因
     */
    public static void cancelRetryTask(Context context, String cancelAlarmType) {
        LogUtil2.logDebug(TAG, "cancelInstructRetryTask, cancelAlarmType:" + cancelAlarmType);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = buildRetryIntent(context, null);
        alarmManager.cancel(pendingIntent);
        // Resetting the count means a later series starts again from the short ten-minute delay.
        setRetryCount(INITIAL_RETRY_COUNT);
        trackCancelRetry(cancelAlarmType);
    }

    public static int getMaxRetryCount(Context context) {
        // Fixed at 20; the context argument is not read.
        return DEFAULT_MAX_TIMES;
    }

    public static void setRetryCount(int retryCount) {
        KvUtil.putInt(KEY_INSTRUCT_RETRY_COUNT, retryCount);
    }

    public static int getRetryCount() {
        return KvUtil.getInt(KEY_INSTRUCT_RETRY_COUNT, INITIAL_RETRY_COUNT);
    }

    /**
     * Counts 0 to 2 wait 10 minutes; from count 3 the wait grows by 30 minutes per step, so count
     * 3 gives 30 min, count 5 gives 90 min and count 20 gives (20-2)*30 = 540 min.
     */
    public static long getRetryDelay(Context context, int retryCount) {
        if (retryCount < 3) {
            return DEFAULT_IN_TEN_MINUTE;
        } else {
            return (retryCount - 2) * 30 * 60000L;
        }
    }

    public static void trackSetRetryAlarm(String alarmId, String alarmFrom,
                                          InstructionType instructionType, long triggerAt, int retryCount) {
        LogUtil2.logDebug(TAG, "trackSetInstructRetryAlarm, alarmFrom:" + alarmFrom);
        setRetryAlarmId(alarmId);
        TraceLogger.traceFull(alarmId, alarmFrom,
                instructionType.getCode() + "", triggerAt + "", retryCount + "");
    }

    public static void trackCancelRetry(String cancelAlarmType) {
        String alarmId = getRetryAlarmId();
        // No stored id means no live alarm to report, so repeated cancels trace only once.
        if (TextUtils.isEmpty(alarmId)) {
            return;
        }
        setRetryAlarmId("");
        LogUtil2.logDebug(TAG, "trackCancelInstructRetryAlarm, cancelAlarmType:" + cancelAlarmType);
        TraceLogger.traceSimple(alarmId, cancelAlarmType);
    }

    public static void trackRetryTask(String taskFrom, String alarmId, boolean isExecuted, String reason) {
        LogUtil2.logDebug(TAG, "trackInstructRetryTask, taskFrom:" + taskFrom + ", isExecuted:" + isExecuted);
        // The executed flag is sent as "1" or "0"; the reason is empty on success.
        TraceLogger.traceWithExtra(taskFrom, alarmId, isExecuted ? "1" : "0", reason);
    }
}
