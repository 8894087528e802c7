/*
 * Plays a looping ring with vibration and shows an overlay dialog, plus a high-importance
 * notification when the screen is locked. Each start command stops any current ring, then saves
 * and overrides stream volumes. It then starts sound, vibration, a 2-minute timeout and a receiver
 * for unlock, volume change, notification delete and shutdown. Stop paths lead to stopRinging,
 * which releases the player and vibrator, sends a RING response when a msgId was given, and
 * restores the saved volumes. Dialog dismissal calls stopSelf, so onDestroy runs stopRinging
 * again, and stop causes are reported as codes "1" to "6".
 */
package com.oplus.findmyphone.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.TrackEvents;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.oplus.common.statistics.EventReporter;
import find.log.LogUtil2;
import com.oplus.common.utils.PhoneUtil;
import com.oplus.findmyphone.ServiceLifecycleHelper;
import com.oplus.findmyphone.helper.ActivityUtils;
import com.oplus.findmyphone.helper.CommandUtil;
import com.oplus.findmyphone.helper.ServiceBinder;
import com.oplus.instruct.findphone.common.InstructionMessage;
import com.oplus.instruct.findphone.common.InstructionType;
import com.oplus.instruct.findphone.common.MessageType;

/**
 * Klaxon响铃服务
 **/
public final class KlaxonService extends BaseService {

    private static final String TAG = "KlaxonService";

    // 是否在响铃中
    private boolean isRinging = false;
    /**
     * Created for each ring in startRinging and set back to null whenever it is released, so null
     * means no live player.
     */
    private MediaPlayer mediaPlayer;
    // 找手机响铃提示框
    private AlertDialog ringDialog = null;
    // 是否注册停止响铃广播接收器
    private boolean receiverRegistered = false;
    // 振动器
    private Vibrator vibrator = null;
    /**
     * Message id of the RING instruction behind the current ring; -1 when the intent carried none,
     * in which case no stop response is sent.
     */
    private int msgId = -1;

