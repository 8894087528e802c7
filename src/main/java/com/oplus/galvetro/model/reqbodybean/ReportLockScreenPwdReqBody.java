/*
 * Request body reporting a credential type and a support flag for a device, with recDeviceId,
 * token and tokenPackage.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;

public class ReportLockScreenPwdReqBody {

    @SerializedName("credentialType")
    public String credentialType;

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("recDeviceId")
    public String recDeviceId;

    /**
     * Primitive boolean, so if never assigned it is sent as false.
     */
    @SerializedName("support")
    public boolean support;

    @SerializedName("token")
    public String token;

    @SerializedName("tokenPackage")
    public String tokenPackage;
}
