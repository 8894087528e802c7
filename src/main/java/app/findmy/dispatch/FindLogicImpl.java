/*
 * Implements the find app logic provider, registered at router path /find_api/logic, by passing
 * each call to a helper: BLE controller services, location reporters, daemon service start and
 * stop, the boot and login dispatchers, and SIM handling. Most methods are a single call and keep
 * no state. The only field is the volatile stopServiceOnFinish flag, which setStopServiceOnFinish
 * writes and stopService reads. SIM changes are null-checked, then handled on the handler thread
 * after the find switch is confirmed not off.
 */
package app.findmy.dispatch;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.coloros.findmyphone.api.interfaces.IFindAppLogicProvider;
import com.coloros.findmyphone.api.lost.StopBleAdvertiseType;
import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.oplus.find.service.FindDaemonService;

import app.location.LastLocationHelper;
import app.location2.LocationReportManager;
import app.result.Result2;
import app.thread.HandlerThreadManager;
import app.util2.SystemUtils;
import ble.BleController;
import bluetooth.find.BluetoothFindUtils;
import find.helper.AutoReportLocationHelper;
import find.helper.FindSwitchMergeCheckHelper;
import find.helper.SnapshotReporter;
import galvetro.sim.SimChangeHelper;
import findswitch.api.FindSwitchApi;
import location.LocationProviderRouter;
import find.log.LogUtil2;

@Route(path = "/find_api/logic")
public class FindLogicImpl implements IFindAppLogicProvider {

    /**
     * volatile makes a value written on one thread visible to stopService on another. It starts
     * false, so stopService does nothing until the flag is set to true.
     */
    private volatile boolean stopServiceOnFinish;

    /**
     * Does nothing, since the other methods fetch their helpers on each call.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void startFindDevice(Context context) {

        LocationProviderRouter.initProvider(context);

        // The false flag with a stop-type name is the same flag and message form that
        // verifyLockScreen passes to startStopBleBroadcast.
        BluetoothFindUtils.startStopBleBroadcast(false, StopBleAdvertiseType.FIND_SWITCH_OFF.toString());
        AutoReportLocationHelper.cancelAutoReportLocationTask(context);
    }

    @Override
    public void stopFindDevice(Context context) {
        LocationReportManager.getInstance().onBatchReportLocTrigger();
    }

    @Override
    public void startPelleTia(Context context) {
        BleController.getInstance(context).getLostService().startPelleTia();
    }

    @Override
    public void stopPelleTia(Context context) {
        LocationReportManager.getInstance().onClearLocDataTrigger();
    }

    @Override
    public void setLostStatus(Context context, int bluetoothState) {
        // bluetoothState is forwarded as a BluetoothAdapter state, so only STATE_ON and STATE_OFF have any
        // effect.
        BluetoothStateDispatcher.onBluetoothStateChanged(context, bluetoothState);
    }

    //卡信息变化
    @Override
    public void checkLostStatus(Context context, CodeMessage codeMessage) {
        // A null message is logged and dropped before anything is posted, so handleSimInfo never
        // receives null.
        if (codeMessage == null) {
            LogUtil2.logError("FindLogicImpl", "simStateChange: simInfo is null");
            return;
        }
        LogUtil2.logDebug("SimStateChangedDispatcher", "dispatch =====");
        // Posted rather than run inline, so this returns before the switch query and SIM handling
        // run.
        HandlerThreadManager.getInstance(context).post(() -> handleSimInfo(context, codeMessage));
    }

    public static void handleSimInfo(Context context, CodeMessage codeMessage) {
        Result2<SwitchState> result = FindSwitchApi.queryState(context);
        // The switch state is queried on every call, and SIM changes are ignored while it reads
        // off.
        if (FindSwitchApi.isOff(result)) {
            return;
        }
        SimChangeHelper.onSimStateChanged2(context, codeMessage);
    }

    @Override
    public void startBleBroadcast(Context context) {
        AutoReportLocationHelper.checkAutoReportLocationTask(context);
    }

    @Override
    public void sendMessage(Context context, String event) {
        FindDaemonService.stopDaemonService(context, event);
    }

    @Override
    public void setFindSwitch(Context ctx, boolean isForeground) {
        FindDaemonService.startDaemonService(ctx, isForeground);
    }

    @Override
    public void syncFindState(Context context) {
        BleController.getInstance(context).getLostService().syncFindState();
    }

    @Override
    public void startAdvertise(Context context) {
        AutoReportLocationHelper.startReportLocation(context, 5);
    }

    @Override
    public void stopAdvertise(Context context) {
        // Runs the full boot-completed path: the switch check, the location tasks and, if
        // conditions hold, registration with the instruction client.
        BootCompleteDispatcher.onBootCompleted(context);
    }

    @Override
    public void resetFindState(Context context) {
        BluetoothFindUtils.restartBleAdvertise(context);
    }

    @Override
    public void cancelAlarm(Context context) {
        // Snapshot data is reported only after the user has unlocked; before that, the call
        // returns having done nothing.
        if (!SystemUtils.isUserUnlocked(context)) {
            return;
        }
        SnapshotReporter.reportSnapshotData(context);
    }

    @Override
    public void playAlarm(Context context) {
        // Goes through LoginDispatcher, so a call no more than 1000 ms after the previous one
        // skips the login trace.
        LoginDispatcher.onLogin(context);

    }

    @Override
    public void stopAlarm(Context context) {
        BleController.getInstance(context).getLostService().stopAlarm();
    }

    @Override
    public void startFindService(Context context) {
        // Sends the last location with argument 4, as shutdown does; clearLostData uses 3.
        LastLocationHelper.sendLastLocation(context, 4);
    }

    @Override
    public void verifyLockScreen(Context context, FlagMessage flagMessage) {
        // A null message is logged and ignored. Otherwise its flag and message go unchanged to
        // startStopBleBroadcast.
        if (flagMessage == null) {
            LogUtil2.logError("FindLogicImpl", "startStopBleBroadcast: bleOperate is null");
            return;
        }
        BluetoothFindUtils.startStopBleBroadcast(flagMessage.flag, flagMessage.message);
    }

    @Override
    public void setStopServiceOnFinish(Context context, boolean stopServiceOnFinish) {
        this.stopServiceOnFinish = stopServiceOnFinish;
    }

    @Override
    public void stopService(Context context, String reason) {
        // sendMessage stops the daemon every time, whereas this stops it only while
        // setStopServiceOnFinish has last set true.
        if (stopServiceOnFinish) {
            FindDaemonService.stopDaemonService(context, reason);
        }
    }

    @Override
    public void shutdown(Context context) {
        LastLocationHelper.sendLastLocation(context, 4);
    }

    @Override
    public void clearLostData(Context context) {
        LastLocationHelper.sendLastLocation(context, 3);
    }

    @Override
    public void notifyLostChange(Context context) {
        FindSwitchMergeCheckHelper.checkSwitchStatusAndCorrect(context);
    }


    @Override
    public void startLocationUpload(Context context) {
        BleController.getInstance(context).getLostService().startLocationUpload();

    }

    @Override
    public void openFindPage(Context context) {
        BleController.getInstance(context).getFindPageService().openFindPage();

    }

    @Override
    public void closeFindPage(Context context) {
        BleController.getInstance(context).getLostService().closeFindPage();

    }
}
