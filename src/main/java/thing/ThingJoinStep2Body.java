/*
 * Plain mutable bean holding what the second join step sends: the thing's identity (device,
 * vendor, product, serial and Bluetooth ids), a pre-token, the owner device's id, a numeric device
 * type and a display name. Every field has a plain getter and setter with no checks, so unset
 * strings stay null and deviceType stays 0.
 */
package thing;

/**
 * Request body of the thing join step 2 (/find/item/v0/joinStep2).
 */
public class ThingJoinStep2Body {
    private String deviceId;
    private String vendorId;
    private String productId;
    private String serialNumber;
    /**
     * Passed through as given; nothing here checks its form or whether it is empty.
     */
    private String preToken;
    private String ownerDeviceId;
    private String bluetoothId;
    /**
     * A primitive int, unlike the other fields, so a body that never sets it sends 0 rather than
     * null.
     */
    private int deviceType;
    private String deviceName;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getPreToken() {
        return preToken;
    }

    public void setPreToken(String preToken) {
        this.preToken = preToken;
    }

    public String getOwnerDeviceId() {
        return ownerDeviceId;
    }

    public void setOwnerDeviceId(String ownerDeviceId) {
        this.ownerDeviceId = ownerDeviceId;
    }

    public String getBluetoothId() {
        return bluetoothId;
    }

    public void setBluetoothId(String bluetoothId) {
        this.bluetoothId = bluetoothId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
