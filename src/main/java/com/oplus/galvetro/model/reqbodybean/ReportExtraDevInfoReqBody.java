/*
 * Request body reporting device state: app package, battery mode, power and status, network type,
 * operator, Wi-Fi name and generation, keyed by device id and token.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;

public class ReportExtraDevInfoReqBody {

    @SerializedName("appPackage")
    public String appPackage;

    /**
     * The battery and network fields are int codes chosen by callers; any left unset are written
     * as 0, not omitted.
     */
    @SerializedName("batteryMode")
    public int batteryMode;

    @SerializedName("batteryPower")
    public int batteryPower;

    @SerializedName("batteryStatus")
    public int batteryStatus;

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("generation")
    public String generation;

    @SerializedName("networkType")
    public int networkType;

    @SerializedName("operator")
    public String operator;

    @SerializedName("token")
    public String token;

    @SerializedName("wifiName")
    public String wifiName;
}
