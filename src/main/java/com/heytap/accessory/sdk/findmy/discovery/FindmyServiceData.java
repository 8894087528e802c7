/*
 * Service data from a found device: product and vendor id byte arrays plus a one-byte device type.
 * Gson keys come from @SerializedName.
 */
package com.heytap.accessory.sdk.findmy.discovery;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class FindmyServiceData {
    @SerializedName("productId")
    private byte[] productId;

    @SerializedName("vendorId")
    private byte[] vendorId;

    @SerializedName("deviceType")
    private byte deviceType;

    public FindmyServiceData(byte[] mProductId, byte[] mVendorId, byte mDeviceType) {
        this.productId = mProductId;
        this.vendorId = mVendorId;
        this.deviceType = mDeviceType;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public byte[] getProductId() {
        return productId;
    }

    public byte[] getVendorId() {
        return vendorId;
    }

    /**
     * The labels have no separators, for example "productId[1, 2]vendorId[3]deviceType0A". Masking
     * with 255 prints a negative byte unsigned: -1 becomes 255, shown as "FF".
     */
    @Override
    public String toString() {
        return "FindmyServiceData{"
            + "productId" + Arrays.toString(this.productId)
            + "vendorId" + Arrays.toString(vendorId) + "deviceType" + String.format(
            "%02X", this.deviceType & 255
        ) + "}";
    }
}
