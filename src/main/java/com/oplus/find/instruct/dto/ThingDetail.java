/*
 * Describes one tracked item as public fields mapped to JSON: identity, location text, vendor and
 * product data, app launch details and prompt settings. Each SerializedName repeats its field
 * name, so the JSON keys stay fixed even if code shrinking renames fields, while @Keep keeps the
 * class itself. When the JSON omits a key, Gson leaves int fields such as deviceType and
 * ringSupport at 0 and String fields at null. toString gathers every field into one line for
 * logging.
 */
package com.oplus.find.instruct.dto;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ThingDetail {

    /**
     * 设备id
     */
    @SerializedName("deviceId")
    public String deviceId;
    /**
     * 设备名称
     */
    @SerializedName("deviceName")
    public String deviceName;
    /**
     * 设备type
     */
    @SerializedName("deviceType")
    public int deviceType;
    /**
     * 物品coordinate
     */
    @SerializedName("coordinate")
    public String coordinate;
    /**
     * Both poi and poiTime are kept as raw strings; the time is not parsed into a number here.
     */
    @SerializedName("poi")
    public String poi;
    @SerializedName("poiTime")
    public String poiTime;
    /**
     * relateDeviceId and bluetoothId are free-form strings whose format this class does not check.
     */
    @SerializedName("relateDeviceId")
    public String relateDeviceId;
    @SerializedName("bluetoothId")
    public String bluetoothId;
    /**
     * safeStorage 是否安全存储
     */
    @SerializedName("safeStorage")
    public int safeStorage;

    /**
     * Vendor and product each come as an id and a name, all strings, so ids with letters or
     * leading zeros are kept as given.
     */
    @SerializedName("vendorId")
    public String vendorId;
    @SerializedName("vendorName")
    public String vendorName;
    @SerializedName("productId")
    public String productId;
    @SerializedName("productName")
    public String productName;
    /**
     * Stored as a string, so the serial number keeps its exact text form.
     */
    @SerializedName("serialNumber")
    public String serialNumber;
    @SerializedName("mapImageUrl")
    public String mapImageUrl;
    /**
     * 关联packageName
     */
    @SerializedName("packageName")
    public String packageName;
    /**
     * app拉起使用
     */
    @SerializedName("appJumpUrl")
    public String appJumpUrl;
    /**
     * 功能版本
     */
    @SerializedName("appSupportVersion")
    public int appSupportVersion;
    /**
     * An opaque string; any structure inside it is read elsewhere.
     */
    @SerializedName("extraInfo")
    public String extraInfo;
    @SerializedName("promptButtonText")
    public String promptButtonText;
    /**
     * An int, unlike promptButtonText, so the JSON must carry it as a number.
     */
    @SerializedName("promptType")
    public int promptType;
    /**
     * 应用名称
     */
    @SerializedName("appName")
    public String appName;
    /**
     * 每个产品的介绍文案
     */
    @SerializedName("findItemIntroductionUrl")
    public String findItemIntroductionUrl;
    /**
     * 定位气泡文案
     */
    @SerializedName("itemLocationPrompt")
    public String itemLocationPrompt;

    /**
     * Carlink Company id
     */
    @SerializedName("carlinkCompanyId")
    public String carlinkCompanyId;

    /**
     * 是否支持响铃
     */
    @SerializedName("ringSupport")
    public int ringSupport;

    /**
     * Lists the fields in a fixed order that differs from declaration order, with
     * itemLocationPrompt before extraInfo; a field added to the class appears here only if it is
     * added by hand.
     */
    @Override
    public String toString() {
        return "ThingDetail{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType=" + deviceType +
                ", coordinate='" + coordinate + '\'' +
                ", poi='" + poi + '\'' +
                ", poiTime='" + poiTime + '\'' +
                ", relateDeviceId='" + relateDeviceId + '\'' +
                ", bluetoothId='" + bluetoothId + '\'' +
                ", safeStorage=" + safeStorage +
                ", vendorId='" + vendorId + '\'' +
                ", vendorName='" + vendorName + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", mapImageUrl='" + mapImageUrl + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appJumpUrl='" + appJumpUrl + '\'' +
                ", appSupportVersion=" + appSupportVersion +"\'" +
                ", itemLocationPrompt='" + itemLocationPrompt + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", promptButtonText='" + promptButtonText + '\'' +
                ", promptType='" + promptType + '\'' +
                ", appName='" + appName + '\'' +
                ", findItemIntroductionUrl='" + findItemIntroductionUrl + '\'' +
                ", carlinkCompanyId='" + carlinkCompanyId + '\'' +
                ", ringSupport='" + ringSupport + '\'' +
                '}';
    }
}
