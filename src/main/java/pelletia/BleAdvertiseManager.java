/*
 * Starts and stops lost mode, in which the device keeps a BLE advertisement going, and records
 * that state both in memory and through BluetoothFindUtils. startBleAdvertise checks the persisted
 * state and builds one shared lost-thing object on first use. It then turns the state on and
 * either calls pelleTia(true) at once or, with Bluetooth off, keeps the event and asks for the
 * switch to be opened. stopBleAdvertise stops the BLE session, reports how long lost mode lasted
 * and turns the state off. Failures reported back through the hooker set the state to the opposite
 * value.
 */
package pelletia;

import android.content.Context;

import com.coloros.findmyphone.api.lost.StartBleBroadcastType;
import com.heytap.finding.ownercore.lost.ILostHooker;
import com.heytap.finding.ownercore.lost.ILostThing;
import com.heytap.finding.ownercore.lost.LostManager;
import com.oplus.FindMyPhoneApplication;

import java.util.concurrent.atomic.AtomicBoolean;

import app.tracking2.BleAdvertiseLogs;
import app.tracking2.FindEventLogger;
import app.util2.DateUtils;
import app.util2.FindFeatureSwitch;
import app.util2.ToastUtil;
import ble.BleController;
import bluetooth.find.BluetoothFindUtils;
import find.log.LogUtil2;
import fenbenia.PelleTiaRepository;
import trace.report.TraceReporter;

/**
 * Static holder for lost-mode BLE advertising. The in-memory pelleTiaFlag and the state persisted
 * through BluetoothFindUtils.savePelleTia are always changed together.
 */
public class BleAdvertiseManager {
    private static final String TAG = "BleAdvertiseManager";
    /**
     * Created lazily by whichever of startBleAdvertise or stopBleAdvertise runs first, so the
     * hooker from that first call stays wired in for every later call.
     */
    public static ILostThing lostThing;

    /**
     * 丢失模式标志
     */
    public static AtomicBoolean pelleTiaFlag = new AtomicBoolean(false);

    /**
     * Event that asked for lost mode while Bluetooth was off; a later BLUETOOTH_SWITCH_ON call
     * reuses it as the trace event when it completes the entry.
     */
    public static String lastEvent = "";

    /**
     * Marker value: stopBleAdvertise stores it as the enter-lost time, and a stored time equal to
     * it means no exit duration is reported.
     */
    public static long statisticTime = -1l;

    public static void notifyUser(Context context, String message) {
        showNotification(context, message);
    }

    public static AtomicBoolean getPelleTiaFlag() {
        return pelleTiaFlag;
    }

    public static ILostThing getLostThing2() {
        return lostThing;
    }

    public static boolean isPelleTia() {
        return pelleTiaFlag.get();
    }

    public static void setPelleTia(boolean isPelleTia) {
        pelleTiaFlag.set(isPelleTia);
    }

    /**
     * Toasts only when FindFeatureSwitch.isIfindUrlServer() is false; otherwise the message is
     * dropped.
     */
    public static void showNotification(Context context, String message) {
        if (!FindFeatureSwitch.isIfindUrlServer()) {
            ToastUtil.showLongToast(context, message);
        }
    }

