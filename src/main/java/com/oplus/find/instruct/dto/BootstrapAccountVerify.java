/*
 * Holds a device id, ssoid, ticket and unique id in a plain mutable bean with one getter and one
 * setter per field. Nothing is checked or defaulted, so each field stays null until its setter is
 * called.
 */
package com.oplus.find.instruct.dto;

public class BootstrapAccountVerify {

    private String deviceId;
    private String ssoid;
    private String ticket;
    private String uniqueId;

    public String getDeviceId() {
        return deviceId;
    }

    public String getSsoid() {
        return ssoid;
    }

    public String getTicket() {
        return ticket;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSsoid(String ssoid) {
        this.ssoid = ssoid;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
