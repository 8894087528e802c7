/*
 * Gathers the values sent when a device is opened for a user: protocol version, account name,
 * device id, token, phone card, mobile name and ticket. Every field is a plain string that stays
 * null until its setter runs, and nothing checks its content. toString lists all seven fields for
 * logging.
 */
package com.coloros.galvetro.rpmb.api.dto;

public class RpmbUserDeviceOpen {
    private String protocolVersion;
    private String accountName;
    private String deviceId;
    private String token;
    private String phoneCard;
    private String mobileName;
    private String ticket;

    public String getAccountName() {
        return accountName;
    }

    /**
     * get device id
     *
     * @return device id
     */
    public String getDeviceId() {
        return deviceId;
    }

    public String getMobileName() {
        return mobileName;
    }

    public String getPhoneCard() {
        return phoneCard;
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

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    public void setPhoneCard(String phoneCard) {
        this.phoneCard = phoneCard;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * Set the ticket
     *
     * @param ticket ticket
     */
    public void setTicket(String ticket) {
        // Stores the value as given; a null ticket is kept and later prints as null.
        this.ticket = ticket;
    }

    /**
     * Set token
     *
     * @param token token
     */
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Unset fields print as null. Device id, token, mobile name and ticket appear inside
        // single quotes, while protocol version, account name and phone card appear bare.
        return "UserDeviceOpen{" +
                ", protocolVersion=" + protocolVersion +
                ", accountName=" + accountName +
                ", deviceId='" + deviceId + '\'' +
                ", token='" + token + '\'' +
                ", phoneCard=" + phoneCard +
                ", mobileName='" + mobileName + '\'' +
                ", ticket='" + ticket + '\'' +
                '}';
    }
}
