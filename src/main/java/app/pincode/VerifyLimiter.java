/*
 * Keeps the remaining verification attempts and the allow and lock flags in static fields shared
 * across the process, and stores the time of the last failure in SharedPreferences. initRpmbState
 * loads the attempt count and support flag. recordFail2 spends an attempt, clears sHasCountdown
 * and saves the failure times. checkVerifyState3 turns these values into a display state.
 * startCountDown2 reads the saved times to run a countdown of up to 30.5 s in a TextView, then
 * restores the text and sets sHasCountdown. Locking through setLocked erases the saved failure
 * times.
 */
package app.pincode;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.screenunlock.ScreenUnlockInfo;
import find.log.LogUtil2;

public class VerifyLimiter {
    private static final String TAG = "VerifyLimiter";

    private static final int STATE_SHOW_COUNTDOWN = 1;
    private static final int STATE_SHOW_LOCKED = 2;
    private static final int STATE_SHOW_NORMAL = 0;

    /**
     * The default is locked until checkVerifyState3 or initRpmbState supplies real values.
     */
    public static int sVerifyState = STATE_SHOW_LOCKED;
    public static boolean sRpmbSupported = false;
    public static int sAvailableVerifyCount = 10;
    public static boolean sHasCountdown = true;
    public static int sCredentialType = 0;

    public static boolean setHasCountdown(boolean hasCountdown) {
        VerifyLimiter.sHasCountdown = hasCountdown;
        return VerifyLimiter.sHasCountdown;
    }

    public interface FinishCallback {
        void onFinish();
    }

    public static boolean sEnabled = true;
    public static boolean sLocked = false;

    public static CountDownTimer sCountDownTimer;

    /**
     * Returns 0 (normal), 1 (countdown) or 2 (locked). Without support the result is always 2.
     * With support, exactly 5 attempts left and no finished countdown gives 1; 0 or fewer attempts
     * gives 2 and clears the support flag, so later calls and canVerify stay locked until
     * initRpmbState runs again. For example, a failure that drops the count from 6 to 5 clears
     * sHasCountdown, so the next call gives 1, and after the countdown finishes the same count
     * gives 0.
     */
    public static int checkVerifyState3() {
        LogUtil2.logDebug(TAG,
                "checkVerifyState() sVerifyCount: " + sAvailableVerifyCount +
                        ", sHasCountdown: " + sHasCountdown);

        if (sRpmbSupported) {
            if (sAvailableVerifyCount == 5 && !sHasCountdown) {
                sVerifyState = STATE_SHOW_COUNTDOWN;
            } else if (sAvailableVerifyCount <= 0) {
                sVerifyState = STATE_SHOW_LOCKED;
                sRpmbSupported = false;
            } else {
                sVerifyState = STATE_SHOW_NORMAL;
            }
        } else {
            sVerifyState = STATE_SHOW_LOCKED;
        }
        return sVerifyState;
    }

    public static void clearFailRecord2(Context context) {
        LogUtil2.logDebug(TAG, "clearFailRecord()");
        // The same preferences file holds both failure timestamps read by getFailRealtime and
        // getFailSystemTime.
        SharedPreferences prefs = context.getSharedPreferences("BootReg_verify_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        // commit writes synchronously, so a read right after sees the cleared file.
        editor.commit();
    }

    public static long getFailRealtime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("BootReg_verify_sp",
                Context.MODE_PRIVATE);
        // A stored value of 0 means no failure has been recorded; startCountDown2 treats it that
        // way.
        return prefs.getLong("BootReg_verify_fail_realtime", 0);
    }

