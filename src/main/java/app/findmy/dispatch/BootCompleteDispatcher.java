/*
 * Runs post-boot work for the find feature. If the find switch reads off, nothing happens.
 * Otherwise it sets the boot location report, sets the periodic report when the lock-dead state is
 * enabled, and posts a check to the handler thread. That check registers with the instruction
 * client under source name "boot" only when the switch is on and the Secure setting
 * is_silent_reboot is not 1. With no network, it waits two minutes and then registers once,
 * whether or not the network is back.
 */
package app.findmy.dispatch;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.WorkerThread;

import com.coloros.findmyphone.findswitch.api.SwitchState;

import app.result.Result2;
import app.thread.HandlerThreadManager;
import app.util2.NetworkUtil;
import app.util2.SystemUtils;
import find.helper.AutoReportLocationHelper;
import find.instruction.FindInstructionClient;
import findswitch.api.FindSwitchApi;
import instruction.TargetNameHolder;
import find.log.LogUtil2;

public class BootCompleteDispatcher {

    private static final String TAG = "AndroidBootCompleteDispatcher";

    public static void onBootCompleted(Context context) {
        // If the result is neither off nor on, the location tasks are still set, but false is
        // passed to postBootState and no registration follows.
        Result2<SwitchState> result = FindSwitchApi.queryState(context);
        // 查找开关关闭，不处理
        if (FindSwitchApi.isOff(result)) {
            LogUtil2.logDebug(TAG, "onReceive FindStateProvider.isFindPhoneEnabled() = false");
            return;
        }
        // 设置开机自动定位任务
        AutoReportLocationHelper.setBootReportLocationTask(context);
        // 设置定时自动定位任务
        if (SystemUtils.isLockDeadStateEnabled(context)) {
            AutoReportLocationHelper.setAutoReportLocationTask(context);
        }
        // 异步执行
        postBootState(context, FindSwitchApi.isOn(result));
    }

    public static void postBootState(Context context, boolean isFindPhoneEnabled) {
        HandlerThreadManager.getInstance(context).post(() -> logBootState(context, isFindPhoneEnabled));
    }

    public static void logBootState(Context context, boolean isFindPhoneEnabled) {
        // A missing setting defaults to 0, so only a stored value of exactly 1 counts as a silent
        // reboot.
        boolean isSilentReboot = Settings.Secure.getInt(context.getContentResolver(), "is_silent_reboot", 0) == 1;
        LogUtil2.logDebug(TAG, "isSR = " + isSilentReboot);
        boolean canRequestServerAfterBoot = isFindPhoneEnabled && !isSilentReboot;
        LogUtil2.logDebug(TAG, "handleBootCompleted canRequestServerAfterBoot = "
                + canRequestServerAfterBoot + ",isFindPhoneEnabled = " + isFindPhoneEnabled);
        if (canRequestServerAfterBoot) {
            handleBootCompleted(context, true);
        }
    }

    public static void retryBootHandling(Context context) {
        handleBootCompleted(context, false);
    }

    @WorkerThread
    public static void handleBootCompleted(Context context, boolean isFirst) {
        boolean isNetworkConnected = NetworkUtil.isNetworkConnected(context);
        // Only the first attempt waits for the network. The retry passes isFirst false and
        // registers even if still offline, so each boot call delays at most once.
        if (!isNetworkConnected && isFirst) {
            LogUtil2.logWarn(TAG, "handleBootCompleted network unavailable, try again after 2 mins");
            final HandlerThreadManager instance = HandlerThreadManager.getInstance(context);
            Runnable runnable = () -> retryBootHandling(context);
            // 2 * 60 * 1000 = 120000 ms, which is two minutes.
            instance.postDelayed(runnable, 2 * 60 * 1000);
            return;
        }
        TargetNameHolder targetNameHolder = new TargetNameHolder();
        targetNameHolder.setSourceName("boot");
        FindInstructionClient.register(context, targetNameHolder);
    }
}
