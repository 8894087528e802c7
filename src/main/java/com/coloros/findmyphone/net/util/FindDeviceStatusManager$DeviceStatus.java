package com.coloros.findmyphone.net.util;

/**
 * Renaming a constant breaks valueOf lookups that use the old name.
 */
public enum FindDeviceStatusManager$DeviceStatus {
        NORMAL,         // 正常
        ROOTED,         // 已root
        DEVELOPER_MODE, // 开发者模式
        DEBUG_MODE,     // 调试模式
        UNKNOWN         // 未知
    }
