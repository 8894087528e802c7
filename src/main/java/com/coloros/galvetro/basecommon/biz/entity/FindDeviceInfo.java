/*
 * Pairs a device kind with its identifier. Both are set in the constructor and read back through
 * getters, and toString prints them with the id quoted.
 */
package com.coloros.galvetro.basecommon.biz.entity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * 设备信息
 *
 */
@Keep
public class FindDeviceInfo {

    private DeviceType deviceType;
    private String deviceId;

    public FindDeviceInfo(@NonNull DeviceType deviceType, @NonNull String deviceId) {
        this.deviceType = deviceType;
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    @Override
    public String toString() {
        return "FindDeviceInfo{" +
                "deviceType=" + deviceType +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }
}
