/*
 * Holds fourteen capability flags as strings, with setters but no getters. No field carries
 * @SerializedName, so a reflective serializer such as Gson would use the field names as keys.
 * Renaming a field would change the output.
 */
package com.coloros.findmyphone.net.bean;

/**
 * The device's capabilities sent to the server in the X-Biz-Support header ("1" supported, "0" not);
 * written from its caller, DeviceSupportHelper.buildDeviceSupportBean, which sets every field.
 */
public class DeviceSupportBean {
    /**
     * Each flag stays null until its setter runs, and Gson's default settings leave null fields
     * out of the JSON.
     */
    private String disableSmsFind;
    private String ringFlash;
    private String reportNearbyWifi;
    private String securityReinforcement;
    private String bleFinder;
    private String customizeLockDeadMsg;
    private String remoteClose;
    private String revokeErase;
    private String otaRemoteClose;
    private String reportRingFinish;
    private String location;
    private String ring;
    private String lock;
    private String erase;

    /**
     * The setters store the value as given; nothing here checks that it is "1" or "0".
     */
    public void setDisableSmsFind(String disableSmsFind) {
        this.disableSmsFind = disableSmsFind;
    }

    public void setRingFlash(String ringFlash) {
        this.ringFlash = ringFlash;
    }

    public void setReportNearbyWifi(String reportNearbyWifi) {
        this.reportNearbyWifi = reportNearbyWifi;
    }

    public void setSecurityReinforcement(String securityReinforcement) {
        this.securityReinforcement = securityReinforcement;
    }

    public void setBleFinder(String bleFinder) {
        this.bleFinder = bleFinder;
    }

    public void setCustomizeLockDeadMsg(String customizeLockDeadMsg) {
        this.customizeLockDeadMsg = customizeLockDeadMsg;
    }

    public void setRemoteClose(String remoteClose) {
        this.remoteClose = remoteClose;
    }

    public void setRevokeErase(String revokeErase) {
        this.revokeErase = revokeErase;
    }

    public void setOtaRemoteClose(String otaRemoteClose) {
        this.otaRemoteClose = otaRemoteClose;
    }

    public void setReportRingFinish(String reportRingFinish) {
        this.reportRingFinish = reportRingFinish;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRing(String ring) {
        this.ring = ring;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public void setErase(String erase) {
        this.erase = erase;
    }
}
