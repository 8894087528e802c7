/*
 * Request body of four strings: deviceId, recDeviceId, token and tokenPackage; any field that is
 * not assigned stays null.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;

public class GetLockScreenPwdReqBody {

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("recDeviceId")
    public String recDeviceId;

    @SerializedName("token")
    public String token;

    @SerializedName("tokenPackage")
    public String tokenPackage;
}
