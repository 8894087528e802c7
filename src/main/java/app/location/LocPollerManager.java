/*
 * Runs continuous location (request code 12) for at most 20 minutes. startPolling marks the app
 * throttled, arms a timeout on the scheduler's looper, registers locationListener with
 * LocationHelper and starts the device-state reporter. stopPolling undoes each of those steps and
 * stops the daemon service. Polling ends on the first of three events: the timeout, the state
 * reporter's onStop, or a result flagged needsRetry, which LocationReporter sets when the server
 * returns its stop-location code.
 */
package app.location;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.crash.AppConfig;
import app.thread.Scheduler2;
import com.oplus.FindMyPhoneApplication;
import com.oplus.find.service.FindDaemonService;
import devicestate.DeviceStateReportManager;
import find.log.LogUtil2;
import location.DeviceRequest;
import location.LocationResult;
import location.LocationResultCallback;

/**
 * 持续定位轮询，最长持续20分钟
 *
 */
public class LocPollerManager {


    public static LocPollerManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        public static final LocPollerManager INSTANCE = new LocPollerManager();

        public static LocPollerManager getInstance() {
            return INSTANCE;
        }
    }

    // 持续定位结果回调，服务端要求停止时停止轮询
    public final LocationResultCallback locationListener = new LocationResultCallback() {
        @Override
        public void onLocationResult(@NonNull LocationResult location) {
            // Posted to the background because stopPolling is marked as worker-thread work.
            Scheduler2.postBackground(new Runnable() {
                @Override
                public void run() {
                    // needsRetry is set only by the continuous-report path when the server returns
                    // its stop-location code, so here it means stop.
                    if (location.isNeedsRetry()) {
                        LogUtil2.logDebug("LocPollerManager", "continue location, need stop location");
                        stopPolling();
                    }
                }
            });

        }
    };

    /**
     * Lets the device-state reporter end polling through the same stopPolling path as the timeout.
     */
    public final DeviceStateReportManager.StateListener stopCallback = new DeviceStateReportManager.StateListener() {
        @Override
        public void onStop() {
            stopPolling();
        }
    };

    // 持续时间不应超过20分钟，超时后停止
    public void startPolling() {
        LogUtil2.logDebug("LocPollerManager", "startLocPoller.");
        // 标记持续获取位置信息状态中
        AppConfig.getInstance().setThrottled(true);
        // 启动超时计时
        scheduleTimeout();

        // The same listener instance is used on every start. A repeat start does not add a second
        // map entry in LocationHelper, but it does call startLocating again.
        LocationHelper.getInstance().requestLocation(new DeviceRequest(12), locationListener);
        DeviceStateReportManager.getInstance().setListener(stopCallback);
        DeviceStateReportManager.getInstance().start();
    }

    public Handler handler;
    // 外部计时器
    public void scheduleTimeout() {
        // The handler is created lazily on the scheduler's looper and then reused, so
        // removeCallbacks in stopPolling targets the same queue that holds the timeout post.
        if(handler == null) {
            handler = new Handler(Scheduler2.getLooper());
        }
        // Clearing first keeps a single pending timeout, so calling startPolling again restarts
        // the full window of 20 * 60 * 1000 = 1,200,000 ms.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 20 * 60 * 1000);
    }

    // 持续时间超过20分钟后停止
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Exceptions from stopping are caught and logged so they do not escape into the looper
            // that runs this task.
            try {
                LogUtil2.logInfo("LocPollerManager", "location execute more than 20 minutes,  stop self");
                stopPolling();
            } catch (Exception e) {
                LogUtil2.logError("LocPollerManager", "stop self monitor error:" + e.getMessage());
            }
        }
    };

    @WorkerThread
    public void stopPolling() {
        LogUtil2.logDebug("LocPollerManager", "stopLocPoller");
        // handler is null if scheduleTimeout never ran, and then there is no timeout to cancel.
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
        // Removes the listener's entry and releases its switch requests. This call does not stop
        // the locator itself; LocationHelper closes the locator only after a result leaves its map
        // empty.
        LocationHelper.getInstance().stopRequestLocation(locationListener);
        DeviceStateReportManager.getInstance().setListener(null);
        DeviceStateReportManager.getInstance().stop();
        // Clears the throttled flag that startPolling set.
        AppConfig.getInstance().setThrottled(false);
        // 停止服务
        FindDaemonService.stopDaemonService(FindMyPhoneApplication.getContext() , "stop location");
    }
}
