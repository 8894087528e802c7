/*
 * One peripheral entry from the thing list response, filled by Gson from the JSON key named on
 * each field. A String field stays null when its key is missing. toString joins every field into
 * one line.
 */
package com.oplus.findphone.client.thing.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ThingListItem {
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("deviceName")
    public String deviceName;
    /**
     * deviceType is a primitive int, so a missing or null JSON value leaves it at 0.
     */
    @SerializedName("deviceType")
    public int deviceType;
    @SerializedName("coordinate")
    public String coordinate;
    @SerializedName("poi")
    public String poi;
    @SerializedName("poiTime")
    public String poiTime;
    @SerializedName("simplePoi")
    public String simplePoi;
    @SerializedName("relateDeviceId")
    public String relateDeviceId;
    @SerializedName("bluetoothId")
    public String bluetoothId;
    /**
     * safeStorage is also an int, so an absent value reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    @SerializedName("safeStorage")
    public int safeStorage;
    @SerializedName("vendorId")
    public String vendorId;
    @SerializedName("vendorName")
    public String vendorName;
    @SerializedName("productId")
    public String productId;
    @SerializedName("productName")
    public String productName;
    @SerializedName("serialNumber")
    public String serialNumber;
    @SerializedName("mapImageUrl")
    public String mapImageUrl;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("extraInfo")
    public String extraInfo;

    /**
     * Builds one string with every field in declaration order, wrapping each String value in
     * single quotes, so a null one prints as 'null'.
     */
    @Override
    public String toString() {
        return "ThingListItem{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType=" + deviceType +
                ", coordinate='" + coordinate + '\'' +
                ", poi='" + poi + '\'' +
                ", poiTime='" + poiTime + '\'' +
                ", simplePoi='" + simplePoi + '\'' +
                ", relateDeviceId='" + relateDeviceId + '\'' +
                ", bluetoothId='" + bluetoothId + '\'' +
                ", safeStorage=" + safeStorage +
                ", vendorId='" + vendorId + '\'' +
                ", vendorName='" + vendorName + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", mapImageUrl='" + mapImageUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }
}
