/*
 * Request body that reports a key write result for one device. Gson writes its private fields,
 * which are set only through the setters. Unset ints are sent as 0, and an unset deviceId is
 * omitted under Gson's default settings.
 */
package com.oplus.findphone.client.thing.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ThingReportKeyWriteResultReqBody {
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("deviceType")
    private int deviceType;
    @SerializedName("keyWriteResult")
    private int keyWriteResult;

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public int getKeyWriteResult() {
        return this.keyWriteResult;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setKeyWriteResult(int keyWriteResult) {
        this.keyWriteResult = keyWriteResult;
    }
}
