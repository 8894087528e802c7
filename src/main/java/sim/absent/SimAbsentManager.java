/*
 * Watches SIM presence and drives timed follow-ups through AlarmManager alarms, each keyed only by
 * its action string. onSimStateChanged cancels and re-arms either a 15-second insert-delay alarm,
 * when a card is present, or a one-minute countdown alarm, when none is. With the find-network
 * switch on, the keyguard locked and BluetoothFindUtils.isPelleTia() false, it also arms the
 * remain check. onSimAbsentAlarmTrigger then arms the long-exit alarm, dispatches a SIM-absent
 * event and notifies listeners, while onSimAbsentExitTrigger dispatches the matching long-exit
 * event. A separate path re-registers the phone number after a SIM change, retrying on an 8-minute
 * alarm or waiting on a network listener when offline.
 */
package sim.absent;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;

import app.event.DeviceEvents;
import app.event.KeyedValue;
import app.eventdispatch.EventDispatchRouter;
import app.galvetro.FindNetworkSettingCache;
import app.galvetro.request.UpdatePhoneNumberRequest;
import app.network.NetworkListener;
import app.prefs.KvUtil;
import app.util2.NetworkUtil;
import app.util2.SystemUtils;

import appid.AppIdProvider;

import bluetooth.find.BluetoothFindUtils;

import com.coloros.findmyphone.api.interfaces.IFindAppLogicProvider;
import com.coloros.findmyphone.api.lost.StartBleBroadcastType;
import com.coloros.findmyphone.api.lost.StopBleAdvertiseType;
import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchSceneType;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchType;
import com.oplus.FindMyPhoneApplication;
import com.oplus.common.utils.PhoneUtils;
import com.oplus.find.cloudconfig.FindCloudConfigBean;
import com.oplus.find.cloudconfig.FindCommonConfigStore;
import com.oplus.find.service.FindDaemonService;

import find.instruction.FindInstructionClient;
import find.log.LogUtil2;

import instruction.TargetNameHolder;

import pelletia.PelleTiaConfig;

import ble.BleController;

import dispatch.EventDispatcher;

import systemswitch.SystemSwitchRequest;

import sim.SimUtils;

import java.util.Map;

public class SimAbsentManager {
    /**
     * Fallback remain delay, used whenever the constructor or updateConfig receives zero or a
     * negative value.
     */
    public static final long DEFAULT_REMAIN_TIME_MILLI = PelleTiaConfig.scanIntervalMs;
    /**
     * Fallback long-exit delay, substituted the same way for non-positive values.
     */
    public static final long DEFAULT_LONG_EXIT_TIME_MILLI = PelleTiaConfig.expireDurationMs;
    public long mAbsentRemainTimeMill;
    /**
     * Delay in milliseconds from startAbsentLongExitCheck to the long-exit alarm.
     */
    public long mAbsentLongExitTimeMill;
    /**
     * Fixed at 60,000 ms (one minute) in the constructor; nothing else shown changes it.
     */
    public long mAbsentCountDownTime;
    /**
     * Set by startAbsentLongExitCheck and cleared by onSimAbsentExitTrigger; while true,
     * onSimStateChanged leaves the pending long-exit alarm in place.
     */
    public boolean mAbsentLongExitAlarmAlarmStart;
    public Context mContext;
    /**
     * notifyListeners walks this map by index and skips null values.
     */
    public ArrayMap<Object, SimAbsentListener> mListeners = new ArrayMap<>();

    /**
     * A pelleTiaScanTime of 0 or less falls back to the default, so mAbsentRemainTimeMill starts
     * positive.
     */
    public SimAbsentManager(Context context, long pelleTiaScanTime) {
        mAbsentRemainTimeMill = pelleTiaScanTime <= 0 ? DEFAULT_REMAIN_TIME_MILLI : pelleTiaScanTime;
        mContext = context;
        mAbsentLongExitTimeMill = DEFAULT_LONG_EXIT_TIME_MILLI;
        mAbsentCountDownTime = 60 * 1000;
    }

    /**
     * Reports absent when hasSimCard is false, or when both slot 0 and slot 1 report no card. For
     * example, with slot 0 empty and a card in slot 1, while hasSimCard is true, the result is
     * false.
     */
    public static boolean isCurSimAbsent(final Context context) {
        boolean noCard = !SystemUtils.hasSimCard(context);
        boolean noCard2 = !SystemUtils.hasSimCardAt(context, 0);
        boolean noCard3 = !SystemUtils.hasSimCardAt(context, 1);
        LogUtil2.logInfo("SimAbsentManager", "isCurSimAbsent " + noCard + " " + noCard2 + " " + noCard3);
        return (noCard) || (noCard2 && noCard3);
    }

