/*
 * Request body reporting a lock screen password verify result for a device, with a failure reason,
 * penalty time, recDeviceId, token and tokenPackage.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;

public class ReportVerifyLockScreenPwdReqBody {

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("failReason")
    public String failReason;

    /**
     * A String rather than a number, so the caller formats the penalty time itself.
     */
    @SerializedName("lockScreenPenaltyTime")
    public String lockScreenPenaltyTime;

    @SerializedName("lockScreenPwdVerifyResult")
    public String lockScreenPwdVerifyResult;

    @SerializedName("recDeviceId")
    public String recDeviceId;

    @SerializedName("token")
    public String token;

    @SerializedName("tokenPackage")
    public String tokenPackage;
}
