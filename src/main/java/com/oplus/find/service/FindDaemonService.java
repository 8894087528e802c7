/*
 * Runs a long-lived service that Android intents, bound clients and device state changes drive.
 * `startDaemonService` starts it either plainly or as a foreground service, which makes
 * `onStartCommand` post the notification. Each start reloads the cloud configuration, maps the
 * intent action to an event type and dispatches it through `EventDispatchRouter`. Bound clients
 * send messages through a Messenger served on its own handler thread. The static
 * `sStartForeground` flag, set when the notification is posted and cleared when it is removed,
 * decides whether `stopDaemonService` may stop the service.
 */
package com.oplus.find.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.eventdispatch.EventDispatchRouter;
import app.eventdispatch.FindStateListener;
import app.screen.DeviceStateListener;
import app.startup.StartupTraceHelper;
import app.thread.Scheduler2;
import app.event.ActionRegistry;
import app.event.DeviceEvents;
import app.event.EventType;
import app.event.KeyedValue;
import ble.BleController;
import com.coloros.findmyphone.R;
import telvidex.TelviDexManager;
import bluetooth.find.BluetoothFindUtils;
import find.log.LogUtil2;
import pelletia.BleAdvertiseManager;
import process.ProcessManager;

import com.coloros.findmyphone.api.interfaces.IFindAppLogicProvider;
import com.coloros.findmyphone.api.lost.StopBleAdvertiseType;
import com.coloros.galvetro.findeventdispatch.api.FindDeviceState;
import com.oplus.FindMyPhoneApplication;
import com.oplus.find.cloudconfig.FindCloudConfigBean;
import com.oplus.find.cloudconfig.FindCommonConfigStore;
import com.oplus.findmyphone.service.BaseService;

/**
 * Daemon service that keeps the bluetooth find logic running and receives messages through a Messenger.
 */
public class FindDaemonService extends BaseService implements Handler.Callback, DeviceStateListener, FindStateListener {

    private final static String TAG = "FindDaemonService";

    /**
     * Built in `onCreate`; until then `onBind` returns null.
     */
    public Messenger mMessenger;
    /**
     * Owns the looper for the Messenger handler and is quit in `onDestroy`.
     */
    public HandlerThread mHandlerThread;

    //Flag indicating whether ForegroundService has been started
    public static volatile boolean sStartForeground = false;

    /**
     * With `isForeground` true, Android requires the started service to call `startForeground`
     * promptly; the extra set below makes `onStartCommand` do that.
     */
    public static void startDaemonService(Context context, boolean isForeground) {
        LogUtil2.logDebug(TAG, "starDaemonService isForeground:" + isForeground);
        Intent intent = new Intent(context, FindDaemonService.class);
        intent.putExtra("key_is_foreground_service", isForeground);
        if (isForeground) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Stops the service unless tasks are running, lost mode is on or it runs in the foreground
     */
    public static void stopDaemonService(Context context, String event) {
        LogUtil2.logDebug(TAG, "stopFindDaemonService event:" + event + ", sStartForeground:" + sStartForeground);
        // Running tasks block the stop before any other condition is checked.
        if (ProcessManager.hasRunningTask(context)) {
            LogUtil2.logDebug(TAG, "hasRunningTasks no need stopFindDaemonService");
            return;
        }
        // The stop happens only when both conditions hold; for example, with `sStartForeground`
        // true the call falls through to the log line below and the service keeps running.
        if (!BluetoothFindUtils.isPelleTia() && !sStartForeground) {
            LogUtil2.logDebug(TAG, "stopForegroundService");
            context.stopService(new Intent(context, FindDaemonService.class));
            return;
        }
        LogUtil2.logDebug(TAG,
                "stopFindDaemonService not allow isPelleTia:" + BluetoothFindUtils.isPelleTia() + " sStartForeground:" + sStartForeground);
    }

    //Handles the messages sent to the service's Messenger
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Runs on `mHandlerThread`, because the handler behind `mMessenger` is bound to that
        // thread's looper.
        LogUtil2.logInfo(TAG, "receive msg.what:" + msg.what + " arg1:" + msg.arg1);
        StartupTraceHelper.getInstance().reportStartup("oaf",
                "finder receive message", "finder receive message");
        // Only what == 100 is forwarded to TelviDexManager; other codes are logged and ignored. Both
        // paths return false.
        if (msg.what == 100) {
            TelviDexManager.getInstance().processTelviDexMessage(msg);
            return false;
        }
        return false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil2.logInfo(TAG, "onBind~~~~");
        return null == mMessenger ? null : mMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil2.logInfo(TAG, "onCreate~~~~");
        // Messages from bound clients are handled on this dedicated thread instead of the main
        // thread.
        mHandlerThread = new HandlerThread("FindDaemonServiceMessenger");
        mHandlerThread.start();
        mMessenger = new Messenger(new Handler(mHandlerThread.getLooper(), this));

        //Initialize service
        Scheduler2.postBackground(this::resetDaemonState);
        // The same pair of objects is unregistered in `onDestroy`.
        EventDispatchRouter.registerListener(this, this);
    }