    /**
     * Reads the PelleTia section of the cloud config and converts minutes to milliseconds, e.g. 5
     * minutes becomes 300,000 ms. A null config or section leaves the current values untouched.
     */
    public final void updateConfig() {
        FindCloudConfigBean config = FindCommonConfigStore.getInstance().getFindConfig();
        if (config == null) {
            LogUtil2.logWarn("SimAbsentManager", "updateConfig getFindConfig is null");
            return;
        }
        LogUtil2.logDebug("SimAbsentManager", "updateConfig:" + config.toString());
        FindCloudConfigBean.PelleTiaConfig pelleTiaConfig = config.getPelleTiaConfig();
        if (pelleTiaConfig != null) {
            // The 60L and 1000L literals make the multiplication long, so large minute counts do
            // not overflow int.
            updateConfig(pelleTiaConfig.getSimAbsentTimeMin() * 60L * 1000L,
                    pelleTiaConfig.getSimAbsentExitTimeMin() * 60L * 1000L);
        }
    }

    /**
     * Non-positive inputs reset a field to its default rather than keeping the old value. New
     * values only affect alarms armed afterwards; alarms already set keep their original trigger
     * time.
     */
    public final void updateConfig(long timeMill, long longExitTimeMill) {
        timeMill = timeMill <= 0 ? DEFAULT_REMAIN_TIME_MILLI : timeMill;
        if (timeMill != mAbsentRemainTimeMill) {
            mAbsentRemainTimeMill = timeMill;
            LogUtil2.logDebug("SimAbsentManager", "updateConfig mAbsentRemainTimeMill:" + mAbsentRemainTimeMill);
        }
        longExitTimeMill = longExitTimeMill <= 0 ? DEFAULT_LONG_EXIT_TIME_MILLI
                : longExitTimeMill;
        if (longExitTimeMill != mAbsentLongExitTimeMill) {
            mAbsentLongExitTimeMill = longExitTimeMill;
            LogUtil2.logDebug("SimAbsentManager", "updateConfig mAbsentLongExitTimeMill:" + mAbsentLongExitTimeMill);
        }
    }

    /**
     * Adds a one-shot listener: both callbacks remove it first, so whichever fires first ends the
     * wait. Connection registers the number with isSwitchLock true. Any state-change callback is
     * treated as no network and arms the 8-minute retry alarm.
     */
    public final void registerNetworkListener() {
        BleController.getInstance(mContext).addListener(new NetworkListener() {
            @Override
            public void onConnected() {
                LogUtil2.logInfo("SimAbsentManager", "NetworkStateListener onConnected and start register sms phone number");
                BleController.getInstance(mContext).removeListener(this);
                startRegisterSmsPhoneNumber(true);
                updatePhoneNumber();
            }

            @Override
            public void onStateChanged(Map<String, Object> map) {
                LogUtil2.logInfo("SimAbsentManager", "onDisconnected: no network");
                BleController.getInstance(mContext).removeListener(this);
                startSmsRegisterNetworkCheck();
            }
        });
    }

    /**
     * Cancels only the insert-delay and SMS retry alarms; the remain-check, countdown and
     * long-exit alarms stay pending.
     */
    public void stopDelayChecks() {
        stopInsertDelayCheck();
        stopSmsRegisterNetworkCheck();
    }

    /**
     * Uses the application instance from FindMyPhoneApplication rather than mContext, tagging the
     * request with the source name "updatePhoneNumber".
     */
    public final void updatePhoneNumber() {
        Application application = FindMyPhoneApplication.getInstance();
        TargetNameHolder nameHolder = new TargetNameHolder();
        nameHolder.setSourceName("updatePhoneNumber");
        FindInstructionClient.register(application, nameHolder);
    }

