/*
 * Runs switch calibration passes in the background, picks one calibrator per pass by a fixed
 * priority, and reports the switch state when a calibrator of non-NONE type succeeds. The result
 * then goes to every waiting callback. Callers enter through calibrateSwitchWithCallback, either
 * directly or through its fire-and-forget and blocking wrappers. Under lock, that method queues
 * the callback, and the calibrating flag admits one pass at a time; later callers only join its
 * callback list. A pass ends in notifyCallbacks, which resets the flag and empties the map under
 * the same lock. Separate helpers schedule and cancel a repeating 40-minute service intent.
 */
package findswitch.calibrate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.WorkerThread;

import app.calibrate.Calibrator;
import app.calibrate.NoneCalibrator;
import app.calibrate.OnePlusUpgradeCalibrator;
import app.calibrate.DirtyDataCleanupCalibrator;
import app.calibrate.SwitchRetryCalibrator;
import app.result.Result2;
import app.pelvirio.PelviRioManager;
import app.thread.Scheduler2;
import find.log.LogUtil2;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.findswitch.api.entity.CalibrateCallback;
import com.coloros.galvetro.findswitch.api.entity.CalibrateResult;
import com.coloros.galvetro.findswitch.api.entity.CalibrateType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class CalibrateManager {

    private static final String TAG = "FindSwitchCalibrateManager";

    /**
     * Guards the calibrating flag together with the callback lists, so checking the flag, queueing
     * a callback and clearing the map cannot interleave.
     */
    public static final Object lock = new Object();

    /**
     * 并发安全：存储多个回调
     * key: traceId
     * value: 该 traceId 注册的所有回调
     */
    public static final ConcurrentHashMap<String, List<CalibrateCallback>> callbacks = new ConcurrentHashMap<>();

    /**
     * 标志位：是否正在执行校准
     */
    public static volatile boolean calibrating = false;

    /**
     * The lists are plain ArrayLists created by get-then-put, so this relies on the caller holding
     * lock, as calibrateSwitchWithCallback does. A null traceId makes the ConcurrentHashMap throw.
     */
    public static void addCallback(String traceId, CalibrateCallback callback) {
        List<CalibrateCallback> list = callbacks.get(traceId);
        if (list == null) {
            list = new ArrayList<>();
            callbacks.put(traceId, list);
        }
        list.add(callback);
    }

    /**
     * Passes no callback, so the pass runs only for its side effects. If a pass is already
     * running, this call adds nothing and returns.
     */
    public static void calibrateSwitch(Context context, String traceId) {
        calibrateSwitchWithCallback(context, traceId, null);
    }

    /**
     * 异步校准（带回调通知结果）
     * - 调用端可通过回调收到结果通知
     * - 异步执行，不阻塞调用线程
     *
     * @param context 上下文
     * @param traceId 追踪ID
     * @param callback 校准完成回调（可为 null）
     */
    public static void calibrateSwitchWithCallback(Context context, String traceId, CalibrateCallback callback) {
        LogUtil2.logInfo(TAG, String.format("[%s] calibrateSwitch start", traceId));
        synchronized (lock) {
            // 注册单次回调
            if (callback != null) {
                addCallback(traceId, callback);
            }

            // Results are not keyed by traceId. A caller for B that arrives while A's pass runs is
            // only queued and receives A's result, and B's traceId never reaches a calibrator.
            if (calibrating) {
                LogUtil2.logInfo(TAG, String.format("[%s] calibrate is executing, add to callback map", traceId));
                return;
            }

            calibrating = true;
        }

        // Posted outside the lock, so calibrators and the report never run while holding it.
        // calibrateSwitchSafely routes both normal completion and exceptions into notifyCallbacks,
        // which is what clears the flag.
        Scheduler2.postBackground(() -> calibrateSwitchSafely(context, traceId));
    }

    /**
     * 校准开关
     * - 校准成功且命中类型不为 NONE 时执行 report
     * - 此方法在异步线程中执行，不加锁
     *
     * @param context 上下文
     * @param traceId 追踪ID
     */
    @WorkerThread
    public static void calibrateSwitchInternal(Context context, String traceId) {
        LogUtil2.logInfo(TAG, String.format("[%s] calibrateSwitchInternal start", traceId));
        long startTime = System.currentTimeMillis();

        try {
            // 创建校准策略
            Calibrator calibrator = createCalibrateStrategy(context, traceId);

            // 执行校准
            Result2<Void> executeResult = calibrator.execute(context, traceId);

            // 是否已执行 Report
            boolean reportExecuted = false;

            // Example: a calibrator of type NONE that succeeds gives success with reportExecuted
            // false. The retry calibrator succeeding triggers the report and gives reportExecuted
            // true. Any failed execute skips the report.
            if (calibrator.getType() != CalibrateType.NONE && Result2.isSuccess(executeResult)) {
                LogUtil2.logInfo(TAG, String.format("[%s] Execute report, hitType=%s", traceId, calibrator.getType().name()));
                executeReport(context, traceId);
                reportExecuted = true;
            }

            // 创建结果对象
            CalibrateResult calibrateResult = new CalibrateResult(calibrator.getType(), reportExecuted);

            // 转换 Result 类型
            Result2<CalibrateResult> result = Result2.isFailure(executeResult) ?
                    Result2.failure(executeResult.getError()) :
                    Result2.success(calibrateResult);

            long duration = System.currentTimeMillis() - startTime;
            LogUtil2.logInfo(TAG, String.format("[%s] calibrateSwitchInternal end, hitType=%s, reportExecuted=%b, duration=%dms",
                    traceId,
                    calibrator.getType().name(),
                    reportExecuted,
                    duration));

            // 通知回调
            notifyCallbacks(result);

        } catch (Exception e) {
            // An exception from strategy selection, execute or the report still ends in
            // notifyCallbacks with code -1. That releases waiting callers and lets the next call
            // start a new pass.
            LogUtil2.logErrorThrowable(TAG, String.format("[%s] calibrateSwitchInternal exception: %s", traceId, e.getMessage()), e);

            // 异常也通知回调
            notifyCallbacks(Result2.failure(new FindError(-1, e.getMessage())));
        }
    }

    /**
     * 同步校准（阻塞等待结果）
     *
     * - @WorkerThread 注解：提示调用方应在后台线程调用
     * - 阻塞当前线程等待校准完成
     * - 超时时间：30 秒
     * - 不要在主线程调用此方法！
     *
     * @param context 上下文
     * @param traceId 追踪ID
     * @return 校准结果
     */
    @WorkerThread
    public static Result2<CalibrateResult> calibrateSwitchSync(Context context, String traceId) {
        LogUtil2.logInfo(TAG, String.format("[%s] calibrateSwitchSync start", traceId));
        // The latch and the holder let the callback thread hand its result to this blocked thread.
        // If a pass is already running, this call waits for that pass's result.
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<Result2<CalibrateResult>> result = new AtomicReference<>();

        calibrateSwitchWithCallback(context, traceId, new CalibrateCallback() {
            @Override
            public void onCalibrated(Result2<CalibrateResult> finalResult) {
                result.set(finalResult);
                latch.countDown();
            }
        });

        try {
            boolean completed = latch.await(30, TimeUnit.SECONDS);
            // On timeout the callback stays queued in the map, and notifyCallbacks still invokes
            // it when the pass finishes; its result then goes nowhere.
            if (!completed) {
                LogUtil2.logError(TAG, String.format("[%s] calibrateSwitchSync timeout", traceId));
                return Result2.failure(new FindError(-1, "Calibrate timeout"));
            }
            Result2<CalibrateResult> finalResult = result.get();
            LogUtil2.logInfo(TAG, String.format("[%s] calibrateSwitchSync end, success=%b", traceId, Result2.isSuccess(finalResult)));
            return finalResult;
        } catch (InterruptedException e) {
            LogUtil2.logErrorThrowable(TAG, String.format("[%s] calibrateSwitchSync interrupted: %s", traceId, e.getMessage()), e);
            return Result2.failure(new FindError(-1, "Calibrate interrupted"));
        }
    }

    /**
     * Called here only after a calibrator of non-NONE type succeeds; the actual report is
     * delegated to PelviRioManager.
     */
    public static void executeReport(Context context, String traceId) {
        LogUtil2.logInfo(TAG, String.format("[%s] executeReport start", traceId));
        PelviRioManager.reportSwitchState(context, traceId);
        LogUtil2.logInfo(TAG, String.format("[%s] executeReport end", traceId));
    }

    public static PendingIntent createAlarmIntent(
            Context context,
            String action,
            String traceId
    ) {
        // Request code 0 and a fixed action make every alarm intent match, because PendingIntent
        // matching ignores extras. The traceId only overwrites the extra through
        // FLAG_UPDATE_CURRENT, so stopping with any traceId cancels an alarm started with another.
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(action);
        intent.putExtra("trace_id", traceId);
        return PendingIntent.getService(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    /**
     * 安全地执行校准（捕获所有异常）
     */
    public static void calibrateSwitchSafely(Context context, String traceId) {
        try {
            calibrateSwitchInternal(context, traceId);
        } catch (Exception e) {
            LogUtil2.logErrorThrowable(TAG, String.format("[%s] calibrateSwitch error: %s", traceId, e.getMessage()), e);

            // 异常也通知回调
            notifyCallbacks(Result2.failure(new FindError(-1, e.getMessage())));
        }
    }

    /**
     * 通知所有注册的回调
     */
    public static void notifyCallbacks(Result2<CalibrateResult> finalResult) {
        // Callbacks run on the notifying thread while lock is held, so a slow callback delays any
        // new calibrateSwitchWithCallback call. An exception in one callback is logged and the
        // rest still run.
        synchronized (lock) {
            calibrating = false;
            if (!callbacks.isEmpty()) {
                int totalTasks = 0;
                for (List<CalibrateCallback> list : callbacks.values()) {
                    totalTasks += list.size();
                }
                LogUtil2.logInfo(TAG, "Notify " + totalTasks + " callbacks");

                for (Map.Entry<String, List<CalibrateCallback>> entry : callbacks.entrySet()) {
                    for (CalibrateCallback cb : entry.getValue()) {
                        try {
                            cb.onCalibrated(finalResult);
                        } catch (Exception e) {
                            LogUtil2.logErrorThrowable(TAG, "Callback error: " + e.getMessage(), e);
                        }
                    }
                }
                // ✅ 校准完成后清空所有回调
                callbacks.clear();
            }
        }
    }

    /**
     * 创建校准策略（strategy 模式统一管理）
     * 按优先级依次判断，均不满足时返回 NoneCalibrator
     *
     * @param context 上下文
     * @param traceId 追踪ID
     * @return 校准策略
     */
    public static Calibrator createCalibrateStrategy(Context context, String traceId) {
        // 优先级 1: 升级校准（最高优先级）
        OnePlusUpgradeCalibrator upgradeCalibrator = new OnePlusUpgradeCalibrator();
        // The first calibrator whose shouldExecute passes wins, in the order upgrade, dirty-data
        // cleanup, retry. Each check runs only if the earlier ones declined, and NoneCalibrator is
        // the fallback.
        if (upgradeCalibrator.shouldExecute(context, traceId)) {
            return upgradeCalibrator;
        }

        // 优先级 2: 脏数据修复
        DirtyDataCleanupCalibrator dirtyDataCalibrator = new DirtyDataCleanupCalibrator();
        if (dirtyDataCalibrator.shouldExecute(context, traceId)) {
            return dirtyDataCalibrator;
        }

        // 优先级 3: 重试
        SwitchRetryCalibrator retryCalibrator = new SwitchRetryCalibrator();
        if (retryCalibrator.shouldExecute(context, traceId)) {
            return retryCalibrator;
        }

        // 优先级 4: 无需校准
        return new NoneCalibrator();
    }

    /**
     * 开关操作未成功时，启动定时器，每隔40分钟检查一次
     */
    public static void startCalibrateAlarm(Context context, String traceId) {
        // 2,400,000 ms is 40 × 60 × 1000, or 40 minutes, and serves as both the first delay and
        // the repeat interval.
        long intervalTime = 2400000L;
        LogUtil2.logInfo(TAG, "startCalibrateAlarm intervalTime:" + intervalTime);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = createAlarmIntent(
                context,
                "com.coloros.galvetro.action.CHECK_SWITCH_CALIBRATE",
                traceId
        );
        // Cancelling first means a repeated start restarts the countdown instead of keeping the
        // earlier schedule. RTC_WAKEUP fires on wall-clock time and wakes the device.
        alarmManager.cancel(operation);
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + intervalTime,
                intervalTime,
                operation
        );
    }

    /**
     * 开关操作成功后，停止定时器
     */
    public static void stopCalibrateAlarm(Context context, String traceId) {
        LogUtil2.logInfo(TAG, "stopCalibrateAlarm");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = createAlarmIntent(
                context,
                "com.coloros.galvetro.action.CHECK_SWITCH_CALIBRATE",
                traceId
        );
        alarmManager.cancel(operation);
    }
}
