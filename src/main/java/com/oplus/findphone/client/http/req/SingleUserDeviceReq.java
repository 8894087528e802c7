/*
 * Gson request body naming one device by id and type, together with its colour type and map type
 * values.
 */
package com.oplus.findphone.client.http.req;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SingleUserDeviceReq {
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("deviceType")
    public int deviceType;
    @SerializedName("colorType")
    public int colorType;
    @SerializedName("mapType")
    public int mapType;
}
