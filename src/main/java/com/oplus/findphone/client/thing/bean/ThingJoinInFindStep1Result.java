/*
 * Holds the deviceId and preToken that Gson reads from the first-step response; any missing key
 * leaves its field null.
 */
package com.oplus.findphone.client.thing.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ThingJoinInFindStep1Result {
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("preToken")
    public String preToken;
}
