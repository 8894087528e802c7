package com.coloros.findmyphone.opreatedevicestatus.api.entity;

/**
 * The system switches that the find logic turns on or off for a while (and restores).
 */
public enum SystemSwitchType {
    GPS,
    DATA_NET,
    BLUETOOTH,
    NFC,
    ADB,
    BATTERY,
    POWER_BOOT,
    GESTURE_OPEN_TYPE,
    GESTURE_SCREEN_PREVENT_MISOPERATION,
    GESTURE_SMART_APPERCEIVE_ADJUST_SPEAKER,
    GESTURE_SMART_APPERCEIVE_AUTO_ANSWER,
    GESTURE_SMART_APPERCEIVE_DIAL,
    GESTURE_SMART_APPERCEIVE_SLIENT,
    GESTURE_SMART_SCREEN_CAPTURE,
    GESTURE_WAKE_UP_AROUSE
}
