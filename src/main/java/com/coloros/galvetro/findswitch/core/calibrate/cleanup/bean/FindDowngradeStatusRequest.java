package com.coloros.galvetro.findswitch.core.calibrate.cleanup.bean;

import androidx.annotation.Keep;

/**
 * 获取失联脏数据搜集相关数据请求体
 */
@Keep
public class FindDowngradeStatusRequest {
    /**
     * There are no accessors, so these values are only read reflectively during serialization.
     * deviceType is stored without any range check.
     */
    private String deviceId;
    private int deviceType;

    /**
     * Instantiates a new Find downgrade status request.
     *
     * @param deviceId   the device id
     * @param deviceType the device type
     */
    public FindDowngradeStatusRequest(String deviceId, int deviceType) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
    }
}
