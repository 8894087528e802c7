/*
 * Holds the account, device, token and previous-device strings for a device-open request, with
 * plain getters and setters for each field. convertToRpmbUserDeviceOpen copies a subset of these
 * fields into the separate RpmbUserDeviceOpen type.
 */
package com.oplus.galvetro.findswitch.dto;

import androidx.annotation.Keep;

import com.coloros.galvetro.rpmb.api.dto.RpmbUserDeviceOpen;

@Keep
public class UserDeviceOpen {

    private String accountName;

    private String deviceId;

    private String lastDeviceId;

    private String lastUniqueId;

    private String lastUserId;

    private String messageKey;

    private String mobileName;

    private String phoneCard;

    private String phoneNumber;

    private String protocolVersion;

    private String ticket;

    private String token;

    /**
     * Returns null for null input. It copies seven fields: deviceId, token, mobileName, ticket,
     * protocolVersion, phoneCard and accountName. phoneNumber, messageKey, lastUniqueId,
     * lastDeviceId and lastUserId are not carried over, so they are absent from the result.
     */
    public static RpmbUserDeviceOpen convertToRpmbUserDeviceOpen(UserDeviceOpen dto) {
        if (dto == null) {
            return null;
        }
        RpmbUserDeviceOpen rpmbDto = new RpmbUserDeviceOpen();
        rpmbDto.setDeviceId(dto.getDeviceId());
        rpmbDto.setToken(dto.getToken());
        rpmbDto.setMobileName(dto.getMobileName());
        rpmbDto.setTicket(dto.getTicket());
        rpmbDto.setProtocolVersion(dto.getProtocolVersion());
        rpmbDto.setPhoneCard(dto.getPhoneCard());
        rpmbDto.setAccountName(dto.getAccountName());
        return rpmbDto;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getLastDeviceId() {
        return this.lastDeviceId;
    }

    public String getLastUniqueId() {
        return this.lastUniqueId;
    }

    public String getLastUserId() {
        return this.lastUserId;
    }

    public String getMessageKey() {
        return this.messageKey;
    }

    public String getMobileName() {
        return this.mobileName;
    }

    public String getPhoneCard() {
        return this.phoneCard;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getProtocolVersion() {
        return this.protocolVersion;
    }

    public String getTicket() {
        return this.ticket;
    }

    public String getToken() {
        return this.token;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLastDeviceId(String lastDeviceId) {
        this.lastDeviceId = lastDeviceId;
    }

    public void setLastUniqueId(String lastUniqueId) {
        this.lastUniqueId = lastUniqueId;
    }

    public void setLastUserId(String lastUserId) {
        this.lastUserId = lastUserId;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    public void setPhoneCard(String phoneCard) {
        this.phoneCard = phoneCard;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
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

    /**
     * protocolVersion, accountName and phoneCard print without quotes, and every other field is
     * wrapped in single quotes. For example, a null deviceId appears as deviceId='null'.
     */
    @Override
    public String toString() {
        return "UserDeviceOpen"
                + "{, protocolVersion"
                + "="
                + protocolVersion
                + ", accountName"
                + "="
                + accountName
                + ", deviceId"
                + "='"
                + deviceId
                + "', token"
                + "='"
                + token
                + "', phoneNumber"
                + "='"
                + phoneNumber
                + "', phoneCard"
                + "="
                + phoneCard
                + ", mobileName"
                + "='"
                + mobileName
                + "', ticket"
                + "='"
                + ticket
                + "', messageKey"
                + "='"
                + messageKey
                + "', lastUniqueId"
                + "='"
                + lastUniqueId
                + "', lastDeviceId"
                + "='"
                + lastDeviceId
                + "', lastUserId"
                + "='"
                + lastUserId
                + "'}";
    }
}
