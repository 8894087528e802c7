/*
 * Gson request body carrying an app package, a token and a device id.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;

public class SendLastLocationSwitchReqBody {

    @SerializedName("appPackage")
    public String appPackage;

    @SerializedName("token")
    public String token;

    @SerializedName("deviceId")
    public String deviceId;
}
