/*
 * Holds the fields of a device-close request in a mutable bean, all as strings, including the
 * protocol version. toString turns it into a JSON object keyed by the field names.
 */
package com.oplus.find.instruct.dto;

import com.google.gson.Gson;

public class UserDeviceClose {

    private String accountValidateVersion;
    private String appPackage;
    private String deviceId;
    private String protocolVersion;
    private String ticket;
    private String token;
    private String uniqueId;

    public String getAccountValidateVersion() {
        return accountValidateVersion;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getTicket() {
        return ticket;
    }

    public String getToken() {
        return token;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setAccountValidateVersion(String accountValidateVersion) {
        this.accountValidateVersion = accountValidateVersion;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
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

    public void setToken(String token) {
        this.token = token;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        // Creates a new Gson on each call; by default Gson leaves out null fields, so an unset
        // ticket, for example, does not appear in the text.
        return new Gson().toJson(this);
    }
}
