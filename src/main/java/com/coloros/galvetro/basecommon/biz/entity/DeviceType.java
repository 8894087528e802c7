/*
 * Maps each device kind to a fixed integer code and back again.
 */
package com.coloros.galvetro.basecommon.biz.entity;

import androidx.annotation.Keep;

/**
 * 设备类型
 *
 */
@Keep
public enum DeviceType {
    /**
     * 手表
     */
    WATCH(1),

    /**
     * 手机
     */
    PHONE(2),

    /**
     * 平板
     */
    PAD(3),

    /**
     * 耳机
     */
    EARPHONE(5),

    /**
     * E-Bike
     */
    E_BIKE(6),

    /**
     * others
     */
    UNKNOWN(-1);
    private int mCode;

    DeviceType(int code) {
        mCode = code;
    }

    /**
     * Scans every constant for a matching code and returns null, not UNKNOWN, when none matches:
     * get(4) is null because no constant uses 4, while get(-1) gives UNKNOWN.
     */
    public static DeviceType get(int code) {
        for (DeviceType value : DeviceType.values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return null;
    }

    public int getCode() {
        return mCode;
    }
}
