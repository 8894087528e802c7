/*
 * Gson-read list of access channels, each with the same "channelType" and "extraInfo" keys as
 * FindChannelInfo.
 */
package com.coloros.galvetro.channel.core.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class GetAccessChannelResp {
    /**
     * Stays null when the JSON has no "accessChannels" key.
     */
    @SerializedName("accessChannels")
    public List<AccessChannelDTO> accessChannels;

    @Keep
    public static class AccessChannelDTO {
        @SerializedName("channelType")
        public String channelTypeName;

        @SerializedName("extraInfo")
        public String extraInfo;
    }
}
