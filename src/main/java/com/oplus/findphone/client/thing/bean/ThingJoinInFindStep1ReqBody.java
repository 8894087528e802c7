/*
 * Request body for the first step of adding a peripheral, filled through its setters and written
 * to JSON by Gson under each SerializedName key. The fields are public too, so callers may also
 * set them directly.
 */
package com.oplus.findphone.client.thing.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ThingJoinInFindStep1ReqBody {
    @SerializedName("bluetoothId")
    public String bluetoothId;
    @SerializedName("deviceName")
    public String deviceName;
    /**
     * deviceType is a primitive int, so an unset value is sent as 0 rather than left out. Unset
     * String fields stay null, and Gson's default settings omit them from the JSON.
     */
    @SerializedName("deviceType")
    public int deviceType;
    @SerializedName("extraInfo")
    public String extraInfo;
    @SerializedName("ownerDeviceId")
    public String ownerDeviceId;
    @SerializedName("productId")
    public String productId;
    @SerializedName("serialNumber")
    public String serialNumber;
    @SerializedName("vendorId")
    public String vendorId;

    /**
     * Each getter and setter reads or writes its field directly, with no validation, conversion or
     * copying.
     */
    public String getBluetoothId() {
        return this.bluetoothId;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public String getOwnerDeviceId() {
        return this.ownerDeviceId;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public String getVendorId() {
        return this.vendorId;
    }

    public void setBluetoothId(String bluetoothId) {
        this.bluetoothId = bluetoothId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setOwnerDeviceId(String ownerDeviceId) {
        this.ownerDeviceId = ownerDeviceId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }
}
