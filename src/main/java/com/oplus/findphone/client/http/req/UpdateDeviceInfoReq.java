/*
 * Gson request body carrying a device's id, type and name under the JSON keys shown.
 */
package com.oplus.findphone.client.http.req;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UpdateDeviceInfoReq {
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("deviceType")
    public int deviceType;
    @SerializedName("deviceName")
    public String deviceName;
}
