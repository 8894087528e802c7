/*
 * Holds the fields of an erase report, all as strings: device id, protocol version, ticket, unique
 * id and user id. It is a plain mutable bean with no checks, and unlike UserDeviceClose it keeps
 * the default toString.
 */
package com.oplus.find.instruct.dto;

public class UserDeviceErased {

    private String deviceId;
    private String protocolVersion;
    private String ticket;
    private String uniqueId;
    private String userId;

    public String getDeviceId() {
        return deviceId;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getTicket() {
        return ticket;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUserId() {
        return userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
