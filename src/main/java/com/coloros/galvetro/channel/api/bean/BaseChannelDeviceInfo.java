/*
 * Pairs a device id with its DeviceType. The id can be replaced after construction; the type has
 * no setter, so it keeps its constructor value.
 */
package com.coloros.galvetro.channel.api.bean;

import com.coloros.galvetro.basecommon.biz.entity.DeviceType;

/**
 * The device a channel message comes from or goes to.
 */
public class BaseChannelDeviceInfo {
    private String deviceId;
    private DeviceType deviceType;

    public BaseChannelDeviceInfo(String deviceId, DeviceType deviceType) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    @Override
    public String toString() {
        // Prints both fields as they are, including nulls.
        return "BaseChannelDeviceInfo{deviceId=" + deviceId + ", deviceType=" + deviceType + "}";
    }
}
