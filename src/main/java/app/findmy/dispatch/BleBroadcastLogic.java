/*
 * Handles start and stop requests for BLE advertising, identified by a type string. Start passes
 * the type to the advertise manager and restarts advertising. Stop passes the type on as well,
 * then resets BLE state and the lost-service advertiser, unless the type is a Bluetooth switch-off
 * while isPelleTia is false.
 */
package app.findmy.dispatch;

import android.content.Context;

import com.coloros.findmyphone.api.lost.StopBleAdvertiseType;

import ble.BleController;
import bluetooth.find.BluetoothFindUtils;
import pelletia.BleAdvertiseManager;
import find.log.LogUtil2;

public class BleBroadcastLogic {

    private static final String TAG = "BleBroadcastActionLogic";

    public static void onBleAdvertiseStarted(Context context, String str) {
        LogUtil2.logDebug(TAG, "onStartStopBleAdvertise type:" + str);
        //  开始BLE广播
        BleAdvertiseManager.startBleAdvertise(str);
        BluetoothFindUtils.restartBleAdvertise(context);

    }

    public static void onBleAdvertiseStopped(Context context, String str) {
        boolean isPelleTia = BluetoothFindUtils.isPelleTia();
        LogUtil2.logDebug(TAG, "onStartStopBleAdvertise type:" + str + " isPelleTia:" + isPelleTia);
        //  停止BLE广播
        BleAdvertiseManager.stopBleAdvertise(str);

        // In that case only the manager is told to stop. The controller reset below runs for every
        // other type, or whenever isPelleTia is true.
        if (StopBleAdvertiseType.BLUETOOTH_SWITCH_OFF.toString().equalsIgnoreCase(str) && !isPelleTia) {
            return;
        }

        BluetoothFindUtils.resetBleState(context);
        BleController.getInstance(context).getLostService().resetAdvertise();
        BleController.getInstance(context).getLostService().stopAdvertise();
        BleController.getInstance(context).getAdvertiser().refresh();

    }
}
