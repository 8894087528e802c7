/*
 * Declares the Bluetooth event types, all in the ble group.
 */
package app.event;

public class BleEvents {
    // 蓝牙事件
    public static final EventType bleStateChanged = new EventType("ble", "ble_state_changed");
    /**
     * Its second argument is a full action string, and ActionRegistry maps that same string back
     * to this constant.
     */
    public static final EventType checkBleAdvertiseState = new EventType("ble", "com.oplus.galvetro.action.CHECK_BLE_ADVERTISE_STATE");
    public static final EventType bluetoothSwitchOff = new EventType("ble", "bluetooth_switch_off");
    public static final EventType bluetoothSwitchOn = new EventType("ble", "bluetooth_switch_on");
    public static final EventType checkSwitchMergeStatus = new EventType("ble", "com.oplus.galvetro.ACTION_CHECK_SWITCH_MERGE_STATUS");
}
