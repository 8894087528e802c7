/*
 * Request body identifying a device by id and an int type, plus language and ssoid; @Keep guards
 * the reflected fields.
 */
package com.oplus.galvetro.model.reqbodybean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GetCustomLockMessageReqBody {

    @SerializedName("deviceId")
    public String deviceId;

    /**
     * Primitive int, so when left unset it is sent as 0.
     */
    @SerializedName("deviceType")
    public int deviceType;

    @SerializedName("language")
    public String language;

    @SerializedName("ssoid")
    public String ssoid;
}