    /**
     * Request code 0 and no extras mean the action string alone tells alarms apart. Building the
     * same action again yields a matching PendingIntent, which is how each stop method cancels
     * what its start method set. FLAG_UPDATE_CURRENT reuses the existing intent instead of
     * creating a second one.
     */
    public final PendingIntent buildAlarmIntent(Context context, String action) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(action);
        return PendingIntent.getService(context, 0,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * info may be null, since startAbsentCheck and startAbsentCountdown pass null, so every
     * listener must accept a null Bundle.
     */
    public final void notifyListeners(Bundle info) {
        for (int index = 0; index < mListeners.size(); index++) {
            SimAbsentListener listener = mListeners.valueAt(index);
            if (listener != null) {
                listener.onSimAbsentStateChanged(info);
            }
        }
    }

    /**
     * Returns without any event if a card has come back or the find-network switch is off. The
     * long-exit alarm is armed before dispatch, so its deadline counts from this trigger.
     */
    public void onSimAbsentAlarmTrigger() {
        LogUtil2.logInfo("SimAbsentManager", "onSimAbsentAlmTrigger");
        if (!isCurSimAbsent(mContext)) {
            return;
        }
        if (!FindNetworkSettingCache.INSTANCE.getSettingSwitch(mContext)) {
            LogUtil2.logInfo("SimAbsentManager", "onSimAbsentAlmTrigger find network switch = false");
            return;
        }
        LogUtil2.logInfo("SimAbsentManager", "sim card has being absented remain " + mAbsentRemainTimeMill);
        startAbsentLongExitCheck();
        // The true flag and the SIM_ABSENT broadcast type name travel with simAbsentEvent to
        // EventDispatchRouter.
        IFindAppLogicProvider.FlagMessage flagMessage = new IFindAppLogicProvider.FlagMessage(true
                , StartBleBroadcastType.SIM_ABSENT.toString());
        KeyedValue event = new KeyedValue<>(DeviceEvents.simAbsentEvent, flagMessage);
        EventDispatchRouter.dispatch(mContext, event, null);
        Bundle info = new Bundle();
        // remainTime carries the configured remain delay in milliseconds, not a measured time
        // left.
        info.putLong("remainTime", mAbsentRemainTimeMill);
        notifyListeners(info);
    }

    public void onSimAbsentExitTrigger() {
        LogUtil2.logInfo("SimAbsentManager", "onSimAbsentExitTrigger");
        // Cleared before the SIM check, so the next onSimStateChanged may cancel long-exit alarms
        // again even when this call returns early.
        mAbsentLongExitAlarmAlarmStart = false;
        if (!isCurSimAbsent(mContext)) {
            return;
        }
        Bundle info = new Bundle();
        info.putBoolean("remainExit", true);
        // A false flag paired with a StopBleAdvertiseType name, the counterpart of the true flag
        // sent with simAbsentEvent.
        IFindAppLogicProvider.FlagMessage flagMessage = new IFindAppLogicProvider.FlagMessage(false,
                StopBleAdvertiseType.SIM_ABSENT_REMAIN_LONG_EXIT.toString());
        KeyedValue event = new KeyedValue<>(DeviceEvents.simAbsentLongExit, flagMessage);
        EventDispatchRouter.dispatch(mContext, event, null);
        notifyListeners(info);
    }

    /**
     * Order matters. Both the insert-delay and countdown alarms are cancelled first, so exactly
     * one of them is pending afterwards: insert-delay (15 s) if a card is present, countdown (60
     * s) if not. The remain check is always cancelled, and the long-exit alarm only when no
     * long-exit wait is running. For example, a SIM pulled on a locked screen with a 5-minute
     * remain delay gives a countdown at +60 s and a remain check at +5 min.
     */
    public void onSimStateChanged(int slotId, int simState) {
        boolean keyguardLocked = SystemUtils.isKeyguardLocked2(mContext);
        LogUtil2.logInfo("SimAbsentManager", "onSimStateChanged slotId:"
                + slotId + " state:" + simState + " isLockScreen:" + keyguardLocked);
        stopInsertDelayCheck();
        stopAbsentCountDown();
        if (!isCurSimAbsent(mContext)) {
            startInsertDelayCheck();
        } else {
            startAbsentCountdown();
        }
        stopAbsentCheck();
        if (!mAbsentLongExitAlarmAlarmStart) {
            stopAbsentLongExitCheck();
        }
        if (!FindNetworkSettingCache.INSTANCE.getSettingSwitch(mContext)) {
            LogUtil2.logInfo("SimAbsentManager", "isFinderEnable find network switch = false");
            return;
        }
        // The config is refreshed before startAbsentCheck so the new alarm uses the latest cloud
        // delay.
        if (isCurSimAbsent(mContext) && !BluetoothFindUtils.isPelleTia() && keyguardLocked) {
            updateConfig();
            startAbsentCheck();
            FindDaemonService.startDaemonService(mContext, true);
        } else if (!isCurSimAbsent(mContext)) {
            BluetoothFindUtils.isPelleTia();
        }
    }

    /**
     * Does nothing unless the card changed. Offline, it waits on the network listener and asks
     * EventDispatcher for the data switch under the SIM-change scene. Online, it registers at once
     * with isSwitchLock false.
     */
    public void registerSmsPhoneNumberDelay() {
        LogUtil2.logDebug("SimAbsentManager", "registerSmsPhoneNumberDelay");
        if (!PhoneUtils.isSimCardChanged()) {
            LogUtil2.logDebug("SimAbsentManager", "sim card no change, end end end");
            return;
        }
        LogUtil2.logDebug("SimAbsentManager", "sim card change, start register");
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            registerNetworkListener();
            SystemSwitchRequest systemSwitchRequest =
                    new SystemSwitchRequest(SystemSwitchType.DATA_NET,
                            SystemSwitchSceneType.DATA_NET_USER_SIM_CHANGE,
                            AppIdProvider.getAppId(0));
            EventDispatcher.requestSwitch(mContext, systemSwitchRequest, true);
        } else {
            startRegisterSmsPhoneNumber(false);
            updatePhoneNumber();
        }
    }

