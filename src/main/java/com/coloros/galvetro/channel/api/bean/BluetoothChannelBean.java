/*
 * Bluetooth device record that adds a Bluetooth id, vendor id, product id and ring capability to
 * the device id and type held by the base class. All four can be replaced through setters after
 * construction.
 */
package com.coloros.galvetro.channel.api.bean;

import androidx.annotation.Keep;

import com.coloros.galvetro.basecommon.biz.entity.DeviceType;

/**
 * 蓝牙设备信息封装
 */
@Keep
public class BluetoothChannelBean extends BaseChannelDeviceInfo {

    private String bluetoothId;
    private String vendorId;
    private String productId;
    /**
     * Raw ring value; isSupportBluetoothRing treats only 1 as supported, so 0, 2 or any other
     * number reads as unsupported.
     */
    private int ring;

    public BluetoothChannelBean(String deviceId, DeviceType deviceType,
        String bluetoothId, String vendorId, String productId, int ring) {
        super(deviceId, deviceType);
        this.bluetoothId = bluetoothId;
        this.vendorId = vendorId;
        this.productId = productId;
        this.ring = ring;
    }

    public String getBluetoothId() {
        return bluetoothId;
    }

    public String getProductId() {
        return productId;
    }

    public String getVendorId() {
        return vendorId;
    }

    public boolean isSupportBluetoothRing() {
        return ring == 1;
    }

    public void setBluetoothId(String bluetoothId) {
        this.bluetoothId = bluetoothId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRing(int ring) {
        this.ring = ring;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }
}
