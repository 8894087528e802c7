/*
 * Request body naming a device, a unique id and a user id, all as strings.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;

public class LockCredentialActiveReqBody {

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("uniqueId")
    public String uniqueId;

    @SerializedName("userId")
    public String userId;
}
