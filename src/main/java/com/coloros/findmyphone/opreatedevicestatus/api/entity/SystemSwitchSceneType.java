/*
 * Lists the scenes in which a system switch is operated, each with a fixed integer code. The codes
 * run from 0 to 30 in declaration order, so each code equals the constant's ordinal. There is no
 * lookup from a code back to its constant.
 */
package com.coloros.findmyphone.opreatedevicestatus.api.entity;

/**
 * Why a system switch is operated; the code starts the request ids and traces of the operation.
 */
public enum SystemSwitchSceneType {
    UNSUPPORTED(0),
    GPS_LOCATION_INSTRUCTION(1),
    GPS_RING_INSTRUCTION(2),
    GPS_LOCK_INSTRUCTION(3),
    GPS_ERASE_INSTRUCTION(4),
    /**
     * By prefix, GPS scenes take codes 1 to 13 and DATA_NET scenes 14 to 18; no scene has a
     * BLUETOOTH prefix.
     */
    GPS_LOST(5),
    GPS_BLE(6),
    GPS_BOOT_GUIDE(7),
    GPS_CONTINUE_LOCATION(8),
    GPS_LOW_POWER(9),
    GPS_MAP(10),
    GPS_POWER_OFF(11),
    GPS_POWER_ON(12),
    GPS_PROCESS_START(13),
    DATA_NET_LOCATION_INSTRUCTION(14),
    DATA_NET_KILL_SELF(15),
    DATA_NET_SEND_LAST_LOC(16),
    DATA_NET_SET_LOST(17),
    DATA_NET_USER_SIM_CHANGE(18),
    ADB_LOST(19),
    BATTERY_LOST(20),
    NFC_LOST(21),
    POWER_BOOT_LOST(22),
    GESTURE_OPEN_TYPE(23),
    GESTURE_SCREEN_PREVENT_MISOPERATION(24),
    GESTURE_SMART_APPERCEIVE_ADJUST_SPEAKER(25),
    GESTURE_SMART_APPERCEIVE_AUTO_ANSWER(26),
    GESTURE_SMART_APPERCEIVE_DIAL(27),
    GESTURE_SMART_APPERCEIVE_SLIENT(28),
    GESTURE_SMART_SCREEN_CAPTURE(29),
    GESTURE_WAKE_UP_AROUSE(30);

    private final int code;

    SystemSwitchSceneType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
