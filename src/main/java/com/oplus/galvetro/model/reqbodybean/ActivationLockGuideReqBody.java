/*
 * Request body that Gson serializes with an account name, device id, language and ssoid; @Keep
 * preserves the field names that reflection reads.
 */
package com.oplus.galvetro.model.reqbodybean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ActivationLockGuideReqBody {

    @SerializedName("accountName")
    public String accountName;

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("language")
    public String language;

    @SerializedName("ssoid")
    public String ssoid;
}
