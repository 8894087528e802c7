package com.coloros.findmyphone.net.util;

/**
 * Constants are labels only; order sets ordinal(), and names back valueOf lookups.
 */
public enum FindDeviceStatusManager$DeviceCapability {
        FINGERPRINT,        // 指纹识别
        FACE_ID,            // 人脸识别
        NFC,                // NFC
        GPS,                // GPS
        CAMERA,             // 相机
        BLUETOOTH,          // 蓝牙
        WIFI,               // WiFi
        MOBILE_DATA,        // 移动数据
        STORAGE,            // 存储
        MEMORY              // 内存
    }
