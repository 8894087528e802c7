/*
 * Request body reporting an open result for a device, with recDeviceId, token and tokenPackage.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;

public class ReportRemoteOpenResultReqBody {

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("lockScreenPwdVerifyResult")
    public String lockScreenPwdVerifyResult;

    /**
     * Every field is a String, including the verify result, the result itself and the fail code,
     * so callers convert codes to text before assigning them.
     */
    @SerializedName("openFailCode")
    public String openFailCode;

    @SerializedName("openFailCodeMsg")
    public String openFailCodeMsg;

    @SerializedName("openFailShowMsg")
    public String openFailShowMsg;

    @SerializedName("openFindResult")
    public String openFindResult;

    @SerializedName("recDeviceId")
    public String recDeviceId;

    @SerializedName("token")
    public String token;

    @SerializedName("tokenPackage")
    public String tokenPackage;
}