    public static long getFailSystemTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("BootReg_verify_sp",
                Context.MODE_PRIVATE);
        return prefs.getLong("BootReg_verify_fail_system_time", 0);
    }

    public static int getCredentialType() {
        return sCredentialType;
    }

    /**
     * 初始化信息
     */
    public static void initRpmbState(@NonNull ScreenUnlockInfo info) {
        try {
            // The count is parsed first, so a non-numeric retry count throws before the support
            // flag is read, and both old values are kept.
            sAvailableVerifyCount = Integer.parseInt(info.getRetryCount());
            sRpmbSupported = info.isOk();
            LogUtil2.logInfo(TAG, "initRPMBState() sAvailableVerifyCount: " + sAvailableVerifyCount +
                                ", sSupport: " + sRpmbSupported );
        } catch (Exception e) {
            LogUtil2.logError(TAG, "initRPMBState() e: " + e);
        }
    }

    /**
     * 检查是否可以进行验证
     */
    public static boolean canVerify() {
        return sRpmbSupported && sAvailableVerifyCount > 0 && sEnabled;
    }

    public static boolean isLocked() {
        return sLocked;
    }

    /**
     * 记录验证失败值
     */
    public static void recordFail2(Context context) {
        LogUtil2.logDebug(TAG, "recordFail()");
        // The count has no lower bound and can go negative; checkVerifyState3 treats any value of
        // 0 or less as locked.
        sAvailableVerifyCount--;
        sHasCountdown = false;
        // Both boot-relative and wall-clock times are saved, so the countdown can still be
        // measured after a reboot resets elapsedRealtime.
        saveFailRecord2(context);
    }

    public static void removeRecord2(Context context) {
        LogUtil2.logDebug(TAG, "removeRecord()");
        clearFailRecord2(context);
    }

    public static void saveFailRecord2(Context context) {
        LogUtil2.logDebug(TAG, "saveFailRecord()");
        SharedPreferences prefs = context.getSharedPreferences("BootReg_verify_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("BootReg_verify_fail_system_time", System.currentTimeMillis());
        editor.putLong("BootReg_verify_fail_realtime", SystemClock.elapsedRealtime());
        editor.commit();
    }

    /**
     * set rpmb credential type
     */
    public static void setCredentialType(int type) {
        sCredentialType = type;
        LogUtil2.logInfo(TAG, "setRpmbCredentialType() " + sCredentialType);
    }

    public static void setEnabled(boolean enabled) {
        VerifyLimiter.sEnabled = enabled;
    }

    public static void setLocked(Context context, boolean locked) {
        VerifyLimiter.sLocked = locked;
        if (locked) {
            // With the record cleared, a later startCountDown2 finds no failure time and calls its
            // callback at once.
            removeRecord2(context);
        }
    }

    /**
     * 开始倒计时
     */
    public static void startCountDown2(final TextView view, final FinishCallback callback) {
        LogUtil2.logDebug(TAG, "startCountDown()");
        // Only one timer exists at a time because it is held in a static field.
        cancelCountDown();//先取消之前的倒计时
        long realTime = SystemClock.elapsedRealtime();
        long lastRealTime = getFailRealtime(view.getContext());
        LogUtil2.logDebug(TAG, "startCountDown() realTime: " + realTime + ", lastRealTime: " + lastRealTime);
        // With no recorded failure there is nothing to wait for, so the callback runs at once and
        // no timer is created.
        if (lastRealTime <= 0) {
            LogUtil2.logDebug(TAG, "startCountDown() no record");
            callback.onFinish();
            return;
        }

        long systemTime;
        long lastSystemTime;
        // A realtime reading above the stored one, with less wall time since the failure than
        // the current uptime, means no reboot since the failure, so the monotonic clock measures
        // the gap.
        if (realTime > lastRealTime
                && System.currentTimeMillis() - getFailSystemTime(view.getContext()) < realTime) {
            systemTime = realTime;
            lastSystemTime = lastRealTime;
        } else {
            // only restart machine, realTime is reset
            systemTime = System.currentTimeMillis();
            lastSystemTime = getFailSystemTime(view.getContext());
            LogUtil2.logDebug(TAG, "startCountDown() systemTime: " + systemTime +
                            ", lastSystemTime: " + lastSystemTime);
        }

        // For example, a failure 10 s ago gives 30500 - 10000 = 20500 ms left. A stored time ahead
        // of the current one makes the gap negative, and the cap below keeps the wait at 30500 ms.
        long countDownTime = 30500 - (systemTime - lastSystemTime);
        if (countDownTime > 30500) {
            countDownTime = 30500;
        }
        LogUtil2.logDebug(TAG, "startCountDown() countDownTime: " + countDownTime);
        // Once the full window has passed, the callback runs at once without showing any countdown
        // text.
        if (countDownTime <= 0) {
            LogUtil2.logDebug(TAG, "startCountDown() countDownTime out");
            callback.onFinish();
            return;
        }

        // The label's text is captured before the first tick overwrites it, so onFinish can put it
        // back.
        final CharSequence originalText = view.getText();
        sCountDownTimer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil2.logDebug(TAG, "onTick() millisUntilFinished: " + millisUntilFinished);
                // count-down message string resource
                view.setText(view.getContext().getString(2131951716,
                        millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                LogUtil2.logDebug(TAG, "onFinish()");
                // The static field is cleared before the callback runs, so a cancelCountDown call
                // from inside the callback does nothing.
                sCountDownTimer = null;
                view.setText(originalText);
                callback.onFinish();
                // The flag is set after the callback, so a checkVerifyState3 call made inside the
                // callback still sees the countdown as unfinished.
                setHasCountdown(true);
            }
        };
        sCountDownTimer.start();
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so the label keeps its last countdown text and
     * the callback is not run.
     */
    public static void cancelCountDown() {
        if (sCountDownTimer != null) {
            sCountDownTimer.cancel();
            sCountDownTimer = null;
        }
    }

}
