/*
 * Mutable bean with twelve String fields describing a device, its account and the previous
 * device/user/unique ids. It has no logic beyond getters and setters. toString serialises the
 * whole object to JSON with Gson instead of building a string by hand.
 */
package com.oplus.instruct.findphone.dto;

import com.google.gson.Gson;

public class UserDeviceOpen {
    /**
     * Gson uses field names as JSON keys. Renaming any field here changes the output of toString.
     */
    private String deviceId;

    private String token;

    private String phoneNumber;

    private String mobileName;

    private String ticket;

    private String messageKey;

    private String phoneCard;

    private String lastUniqueId;

    private String lastUserId;

    private String lastDeviceId;

    private String protocolVersion;

    private String accountName;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getMobileName() {
        return mobileName;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public String getPhoneCard() {
        return phoneCard;
    }

    public void setPhoneCard(String phoneCard) {
        this.phoneCard = phoneCard;
    }

    public String getLastUniqueId() {
        return lastUniqueId;
    }

    public void setLastUniqueId(String lastUniqueId) {
        this.lastUniqueId = lastUniqueId;
    }

    public String getLastUserId() {
        return lastUserId;
    }

    public void setLastUserId(String lastUserId) {
        this.lastUserId = lastUserId;
    }

    public String getLastDeviceId() {
        return lastDeviceId;
    }

    public void setLastDeviceId(String lastDeviceId) {
        this.lastDeviceId = lastDeviceId;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    @Override
    public String toString() {
        // Each call creates a new Gson and reflects over the fields. Gson leaves null fields out
        // by default, and every non-null field appears with its full value, token and ticket
        // included.
        return new Gson().toJson(this);
    }
}