    /**
     * Four 500 ms waveform segments that startVibration repeats from index 0 until cancelled.
     */
    private static final long[] vibrationPattern = new long[]{500, 500, 500, 500};
    /**
     * Built on the first vibration and reused for later rings.
     */
    private VibrationEffect vibrationEffect = null;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil2.d(TAG, "onCreate");
    }

    /**
     * The flag keeps registration to once per ring and lets unregisterStopReceiver skip the call
     * when nothing is registered, because unregistering an unregistered receiver throws
     * IllegalArgumentException.
     */
    private void registerStopReceiver(final Context context) {
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            // Same action as the delete intent built in showForceRingNotification, so clearing
            // that notification stops the ring.
            intentFilter.addAction("com.oplus.intent.action.DELETE_NOTIFICATION_STOP_FORCE_RING");
            intentFilter.addAction(Intent.ACTION_SHUTDOWN);
            context.registerReceiver(mStopSelfReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    private void unregisterStopReceiver(final Context context) {
        if (receiverRegistered) {
            context.unregisterReceiver(mStopSelfReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * 统计停止响铃上报事件
     */
    private final BroadcastReceiver mStopSelfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.d(TAG, "mStopSelfReceiver onReceive intent = " + intent);
            final String action = intent.getAction();
            if (action == null) {
                LogUtil2.d(TAG, "mStopSelfReceiver onReceive action is null ");
                return;
            }
            // Maps the action to the reported stop code: unlock "1", notification delete "2",
            // volume change "3", shutdown "5". Unlock and delete also remove the notification, and
            // every action in the filter ends in stopRinging.
            String from = "0";
            switch (action) {
                case Intent.ACTION_USER_PRESENT:
                    from = "1";
                    cancelForceRingNotification(context);
                    break;

                case "com.oplus.intent.action.DELETE_NOTIFICATION_STOP_FORCE_RING":
                    from = "2";
                    cancelForceRingNotification(context);
                    break;

                case "android.media.VOLUME_CHANGED_ACTION":
                    from = "3";
                    break;

                case Intent.ACTION_SHUTDOWN:
                    from = "5";
                    break;
                default:
                    break;
            }
            EventReporter.report(TrackEvents.ringStopped(from));
            stopRinging();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent arrives when the system restarts this START_STICKY service after killing
        // it; with nothing to ring for, the service stops.
        if (intent == null) {
            LogUtil2.info(TAG, "onStartCommand intent is null");
            stopSelf();
            return START_NOT_STICKY;
        }
        boolean isScreenLock = intent.getBooleanExtra("extra_is_screen_locked", false);
        int downChannel = intent.getIntExtra("instruction_down_channel", 0);
        // Stops any earlier ring first, so its volumes are restored and its response uses the old
        // msgId before the new intent overwrites it.
        stopRinging();
        msgId = intent.getIntExtra("msgId", -1);
        startRinging(isScreenLock, downChannel);
        // Asks the system to recreate the service if it is killed while ringing.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        stopRinging();
        cancelForceRingNotification(this);
        super.onDestroy();
    }

    private static final int TIMEOUT_MSG = 1000;
    /**
     * Handles the single timeout message by reporting code "6" and stopping the ring. startRinging
     * posts it 120 000 ms ahead and stopRinging removes it, so at most one is pending.
     */
    private final Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIMEOUT_MSG) {
                EventReporter.report(TrackEvents.ringStopped("6"));
                stopRinging();
            }
        }
    };
    private void startRinging(boolean isScreenLock, int downChannel) {
        // Stopping before saving means the save reads the restored levels, not the ring's
        // overrides, when a ring restarts.
        stopRinging();
        saveRingVolumeAndMode();
        String triggerReason;
        // Trigger code "1" marks a locked screen, which also gets the notification; "2" marks any
        // other start.
        if (isScreenLock) {
            //屏幕锁定时通知栏弹出响铃提醒
            showForceRingNotification(this);
            triggerReason = "1";
        } else {
            triggerReason = "2";
        }
        EventReporter.report(TrackEvents.ringStarted(triggerReason));

        showRingDialog(this);
        registerStopReceiver(this);
        mediaPlayer = MediaPlayer.create(this, R.raw.findphone_ring);
        // Returning true marks the error as handled; the player is released and cleared here so
        // stopRinging does not touch it again.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil2.error(TAG, "playFindPhoneRing Error occurred while playing audio.");
                mp.stop();
                mp.release();
                mediaPlayer = null;
                return true;
            }
        });
        try {
            // Looping keeps the sound going until stopRinging or the timeout. isRinging is set
            // only after start succeeds, so after a failure stopRinging skips the player and
            // vibration.
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
            //震动
            startVibration();
            isRinging = true;
        } catch (Exception e) {
            LogUtil2.warn(TAG, "playFindPhoneRing Using the fallback ringtone");
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // 2分钟响铃超时机制
        timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(TIMEOUT_MSG), 2 * 60000L);

    }

    /**
     * Overrides the streams for the ring: ring and alarm go to 0 and music goes to one below its
     * maximum (a maximum of 15 gives 14). The old levels are saved through PhoneUtil, and each
     * stream is set before its old value is saved, so a failed set leaves that stream's saved
     * value untouched.
     */
    private void saveRingVolumeAndMode() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int currentAlarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            int currentRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            int currentMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxMusicVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            LogUtil2.d(TAG, "saveCurrentRingVolumnAndMode current musicVolume:" + currentMusicVolume + " max musicVolume:" + maxMusicVolume);
            int ringVolume = 0;
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
                PhoneUtil.saveRingVolume(this, currentRingVolume);
            } catch (Exception e) {
                LogUtil2.error(TAG, "saveCurrentRingVolumnAndMode setStreamVolume STREAM_RING  e = " + e);
            }

            try {
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, ringVolume, 0);
                PhoneUtil.saveAlarmVolume(this, currentAlarmVolume);
            } catch (Exception e) {
                LogUtil2.error(TAG, "saveCurrentRingVolumnAndMode setStreamVolume STREAM_ALARM  e = " + e);
            }

            maxMusicVolume--;

            try {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxMusicVolume, 0);
                PhoneUtil.saveMusicVolume(this, currentMusicVolume);
            } catch (Exception e) {
                LogUtil2.error(TAG, "saveCurrentRingVolumnAndMode setStreamVolume STREAM_MUSIC  e = " + e);
            }
            // Requests transient focus with no listener; abandonAudioFocus(null) in
            // restoreRingVolumeAndMode gives it back.
            audioManager.requestAudioFocus(null, audioManager.STREAM_MUSIC, audioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            LogUtil2.error(TAG, "saveCurrentRingVolumnAndMode audioManager = null");
        }
    }

    /**
     * Writes back each saved level that is not -1, then clears all three saved values and gives up
     * audio focus.
     */
    private void restoreRingVolumeAndMode() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            LogUtil2.error(TAG, "restoreRingVolumnAndMode audioManager = null");
            return;
        }
        int volumeAlarm = PhoneUtil.getSavedAlarmVolume(this);
        int volumeMusic = PhoneUtil.getSavedMusicVolume(this);
        int volumeRing = PhoneUtil.getSavedRingVolume(this);
        if (-1 != volumeAlarm) {
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volumeAlarm, 0);
            } catch (Exception e) {
                LogUtil2.error(TAG, "restoreRingVolumnAndMode setStreamVolume STREAM_ALARM  e = " + e);
            }
        }
        if (-1 != volumeMusic) {
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeMusic, 0);
            } catch (Exception e) {
                LogUtil2.error(TAG, "restoreRingVolumnAndMode setStreamVolume STREAM_MUSIC  e = " + e);
            }
        }
        if (-1 != volumeRing) {
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_RING, volumeRing, 0);
            } catch (Exception e) {
                LogUtil2.error(TAG, "restoreRingVolumnAndMode setStreamVolume STREAM_RING  e = " + e);
            }
        }
        LogUtil2.d(TAG, "restoreRingVolumnAndMode current musicVolume:" + volumeMusic);
        PhoneUtil.clearSavedAlarmVolume(this);
        PhoneUtil.clearSavedMusicVolume(this);
        PhoneUtil.clearSavedRingVolume(this);
        audioManager.abandonAudioFocus(null);
    }

    /**
     * 停止响铃和振动
     */
    public void stopRinging() {
        // Unregisters the receiver, removes the timeout and restores volumes on every call. It
        // releases the player, cancels vibration and sends the response only while isRinging is
        // set, so repeated calls, such as from the receiver and then onDestroy, report at most
        // once.
        unregisterStopReceiver(this);
        if (isRinging) {
            isRinging = false;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            stopVibration();
            reportStopRingResponse();
        }
        timeoutHandler.removeMessages(TIMEOUT_MSG);
        restoreRingVolumeAndMode();
    }

    /**
     * Sends a RING response with code "2" for msgId. Any runnable still queued under the RING
     * token is removed first, so only the latest send stays queued.
     */
    private void reportStopRingResponse() {
        ServiceBinder serviceBinder = ServiceBinder.getInstance(this);
        if (null == serviceBinder) {
            LogUtil2.error(TAG, "reportStopRingResponse handlerThreadManager = null");
            return;
        }

        if (msgId == -1) {
            LogUtil2.e(TAG, "mMsgId=" + msgId);
        } else {
            final InstructionMessage instruction = CommandUtil.createInstruction(this, InstructionType.RING, msgId);
            String msgCode = String.valueOf(2);
            instruction.setCode(msgCode);
            Object token = serviceBinder.getToken(InstructionType.RING);
            serviceBinder.removeCallbacks(token);
            serviceBinder.postWithToken(new Runnable() {
                @Override
                public void run() {
                    CommandUtil.sendMessage(KlaxonService.this, instruction, MessageType.RESP, true,
                            2, false);
                }
            }, token);
        }
    }

    /**
     * 显示找手机响铃提示弹窗
     */
    private void showRingDialog(final Context context) {
        // The dialog is built once and reused; it is registered with ServiceLifecycleHelper each
        // time it is shown.
        if (ringDialog == null) {
            showFindPhoneRingDialog(context);
        }
        if (!ringDialog.isShowing()) {
            ringDialog.show();
            ServiceLifecycleHelper.registerDialog(ringDialog);
        }
    }

    /**
     * 显示全局弹窗提示框
     */
    private void showFindPhoneRingDialog(final Context context) {
        // The close button, key listener and dismiss listener all route to the handlers below;
        // dismissal is what stops the service.
        final AlertDialog dialog = new NearAlertDialog.Builder(context, R.style.ThemeServiceDialog)
                .a(R.string.find_device_ring_remind_text)
                .b(R.string.close, (dialog1, which) -> onCloseClick(dialog1, which))
                .a((dialog12, keyCode, event) -> onDialogKeyDown(context, dialog12, keyCode, event))
                .a((DialogInterface.OnDismissListener) dismissedDialog -> onDialogDismiss(context, dismissedDialog))
                .d(getResources().getColor(R.color.home_enter_client_bg))
                .create();
        ringDialog = dialog;
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // TYPE_APPLICATION_OVERLAY lets the dialog appear from a service, which has no activity
        // window; this window type needs the overlay permission.
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes == null) {
            return;
        }
        // Errors from the compat attribute calls are only logged, and the attributes are applied
        // either way.
        try {
            com.oplus.compat.i.a_2.a_3.b(attributes, com.oplus.compat.i.a_2.a_3.b);
            com.oplus.compat.i.a_2.a_3.a(attributes, com.oplus.compat.i.a_2.a_3.f);
        } catch (Exception e) {
            LogUtil2.e(TAG, "showFindPhoneRingDialog e: " + e);
        }
        window.setAttributes(attributes);
    }

    private void onCloseClick(DialogInterface dialog, int which) {
        stopRingFromDialog(dialog);
    }

    private boolean onDialogKeyDown(Context context, DialogInterface dialog, int keyCode, KeyEvent event) {
        return handleVolumeKey(context, dialog, keyCode);
    }

    private void onDialogDismiss(Context context, DialogInterface dialog) {
        onDialogDismissed(context, dialog);
    }


    /**
     * Reached from every dismissal, whether by the close button, the back key or a volume key;
     * stopSelf leads to onDestroy, which stops the ring.
     */
    private void onDialogDismissed(Context context, DialogInterface dialog) {
        LogUtil2.e(TAG, "stopSelf ,, onDismiss");
        dialog.dismiss();
        ServiceLifecycleHelper.unregisterDialog(context, ringDialog);
        stopSelf();
    }

    /**
     * 处理返回键和音量键
     */
    private boolean handleVolumeKey(Context context, DialogInterface dialog, int keyCode) {
        // Back dismisses the dialog, which stops the service through the dismiss listener. Volume
        // keys report code "3" only while sound is playing, then dismiss the dialog and stop the
        // service. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                    EventReporter.report(TrackEvents.ringStopped("3"));
                }
                if (ringDialog != null && ringDialog.isShowing()) {
                    LogUtil2.d(TAG, "dialog dismiss");
                    ringDialog.dismiss();
                    ServiceLifecycleHelper.unregisterDialog(context, ringDialog);
                }
                stopSelf();
                return true;
            }
            default:
                return false;
        }
    }

    private void stopRingFromDialog(DialogInterface dialog) {
        dialog.dismiss();
        // Reports code "4" only while sound is still playing; the stop itself follows from the
        // dismissal.
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            EventReporter.report(TrackEvents.ringStopped("4"));
        }
    }

    /**
     * 显示通知栏响铃提醒
     *
     * @param context 上下文
     */
    private void showForceRingNotification(Context context) {
        LogUtil2.d(TAG, "showForceRingNotification ");
        String channelId = "galvetro_id";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Cancels notification id 1 before reposting so only one ring notice exists;
        // cancelForceRingNotification uses the same id.
        notificationManager.cancel(1);
        Intent intent = new Intent("com.oplus.intent.action.DELETE_NOTIFICATION_STOP_FORCE_RING");
        intent.setPackage(context.getPackageName());
        // The delete intent fires when the user clears the notification and broadcasts the stop
        // action to this package's receiver.
        PendingIntent intent2 = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String appName = context.getString(com.oplus.epona.R.string.app_name);
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setContentTitle(appName)
                .setContentText(context.getString(R.string.find_device_ring_remind_text))
                .setWhen(System.currentTimeMillis())
                .setDeleteIntent(intent2)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_galvetro);
        // The channel is created before notify so the post has a channel; recreating an existing
        // channel id does not change its importance.
        notificationManager.createNotificationChannel(new NotificationChannel(channelId, appName, NotificationManager.IMPORTANCE_HIGH));
        notificationManager.notify(1, builder.build());
    }

    /**
     * 取消强制响铃常驻通知
     */
    private void cancelForceRingNotification(Context context) {
        LogUtil2.d(TAG, "cancelForceRingNotification ");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(1);
        }
    }

    /**
     * 开始震动
     */
    private void startVibration() {
        // Vibration starts only when ActivityUtils.shouldVibrate allows it; repeat index 0 loops
        // the waveform until stopVibration cancels it.
        if (ActivityUtils.shouldVibrate(this)) {
            if (vibrationEffect == null) {
                vibrationEffect = VibrationEffect.createWaveform(vibrationPattern, com.oplus.compat.d.c_2.k, 0);
            }
            if (vibrator == null) {
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (vibrator != null && vibrationEffect != null) {
                try {
                    // Errors from the compat vibrate call are only logged, so the ring continues
                    // without vibration.
                    com.oplus.compat.d.c_2.a(vibrator, vibrationEffect);
                } catch (Exception e) {
                    LogUtil2.d(TAG, "linerMotorVibrate e: " + e);
                }
            }
        }
    }

    /**
     * 停止震动
     */
    private void stopVibration() {
        // vibrator stays null if vibration never started, leaving nothing to cancel.
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
