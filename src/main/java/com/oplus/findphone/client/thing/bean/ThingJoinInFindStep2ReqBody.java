/*
 * Carries the five fields of the step-2 request body, each under its JSON key, as public fields
 * plus matching getters and setters, so callers may use either.
 */
package com.oplus.findphone.client.thing.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the thing open-find step 2 (/find/item/v0/openStep2): reports whether the
 * accessory accepted the join (0) or not (1).
 */
@Keep
public class ThingJoinInFindStep2ReqBody {
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("deviceName")
    public String deviceName;
    /**
     * Both int fields are primitives, so an unset deviceType or notifyAccessoryResult is sent as
     * 0, which for notifyAccessoryResult reads as accepted.
     */
    @SerializedName("deviceType")
    public int deviceType;
    @SerializedName("notifyAccessoryResult")
    public int notifyAccessoryResult;
    /**
     * preToken is passed through as given; nothing here checks it, and a null stays null.
     */
    @SerializedName("preToken")
    public String preToken;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getNotifyAccessoryResult() {
        return notifyAccessoryResult;
    }

    public void setNotifyAccessoryResult(int notifyAccessoryResult) {
        this.notifyAccessoryResult = notifyAccessoryResult;
    }

    public String getPreToken() {
        return preToken;
    }

    public void setPreToken(String preToken) {
        this.preToken = preToken;
    }
}
