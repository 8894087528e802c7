/*
 * Carries one access channel as a channel type name plus free-form extra information for Gson to
 * read and write. The @Expose marks matter only to a Gson built to require them. @Keep keeps the
 * class and its members through code shrinking.
 */
package com.coloros.galvetro.channel.core.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class FindChannelInfo {
    /**
     * Stored under the JSON key "channelType", so the wire name differs from the field name.
     * GetAccessChannelResp.AccessChannelDTO uses the same key.
     */
    @Expose
    @SerializedName("channelType")
    private String channelTypeName;

    @Expose
    @SerializedName("extraInfo")
    private String extraInfo;

    public FindChannelInfo(String channelTypeName, String extraInfo) {
        this.channelTypeName = channelTypeName;
        this.extraInfo = extraInfo;
    }

    public String getChannelTypeName() {
        return channelTypeName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public String toString() {
        return "FindChannelStrategy{" +
                "channelTypeName='" + channelTypeName + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }
}