    /**
     * Loads the cloud configuration, registers the listener and resets the alarm flags
     */
    private void resetDaemonState() {
        // `updateConfig` also runs on every `onStartCommand`, so the configuration is loaded here
        // and again on each start.
        updateConfig();

        registerDaemonListener();

        // Both alarm flags are reset to false every time the service is created.
        BluetoothFindUtils.saveBatchReportAlarm(false);
        BluetoothFindUtils.saveClearLocationAlarm(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android may pass a null intent, for example when it restarts the service after the
        // process was killed; nothing is dispatched then.
        if (null == intent) {
            LogUtil2.logInfo(TAG, "onStartCommand: intent is null");
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        LogUtil2.logInfo(TAG, "onStartCommand action:" + action + " extra:" + extras);
        // The notification is posted before any other work so a foreground start meets Android's
        // deadline for calling `startForeground`.
        if (intent.getBooleanExtra("key_is_foreground_service", false)) {
            startForegroundNotification();
        }
        updateConfig();

        // An action with no registered event type is logged and ignored.
        EventType eventType = ActionRegistry.findByAction(action);
        if (eventType == null) {
            LogUtil2.logError(TAG, "onStartCommand action:" + action + " eventType is null");
            return super.onStartCommand(intent, flags, startId);
        }
        LogUtil2.logInfo(TAG, "onStartCommand eventType:" + eventType);
        // The whole intent travels with the event type, so handlers can read the action's extras.
        EventDispatchRouter.dispatch(this, new KeyedValue<>(eventType, intent), null);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil2.logInfo(TAG, "onDestroy");
        // Also clears `sStartForeground`, so a later `stopDaemonService` call is not blocked by a
        // flag left over from this instance.
        stopForegroundNotification("onDestroy");

        unregisterDaemonListener();

        // The state listener is removed before the controller is released.
        BleController.getInstance(this).release();
        TelviDexManager.getInstance().clearMessengers();

        //Clean up the CurrentPelleTia state,
        BleAdvertiseManager.setPelleTia(false);

        if (mHandlerThread != null) {
            // `quitSafely` lets messages already due in the queue finish before the thread stops.
            mHandlerThread.quitSafely();
        }
        EventDispatchRouter.unregisterListener(this, this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil2.logInfo(TAG, "onUnbind~~~~");
        return super.onUnbind(intent);
    }

    /**
     * Register this service as state listener of the ble controller
     */
    private void registerDaemonListener() {
        BleController.getInstance(this).registerStateListener(this);
    }

    private void unregisterDaemonListener() {
        BleController.getInstance(this).unregisterStateListener(this);
    }


    /**
     * Start foreground process
     */
    private void startForegroundNotification() {
        LogUtil2.logDebug(TAG, "startForeground ...");

        // Without an application instance no notification is posted and `sStartForeground` stays
        // false.
        Context context = FindMyPhoneApplication.getInstance();
        if (null == context) {
            LogUtil2.logWarn(TAG, "startForeground fail context is null");
            return;
        }
        String channelId = "find.findDaemonService.channel";
        // Creating a channel with an existing id does not add a second channel, so repeated
        // foreground starts reuse this one.
        NotificationChannel channel = new NotificationChannel(channelId, "ForegroundTask", NotificationManager.IMPORTANCE_NONE);
        channel.enableLights(false);
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
        Notification.Builder nb = new Notification.Builder(FindMyPhoneApplication.getInstance(), channelId);
        nb.setContentTitle(context.getString(R.string.statement_app_name))
                .setContentText(context.getString(2131951665))
                .setSmallIcon(2131231829)
                .setWhen(System.currentTimeMillis());

        Notification notification = nb.build();
        try {
            // The flag is set only after `startForeground` succeeds; if it throws, the flag stays
            // false.
            startForeground(1100, notification);
            sStartForeground = true;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "call startForeground error:" + e.getMessage());
        }
    }

    private void stopForegroundNotification(String stopReason) {
        LogUtil2.logDebug(TAG, "call stopForeground stopReason:" + stopReason);
        // The flag is cleared before the call, so even if `stopForeground` throws,
        // `stopDaemonService` is no longer blocked by it.
        sStartForeground = false;
        try {
            // `STOP_FOREGROUND_REMOVE` also removes the notification posted with id 1100.
            stopForeground(STOP_FOREGROUND_REMOVE);
        } catch (Exception e) {
            LogUtil2.logError(TAG, stopReason + " call stopForeground error:" + e.getMessage());
        }
    }

    /**
     * Stops the foreground state when the device leaves lost mode for the normal state
     *
     * @param oldState  Previous state
     * @param curState  Current state
     */
    @Override
    public void onStateChanged(FindDeviceState oldState, FindDeviceState curState) {
        LogUtil2.logInfo(TAG, "onFindDeviceStateChanged oldState:" + oldState + " curState:" + curState);
        // Only the change from lost to normal ends the foreground state; every other transition is
        // just logged.
        if (oldState == FindDeviceState.STATE_LOST && curState == FindDeviceState.STATE_NORMAL) {
            stopForegroundNotification("onFindDeviceStateChanged from lost mode to state normal");
        }
    }

    /**
     * On screen unlock stop advertising and leave the foreground state
     */
    @Override
    public void onUserPresent(Bundle extras) {
        LogUtil2.logInfo(TAG, "onUserPresent");

        // All controller activity is stopped first, then the unlock event is dispatched with a
        // false flag and the user-unlock reason string.
        BleController.getInstance(getApplicationContext()).getController().stopAll();
        IFindAppLogicProvider.FlagMessage message = new IFindAppLogicProvider.FlagMessage(false,
                StopBleAdvertiseType.USER_UNLOCK_SCREEN.toString());
        EventDispatchRouter.dispatch(this, new KeyedValue<>(DeviceEvents.unlockScreen, message), null);

        stopForegroundNotification("onUserPresent");
    }

    /**
     * Update cloud configuration
     */
    private void updateConfig() {
        // A null configuration leaves the controller settings and the check interval as they were.
        FindCloudConfigBean config = FindCommonConfigStore.getInstance().getFindConfig();
        if (config == null) {
            LogUtil2.logWarn(TAG, "updateConfig getFindConfig is null");
            return;
        }
        // The check time is given in minutes and stored in milliseconds; for example 5 becomes 5 ×
        // 60 × 1000 = 300000, and the long literals keep the product in long arithmetic.
        LogUtil2.logDebug(TAG, "updateConfig:" + config);
        //Hand the configuration over to the ble controller
        BleController.getInstance(this).updateConfig(config);
        //Save the process check interval in milliseconds
        BluetoothFindUtils.setCheckInterval(config.getFindProcessCheckTimeMin() * 60L * 1000L);
        BluetoothFindUtils.updateFindNetworkSwitchConfig(config);
    }

}