    public static void startBleAdvertise(String event) {
        long startTime = System.currentTimeMillis();
        Context context = FindMyPhoneApplication.getAppContext();
        boolean isPelleTia = BluetoothFindUtils.isPelleTia();
        LogUtil2.logDebug(TAG, "startBleAdvertise isPelleTia:" + isPelleTia + " event:" + event
                + " bleSwitchStatus:" + BluetoothFindUtils.isBluetoothEnabled() + " lastEvent:" + lastEvent);
        // The guard reads the persisted state, not pelleTiaFlag. BLUETOOTH_SWITCH_ON gets past it
        // even when lost mode is on, because the Bluetooth-off path below leaves the state on
        // without having started advertising.
        if (isPelleTia && !StartBleBroadcastType.BLUETOOTH_SWITCH_ON.toString().equals(event)) {
            LogUtil2.logDebug(TAG, "startBleAdvertise is already in lost mode");
            return;
        }

        // The switch-on continuation gets no request trace, since the original event was traced
        // when it first arrived.
        if (!StartBleBroadcastType.BLUETOOTH_SWITCH_ON.toString().equals(event)) {
            TraceReporter.reportTrace(FindEventLogger.buildAccessoryAdvertiseReq(event));
        }

        if (lostThing == null) {
            PelleTiaRepository repository = new PelleTiaRepository();
            ILostHooker lostHooker = new ILostHooker() {
                @Override
                public void triggerException(int errCode) {
                    // The start hooker undoes the entry: it shows the exit message, turns the flag
                    // and persisted state off and sends pelleTia(false).
                    String err = "start ble advertise failed, errCode:" + errCode;
                    LogUtil2.logError(TAG, err);
                    TraceReporter.reportTrace(BleAdvertiseLogs.buildStartBleAdvertiseFail("", err));
                    notifyUser(context,"退出丢失模式");
                    getPelleTiaFlag().set(false);
                    BluetoothFindUtils.savePelleTia(false);
                    getLostThing2().pelleTia(false);
                }

                @Override
                public void updateAdvMeta(String metaData) {
                }
            };
            lostThing = LostManager.getInstance(context).getLostThing(repository, lostHooker);
        }
        // State is set before the Bluetooth check so a failed switch-open below can roll it back,
        // and a successful one leaves it on for the switch-on call.
        getPelleTiaFlag().set(true);
        BluetoothFindUtils.savePelleTia(true);
        boolean bleSwitchStatus = BluetoothFindUtils.isBluetoothEnabled();
        if (bleSwitchStatus) {
            showNotification(context, "进入丢失模式");
            BluetoothFindUtils.saveEnterLostTime(startTime);
            // Example: a request with event E arrives while Bluetooth is off, so lastEvent becomes
            // E; the following BLUETOOTH_SWITCH_ON call traces the entry with E instead of the
            // switch-on type.
            String stastEvent = StartBleBroadcastType.BLUETOOTH_SWITCH_ON.toString().equals(event) ? lastEvent : event;
            TraceReporter.reportTrace(FindEventLogger.buildEnterPelleTia(DateUtils.formatDateTime(startTime), stastEvent));
            lostThing.pelleTia(true);
        } else {
            // lostThing.pelleTia(true) is not called on this path; only the event is kept and the
            // switch is opened.
            lastEvent = event;
            boolean success = BluetoothFindUtils.openBluetoothSwitch(context);
            LogUtil2.logDebug(TAG, "startBleAdvertise open ble switch:" + success);
            // On failure only the state is reverted; lastEvent keeps the event.
            if (!success) {
                TraceReporter.reportTrace(BleAdvertiseLogs.buildStartBleAdvertiseFail("", "open ble switch failed"));
                BluetoothFindUtils.savePelleTia(false);
                pelleTiaFlag.set(false);
            }
        }
    }

    public static void stopBleAdvertise(String type) {
        Context context = FindMyPhoneApplication.getAppContext();
        boolean isPelleTia = BluetoothFindUtils.isPelleTia();
        LogUtil2.logInfo(TAG, "StopBleAdvertiseAction type:" + type + " isPelleTia:" + isPelleTia);
        // There is nothing to stop unless the persisted state says lost mode is on.
        if (!isPelleTia) return;
        BleController.getInstance(context).getSession().stop();
        long stopTime = System.currentTimeMillis();
        // Example: entering at 1,000 ms and stopping at 61,000 ms gives a delta of "60000".
        long delta = stopTime - BluetoothFindUtils.getEnterLostTime();
        // Skipped when the stored enter time still equals the marker written by an earlier stop,
        // as when the entry went through the Bluetooth-off path and never saved a time.
        if (BluetoothFindUtils.getEnterLostTime() != statisticTime) {
            LogUtil2.logDebug(TAG, "stopBleAdvertise report exitPelleTia statistic");
            TraceReporter.reportTrace(FindEventLogger.buildExitPelleTia(DateUtils.formatDateTime(stopTime), type, String.valueOf(delta)));
        }

        if (lostThing == null) {
            PelleTiaRepository repository = new PelleTiaRepository();
            ILostHooker lostHooker = new ILostHooker() {
                @Override
                public void triggerException(int errCode) {
                    // The stop hooker turns lost mode back on in both the flag and the persisted
                    // state; unlike the start hooker it sends no pelleTia call.
                    String err = "stop ble advertise failed, errCode:" + errCode;
                    LogUtil2.logError(TAG, err);
                    TraceReporter.reportTrace(BleAdvertiseLogs.buildStopBleAdvertiseFail("", err));
                    notifyUser(context,"进入丢失模式");
                    getPelleTiaFlag().set(true);
                    BluetoothFindUtils.savePelleTia(true);
                }

                @Override
                public void updateAdvMeta(String metaData) {

                }
            };
            lostThing = LostManager.getInstance(context).getLostThing(repository, lostHooker);
        }
        showNotification(context, "退出丢失模式");
        pelleTiaFlag.set(false);
        BluetoothFindUtils.savePelleTia(false);
        // Resets the enter time to the marker so the exit duration is reported once per recorded
        // entry.
        BluetoothFindUtils.saveEnterLostTime(statisticTime);
        lostThing.pelleTia(false);
    }

}
