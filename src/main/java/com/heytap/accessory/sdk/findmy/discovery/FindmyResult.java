/*
 * Device found by a scan, with name, address and service data. The JSON key "serviceDataInfo" maps
 * onto the field deviceDataInfo.
 */
package com.heytap.accessory.sdk.findmy.discovery;

import com.google.gson.annotations.SerializedName;
import com.heytap.accessory.sdk.findmy.logger.SensitiveLogUtils;

public class FindmyResult {
    @SerializedName("name")
    private String name;

    @SerializedName("address")
    private String address;

    @SerializedName("serviceDataInfo")
    private FindmyServiceData deviceDataInfo;

    public FindmyResult(String name, String findmyAddress,
        FindmyServiceData findmyServiceData) {
        this.name = name;
        this.address = findmyAddress;
        this.deviceDataInfo = findmyServiceData;
    }

    public String getAddress() {
        return address;
    }

    public FindmyServiceData getDeviceDataInfo() {
        return deviceDataInfo;
    }

    public String getName() {
        return name;
    }

    /**
     * Name and address are passed through SensitiveLogUtils.toHidden instead of being printed
     * directly. A null deviceDataInfo is shown as the text "null" instead of calling its toString.
     */
    @Override
    public String toString() {
        String deviceDataInfoString = "null";
        if (deviceDataInfo != null) {
            deviceDataInfoString = deviceDataInfo.toString();
        }
        return "FindmyResult{" + "name='" + SensitiveLogUtils.toHidden(name)
            + '\'' + ", address='" + SensitiveLogUtils.toHidden(address) + '\''
            + ", findmyServiceDataInfo=" + deviceDataInfoString + '\'' + '}';
    }
}
