/*
 * Pairs a ChannelProvider with an extra-info string. The provider is fixed at construction, while
 * the extra info can be replaced later through its setter. toString shows only the provider's
 * channel type, not the whole provider object.
 */
package com.coloros.galvetro.channel.core.bean;

import androidx.annotation.Keep;

import app.channel.ChannelProvider;

@Keep
public class FindChannelStrategy {

    private ChannelProvider findChannel;

    private String extraInfo;


    public FindChannelStrategy(ChannelProvider findChannel, String extraInfo) {
        this.findChannel = findChannel;
        this.extraInfo = extraInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public ChannelProvider getFindChannel() {
        return findChannel;
    }

    /**
     * extraInfo is the only field with a setter, so a strategy keeps one provider for its whole
     * life.
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        // Prints "null" when no provider was given rather than calling getChannelType on null.
        return "FindChannelStrategy{" +
                ", extraInfo='" + extraInfo + '\'' +
                ", findChannel=" + (findChannel != null ? findChannel.getChannelType() : "null") +
                '}';
    }
}
