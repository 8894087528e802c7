/*
 * Declares the find-switch event types, all in the switch group.
 */
package app.event;

public class SwitchEvents {
    // 寻找开关事件
    public static final EventType switchOpen = new EventType("switch", "switch_open");
    public static final EventType switchClose = new EventType("switch", "switch_close");

    public static final EventType revSwitchClose = new EventType("switch", "rev_switch_close");


    /**
     * The only constant here with a full action string, and the one ActionRegistry maps from this
     * class.
     */
    public static final EventType checkSwitchCalibrate = new EventType("switch", "com.coloros.galvetro.action.CHECK_SWITCH_CALIBRATE");
    public static final EventType bleFindSwitchOff = new EventType("switch", "ble_find_switch_off");
}
