/*
 * Names the sender and receiver devices, each by an id and an integer type, for a request asking
 * which access channels connect them. Fields are public and also have getters and setters. Callers
 * can therefore build a request either through the no-argument constructor plus setters, or all at
 * once with the full constructor.
 */
package com.coloros.galvetro.channel.core.request;

import androidx.annotation.Keep;

@Keep
public class GetAccessChannelRequest {
    public String senderDeviceId;
    public int senderDeviceType;
    public String receiverDeviceId;
    public int receiverDeviceType;

    /**
     * Leaves both ids null and both types 0 until set.
     */
    public GetAccessChannelRequest() {
    }

    public String getReceiverDeviceId() {
        return receiverDeviceId;
    }

    public int getReceiverDeviceType() {
        return receiverDeviceType;
    }

    public String getSenderDeviceId() {
        return senderDeviceId;
    }

    public int getSenderDeviceType() {
        return senderDeviceType;
    }

    public void setReceiverDeviceId(String receiverDeviceId) {
        this.receiverDeviceId = receiverDeviceId;
    }

    public void setReceiverDeviceType(int receiverDeviceType) {
        this.receiverDeviceType = receiverDeviceType;
    }

    public void setSenderDeviceId(String senderDeviceId) {
        this.senderDeviceId = senderDeviceId;
    }

    public void setSenderDeviceType(int senderDeviceType) {
        this.senderDeviceType = senderDeviceType;
    }

    @Override
    public String toString() {
        // Ids are printed in quotes and types bare, so a null id shows as 'null'.
        return "GetAccessChannelRequest{" +
                "senderDeviceId='" + senderDeviceId + '\'' +
                ", senderDeviceType=" + senderDeviceType +
                ", receiverDeviceId='" + receiverDeviceId + '\'' +
                ", receiverDeviceType=" + receiverDeviceType +
                '}';
    }

    /**
     * Arguments run sender before receiver, with the id before the type in each pair. Swapping the
     * pairs silently reverses the request's direction.
     */
    public GetAccessChannelRequest(String senderDeviceId, int senderDeviceType, String receiverDeviceId, int receiverDeviceType) {
        this.senderDeviceId = senderDeviceId;
        this.senderDeviceType = senderDeviceType;
        this.receiverDeviceId = receiverDeviceId;
        this.receiverDeviceType = receiverDeviceType;
    }
}
