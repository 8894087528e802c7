/*
 * Turns Bluetooth adapter state changes into trace reports and routed events. Switching off always
 * reports a trace and dispatches bluetoothSwitchOff with a false flag and the BLUETOOTH_SWITCH_OFF
 * stop type. Switching on always reports a trace, but it dispatches bluetoothSwitchOn, with a true
 * flag and the BLUETOOTH_SWITCH_ON start type, only when isPelleTia returns true. Both dispatches
 * pass null as the router's third argument.
 */
package app.findmy.dispatch;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.coloros.findmyphone.api.interfaces.IFindAppLogicProvider;
import com.coloros.findmyphone.api.lost.StartBleBroadcastType;
import com.coloros.findmyphone.api.lost.StopBleAdvertiseType;

import app.event.BleEvents;
import app.event.KeyedValue;
import app.eventdispatch.EventDispatchRouter;
import app.tracking2.FindEventLogger;
import bluetooth.find.BluetoothFindUtils;
import find.log.LogUtil2;
import trace.report.TraceReporter;

public class BluetoothStateDispatcher {

    private static final String TAG = "BlueStateChangedDispatcher";

    /**
     * state is a BluetoothAdapter state. Only STATE_OFF and STATE_ON act; the turning-on and
     * turning-off states are ignored.
     */
    public static void onBluetoothStateChanged(Context context, int state) {
        if (state != BluetoothAdapter.STATE_OFF) {
            if (state == BluetoothAdapter.STATE_ON) {
                onBluetoothSwitchOpened(context);
            }
        } else {
            onBluetoothSwitchClosed(context);
        }
    }
    //蓝牙关闭
    public static void onBluetoothSwitchClosed(Context context) {
        LogUtil2.logInfo(TAG, "=== bluetooth switch close");
        TraceReporter.reportTrace(FindEventLogger.buildBluetoothOff());
        // The message is the enum's toString, the same form BleBroadcastLogic compares, ignoring
        // case, against BLUETOOTH_SWITCH_OFF to decide whether to skip its reset.
        IFindAppLogicProvider.FlagMessage flagMessage = new IFindAppLogicProvider.FlagMessage(false, StopBleAdvertiseType.BLUETOOTH_SWITCH_OFF.toString());
        EventDispatchRouter.dispatch(context, new KeyedValue<>(BleEvents.bluetoothSwitchOff, flagMessage), null);
    }
    //蓝牙开启
    public static void onBluetoothSwitchOpened(Context context) {
        boolean isPelleTia = BluetoothFindUtils.isPelleTia();
        LogUtil2.logInfo(TAG, "=== bluetooth switch open isLost:" + isPelleTia);

        TraceReporter.reportTrace(FindEventLogger.buildBluetoothOn());
        // When this returns early, the Bluetooth-on trace has already been reported, but no event
        // is dispatched.
        if (!isPelleTia) {
            return;
        }
        IFindAppLogicProvider.FlagMessage flagMessage = new IFindAppLogicProvider.FlagMessage(true, StartBleBroadcastType.BLUETOOTH_SWITCH_ON.toString());
        EventDispatchRouter.dispatch(context, new KeyedValue<>(BleEvents.bluetoothSwitchOn, flagMessage), null);
    }

}
