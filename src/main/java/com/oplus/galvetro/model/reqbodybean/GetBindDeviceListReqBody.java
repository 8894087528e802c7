/*
 * Gson request body carrying a device id, a token and a deviceVaid string; any field left unset
 * stays null.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;

public class GetBindDeviceListReqBody {

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("token")
    public String token;

    @SerializedName("deviceVaid")
    public String deviceVaid;
}