    public void reportAbsentSimCardChange() {
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            // key_report_absent_status_sim_card marks a report still owed: true when offline or
            // when the update fails, false when nothing changed or the update succeeded.
            KvUtil.putBoolean("key_report_absent_status_sim_card", true);
            LogUtil2.logDebug("SimAbsentManager", "reportAbsentSimCardChange no net");
            return;
        }
        if (!PhoneUtils.isSimCardChanged()) {
            KvUtil.putBoolean("key_report_absent_status_sim_card", false);
            LogUtil2.logDebug("SimAbsentManager", "sim card no change, end end end");
            return;
        }
        UpdatePhoneNumberRequest request = new UpdatePhoneNumberRequest();
        if (FindResult.isSuccess(request.updatePhoneNumber())) {
            // On success the countdown alarm is cancelled, and the SIM info for slots 0 and 1 is
            // saved under the two register keys.
            stopAbsentCountDown();
            PhoneUtils.saveString("key_sms_register_sim1",
                    SimUtils.getSimInfo(mContext, 0));
            PhoneUtils.saveString("key_sms_register_sim2",
                    SimUtils.getSimInfo(mContext, 1));
            KvUtil.putBoolean("key_report_absent_status_sim_card", false);
        } else {
            KvUtil.putBoolean("key_report_absent_status_sim_card", true);
        }
    }

    /**
     * Listeners get a null Bundle before the alarm is set. RTC_WAKEUP with setAndAllowWhileIdle
     * uses wall-clock time and can fire while the device idles. Setting an equal PendingIntent
     * replaces any earlier alarm for this action.
     */
    public void startAbsentCheck() {
        LogUtil2.logInfo("SimAbsentManager", "startAbsentCheck absentRemainTime:"
                + mAbsentRemainTimeMill);
        AlarmManager alm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent =
                buildAlarmIntent(mContext, "com.oplus.galvetro.action.SIM_ABSENT_REMAIN_CHECK");
        notifyListeners(null);
        alm.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + mAbsentRemainTimeMill, pendingIntent);
    }

    /**
     * Same pattern as startAbsentCheck, but with the fixed 60,000 ms delay and its own action, so
     * the two alarms are independent.
     */
    public void startAbsentCountdown() {
        LogUtil2.logInfo("SimAbsentManager", "startAbsentCountdown absentRemainTime:"
                + mAbsentCountDownTime);
        AlarmManager alm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent =
                buildAlarmIntent(mContext, "com.oplus.galvetro.action.SIM_ABSENT_COUNT_DOWN_TIMER");
        notifyListeners(null);
        alm.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + mAbsentCountDownTime, pendingIntent);
    }

    public final void startAbsentLongExitCheck() {
        LogUtil2.logInfo("SimAbsentManager", "startAbsentLongExitCheck absentLongExitTime:"
                + mAbsentLongExitTimeMill);
        // The flag is set before arming, so onSimStateChanged will not cancel this alarm.
        mAbsentLongExitAlarmAlarmStart = true;
        AlarmManager alm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent =
                buildAlarmIntent(mContext, "com.oplus.galvetro.action.SIM_ABSENT_REMAIN_EXIT");
        // The explicit cancel before set guarantees one pending long-exit alarm, restarting its
        // full delay.
        alm.cancel(pendingIntent);
        alm.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + mAbsentLongExitTimeMill, pendingIntent);
    }

    public final void startInsertDelayCheck() {
        LogUtil2.logInfo("SimAbsentManager", "startInsertDelayCheck");
        AlarmManager alm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = buildAlarmIntent(mContext, "com.oplus.galvetro.action.SIM_STATE_CHANGE_DELAY");
        alm.cancel(pendingIntent);
        // 15 * 1000 gives a 15,000 ms delay after a card appears.
        alm.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 15 * 1000, pendingIntent);
    }

    /**
     * isSwitchLock is only logged here. Success cancels the retry and countdown alarms, saves slot
     * info and clears the pending-report flag. Failure arms the 8-minute retry.
     */
    public void startRegisterSmsPhoneNumber(boolean isSwitchLock) {
        LogUtil2.logDebug("SimAbsentManager", "startRegisterSmsPhoneNumber enableSwitch:"
                + isSwitchLock);
        if (!PhoneUtils.isSimCardChanged()) {
            LogUtil2.logDebug("SimAbsentManager", "sim card no change, end end end");
            return;
        }
        UpdatePhoneNumberRequest request = new UpdatePhoneNumberRequest();
        if (FindResult.isSuccess(request.updatePhoneNumber())) {
            LogUtil2.logDebug("SimAbsentManager", "refresh sp key: KEY_SMS_REGISTER_SIM1,"
                    + "KEY_SMS_REGISTER_SIM2");
            stopSmsRegisterNetworkCheck();
            PhoneUtils.saveString("key_sms_register_sim1",
                    SimUtils.getSimInfo(mContext, 0));
            PhoneUtils.saveString("key_sms_register_sim2",
                    SimUtils.getSimInfo(mContext, 1));
            stopAbsentCountDown();
            KvUtil.putBoolean("key_report_absent_status_sim_card", false);
        } else {
            startSmsRegisterNetworkCheck();
        }
    }

    public final void startSmsRegisterNetworkCheck() {
        LogUtil2.logInfo("SimAbsentManager", "startSmsRegisterNetworkCheck");
        AlarmManager alm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = buildAlarmIntent(mContext, "com.oplus.galvetro.action.ACTION_SIM_CHANGE_STATE");
        alm.cancel(pendingIntent);
        // 8 * 60 * 1000L gives 480,000 ms; the cancel above restarts the delay if a retry was
        // already pending.
        alm.setAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 8 * 60 * 1000L,
                pendingIntent);
    }

    /**
     * Cancelling a PendingIntent with no alarm pending has no effect, so every stop method is safe
     * to call repeatedly.
     */
    public void stopAbsentCheck() {
        LogUtil2.logInfo("SimAbsentManager", "stopAbsentCheck");
        AlarmManager alm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = buildAlarmIntent(mContext
                , "com.oplus.galvetro.action.SIM_ABSENT_REMAIN_CHECK");
        alm.cancel(pendingIntent);
    }

    /**
     * Also called after a successful phone-number update, so no countdown alarm fires after
     * registration succeeds.
     */
    public void stopAbsentCountDown() {
        LogUtil2.logInfo("SimAbsentManager", "stopAbsentCountDown");
        AlarmManager alm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = buildAlarmIntent(mContext,
                "com.oplus.galvetro.action.SIM_ABSENT_COUNT_DOWN_TIMER");
        alm.cancel(pendingIntent);
    }

    public void stopAbsentLongExitCheck() {
        LogUtil2.logInfo("SimAbsentManager", "stopAbsentLongExitCheck");
        AlarmManager alm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = buildAlarmIntent(mContext, "com.oplus.galvetro.action.SIM_ABSENT_REMAIN_EXIT");
        alm.cancel(pendingIntent);
    }

    public void stopInsertDelayCheck() {
        LogUtil2.logInfo("SimAbsentManager", "stopInsertDelayCheck");
        AlarmManager alm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = buildAlarmIntent(mContext, "com.oplus.galvetro.action.SIM_STATE_CHANGE_DELAY");
        alm.cancel(pendingIntent);
    }

    /**
     * Shares the ACTION_SIM_CHANGE_STATE action with startSmsRegisterNetworkCheck, which is what
     * lets it cancel that retry.
     */
    public void stopSmsRegisterNetworkCheck() {
        LogUtil2.logInfo("SimAbsentManager", "stopSmsRegisterNetworkCheck");
        AlarmManager alm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = buildAlarmIntent(mContext, "com.oplus.galvetro.action.ACTION_SIM_CHANGE_STATE");
        alm.cancel(pendingIntent);
    }

    /**
     * Routes through registerSmsPhoneNumberDelay, so the changed-card and network checks still
     * apply.
     */
    public void triggerRegisterSmsNoNetwork() {
        LogUtil2.logInfo("SimAbsentManager", "triggerRegisterSmsNoNetwork");
        registerSmsPhoneNumberDelay();
    }
}
