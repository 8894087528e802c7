/*
 * Request body built in one step by its constructor, carrying a token, device id, unique id and
 * two phone numbers.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;

import find.helper.CommonUtils;

public class UpdatePhoneNumberReqBody {

    @SerializedName("token")
    public String token;

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("uniqueId")
    public String uniqueId;

    @SerializedName("phoneNumber1")
    public String phoneNumber1;

    @SerializedName("phoneNumber2")
    public String phoneNumber2;

    /**
     * Stores each argument as given, null included, and declaring it removes the implicit
     * no-argument constructor.
     */
    public UpdatePhoneNumberReqBody(String token, String deviceId, String uniqueId, String phoneNumber1,
            String phoneNumber2) {
        this.token = token;
        this.deviceId = deviceId;
        this.uniqueId = uniqueId;
        this.phoneNumber1 = phoneNumber1;
        this.phoneNumber2 = phoneNumber2;
    }

    /**
     * Passes both phone numbers through CommonUtils.maskString and prints the token, device id and
     * unique id directly; a null argument reaches maskString unchanged, because this method does
     * no null check first.
     */
    @Override
    public String toString() {
        return "UpdatePhoneNumberReqBody{token='" + this.token + "', deviceId='" + this.deviceId + "', uniqueId='" + this.uniqueId + "', phoneNumber1='" + CommonUtils.maskString(this.phoneNumber1) + "', phoneNumber2='" + CommonUtils.maskString(this.phoneNumber2) + "'}";
    }
}
