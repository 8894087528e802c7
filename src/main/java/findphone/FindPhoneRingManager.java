/*
 * A single instance rings the phone. handleRingMessage first ends any ring already going, then
 * raises the alarm stream to its maximum, registers a receiver for unlock, shutdown and the stop
 * action, starts the looping sound and vibration, and posts the timeout on the main looper. The
 * receiver, the timeout and outside callers all end in stopRing, which undoes those steps and puts
 * back the saved alarm volume. Every method that touches the state is synchronized on the
 * instance, so main-thread callbacks and callers on any other thread see the same state.
 */
package findphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;

import java.util.Map;

import app.util2.AppUtils;
import find.log.LogUtil2;

/**
 * Rings the phone for a remote RING instruction: the alarm sound at full alarm volume, looping,
 * with vibration, until the user unlocks the phone, a stop is asked for, or two minutes pass; the
 * alarm volume is given back afterwards.
 */
public final class FindPhoneRingManager {

    private static final String TAG = "FindPhoneRingManager";

    /**
     * 2 × 60000 gives 120000 ms. The runnable posted with this delay calls stopRing("timeout").
     */
    public static final long RING_TIMEOUT_MILLIS = 2 * 60000L;
    public static final String ACTION_STOP_RING = "com.oplus.intent.action.DELETE_NOTIFICATION_STOP_FORCE_RING";

    /**
     * Waveform timings alternate off and on, starting with off: 500 ms still, 500 ms buzz, twice,
     * then startVibration repeats the pattern from index 0.
     */
    private static final long[] VIBRATION_PATTERN = new long[]{500, 500, 500, 500};

    private static final FindPhoneRingManager INSTANCE = new FindPhoneRingManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one field so that removeCallbacks in stopRing can find and drop the pending post.
     */
    private final Runnable timeout = () -> stopRing("timeout");

    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    private boolean ringing;
    private boolean receiverRegistered;
    /**
     * -1 means no volume is saved, so restoreAlarmVolume leaves the stream alone, as when
     * AudioManager was missing at the start.
     */
    private int savedAlarmVolume = -1;
    /**
     * Used only in log lines, to tie a stop to the instruction that started the ring.
     */
    private Object lastMsgId;

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlock (USER_PRESENT), shutdown and ACTION_STOP_RING all end the ring, and the
            // intent's action becomes the logged reason.
            stopRing(intent == null ? "unknown" : intent.getAction());
        }
    };

    private FindPhoneRingManager() {
    }

    public static FindPhoneRingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts ringing for an instruction (extras: extra_is_screen_locked, push_trackId, msid).
     */
    public synchronized void handleRingMessage(Map<String, Object> extras) {
        Context context = AppUtils.getAppContext();
        // Set before the restart below, so even that stop's log line carries the new msid.
        lastMsgId = extras == null ? null : extras.get("msid");
        LogUtil2.logInfo(TAG, "handleRingMessage msgId=" + lastMsgId + ", extras=" + extras);
        // Ends a ring still going, so the receiver is not registered twice. It also means the
        // saved volume is the user's, not the maximum set by the previous ring.
        stopRing("restart");
        raiseAlarmVolume(context);
        registerStopReceiver(context);
        startSound(context);
        startVibration(context);
        ringing = true;
        handler.postDelayed(timeout, RING_TIMEOUT_MILLIS);
    }

    public synchronized boolean isRinging() {
        return ringing;
    }

    /**
     * Stops the ring and gives back the alarm volume.
     */
    public synchronized void stopRing(String reason) {
        // Nothing to undo when not ringing, so a late timeout, broadcast or restart does nothing.
        if (!ringing) {
            return;
        }
        LogUtil2.logInfo(TAG, "stopRing reason=" + reason + ", msgId=" + lastMsgId);
        handler.removeCallbacks(timeout);
        if (mediaPlayer != null) {
            // stop throws IllegalStateException in states that don't allow it. The player is
            // released either way.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                LogUtil2.logWarn(TAG, "stopRing player e:" + e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        Context context = AppUtils.getAppContext();
        restoreAlarmVolume(context);
        // Unregistering a receiver that isn't registered throws IllegalArgumentException, so the
        // flag guards the call.
        if (receiverRegistered) {
            context.unregisterReceiver(stopReceiver);
            receiverRegistered = false;
        }
        ringing = false;
    }

    private void startSound(Context context) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            // Plays the default alarm sound. prepare is synchronous, and a failure there lands in
            // the catch.
            player.setDataSource(context, Settings.System.DEFAULT_ALARM_ALERT_URI);
            player.setLooping(true);
            player.prepare();
            player.start();
            // Kept only after start succeeds, so stopRing never sees a player that failed to
            // start.
            mediaPlayer = player;
        } catch (Exception e) {
            // A phone without an alarm sound still vibrates.
            LogUtil2.logError(TAG, "startSound e:" + e);
            player.release();
        }
    }

    private void startVibration(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null && v.hasVibrator()) {
            // A repeat index of 0 loops the waveform until stopRing cancels it.
            v.vibrate(VibrationEffect.createWaveform(VIBRATION_PATTERN, 0));
            vibrator = v;
        }
    }

    private void raiseAlarmVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        // Saves the current level, for example 3 of 7, then sets 7. Flag 0 shows no volume panel.
        savedAlarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
    }

    private void restoreAlarmVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && savedAlarmVolume >= 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, savedAlarmVolume, 0);
        }
        // Reset so that a later restore without a new save does nothing.
        savedAlarmVolume = -1;
    }

    private void registerStopReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(ACTION_STOP_RING);
        // Not exported, so other apps can't send the stop action, while system broadcasts such as
        // unlock still arrive.
        context.registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        receiverRegistered = true;
    }
}
