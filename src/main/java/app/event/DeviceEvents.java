/*
 * Declares device event types, all in the device group, for lock screen, boot, battery, power,
 * network and SIM. Each constant whose second argument is a full action string is also registered
 * in ActionRegistry under that exact string. Looking that action up therefore returns the same
 * instance.
 */
package app.event;

public class DeviceEvents {
    // 手机相关事件
    public static final EventType wrongLockScreenPwd = new EventType("device", "device_wrong_lock_screen_pwd");
    public static final EventType unlockScreen = new EventType("device", "device_unlock_screen");
    public static final EventType androidBoot = new EventType("device", "device_android_boot");
    public static final EventType oplusBoot = new EventType("device", "device_oplus_boot");
    public static final EventType batteryLow = new EventType("device", "device_battery_low");
    public static final EventType networkDisconnectDelayCheck = new EventType("device", "com.oplus.galvetro.action.NETWORK_DISCONNECT_DELAY_CHECK");
    /**
     * This name and the next are camel case and lack the device_ prefix used by the constants
     * above.
     */
    public static final EventType powerOff = new EventType("device", "powerOff");
    public static final EventType userPresent = new EventType("device", "userPresent");

    /**
     * The SIM-absence types with short names are not in ActionRegistry. The four with
     * action-string names below are.
     */
    public static final EventType simAbsentEvent = new EventType("device", "sim_absent_event");
    public static final EventType simAbsentLongExit = new EventType("device", "sim_absent_long_exit");
    public static final EventType simAbsentCountDownTimer = new EventType("device", "com.oplus.galvetro.action.SIM_ABSENT_COUNT_DOWN_TIMER");
    public static final EventType simAbsentRemainCheck = new EventType("device","com.oplus.galvetro.action.SIM_ABSENT_REMAIN_CHECK");
    public static final EventType simAbsentRemainExit = new EventType("device","com.oplus.galvetro.action.SIM_ABSENT_REMAIN_EXIT");
    public static final EventType simAbsentStateChangeDelay = new EventType("device","com.oplus.galvetro.action.SIM_STATE_CHANGE_DELAY");

    /**
     * Two separate types cover SIM state change: this short-named one is not in ActionRegistry,
     * and actionSimChangeState is.
     */
    public static final EventType simStateChange = new EventType("device", "sim_state_change");
    public static final EventType actionSimChangeState = new EventType("device", "com.oplus.galvetro.action.ACTION_SIM_CHANGE_STATE");

}
