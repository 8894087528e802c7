/*
 * Device record for the car link manager channel, adding a company id and serial number to the
 * base device id and type; both are fixed at construction because there are no setters.
 */
package com.coloros.galvetro.channel.api.bean;

import androidx.annotation.Keep;

import com.coloros.galvetro.basecommon.biz.entity.DeviceType;

/**
 * 车机互联管理设备信息封装
 */
@Keep
public class CarLinkManagerChannelBean extends BaseChannelDeviceInfo {

    private String serialNumber;
    private String companyId;

    public CarLinkManagerChannelBean(String deviceId,  DeviceType deviceType,
        String companyId, String serialNumber) {
        super(deviceId, deviceType);
        this.companyId = companyId;
        this.serialNumber = serialNumber;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
