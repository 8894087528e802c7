/*
 * Request body built in one step by its constructor, carrying a token, device id, rpmbUserId, an
 * int switch status and tokenPackage.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;

public class SwitchCheckReqBody {

    @SerializedName("token")
    public String token;

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("rpmbUserId")
    public String rpmbUserId;

    @SerializedName("switchStatus")
    public int switchStatus;

    @SerializedName("tokenPackage")
    public String tokenPackage;

    /**
     * Declaring this constructor removes the implicit no-argument one, so every instance is
     * created with all five values; each argument is stored as given, nulls included.
     */
    public SwitchCheckReqBody(String token, String deviceId, String rpmbUserId, int switchStatus, String tokenPackage) {
        this.token = token;
        this.deviceId = deviceId;
        this.rpmbUserId = rpmbUserId;
        this.switchStatus = switchStatus;
        this.tokenPackage = tokenPackage;
    }
}
