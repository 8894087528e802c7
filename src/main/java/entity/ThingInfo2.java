/*
 * Room entity of one bound accessory per row, keyed by deviceId. Every column is a public field
 * that also has a getter and setter.
 */
package entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity of a bound accessory ("thing"), table {@code thing_info}; its columns are those of
 * the in-tree {@code ble2.ThingInfoDaoImpl} and {@code SybeRixDatabase_Impl}.
 */
@Entity(tableName = "thing_info")
public class ThingInfo2 {
    /**
     * The primary key; Room requires it to be non-null, and it starts as an empty string rather
     * than null.
     */
    @PrimaryKey
    @NonNull
    public String deviceId = "";
    public String deviceName;
    public int deviceType;
    public String bluetoothId;
    public String vendorId;
    public String vendorName;
    public String productId;
    public String productName;
    public String serialNumber;
    public String publicAddress;
    /**
     * Held as plain text in the table.
     */
    public String irk;
    public String relateDeviceId;
    /**
     * A plain int column.
     */
    public int safeStorage;
    /**
     * Named for the getter isRemoveFail and setter setRemoveFail, which Room pairs with this
     * field.
     */
    public boolean isRemoveFail;
    /**
     * The two times are stored as longs; nothing here fixes their unit or base.
     */
    public long lastReportConnectableLocationTime;
    public long lastConnectBleTime;

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public int getDeviceType() { return deviceType; }
    public void setDeviceType(int deviceType) { this.deviceType = deviceType; }
    public String getBluetoothId() { return bluetoothId; }
    public void setBluetoothId(String bluetoothId) { this.bluetoothId = bluetoothId; }
    public String getVendorId() { return vendorId; }
    public void setVendorId(String vendorId) { this.vendorId = vendorId; }
    public String getVendorName() { return vendorName; }
    public void setVendorName(String vendorName) { this.vendorName = vendorName; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public String getPublicAddress() { return publicAddress; }
    public void setPublicAddress(String publicAddress) { this.publicAddress = publicAddress; }
    public String getIrk() { return irk; }
    public void setIrk(String irk) { this.irk = irk; }
    public String getRelateDeviceId() { return relateDeviceId; }
    public void setRelateDeviceId(String relateDeviceId) { this.relateDeviceId = relateDeviceId; }
    public int getSafeStorage() { return safeStorage; }
    public void setSafeStorage(int safeStorage) { this.safeStorage = safeStorage; }
    public boolean isRemoveFail() { return isRemoveFail; }
    public void setRemoveFail(boolean removeFail) { this.isRemoveFail = removeFail; }
    public long getLastReportConnectableLocationTime() { return lastReportConnectableLocationTime; }
    public void setLastReportConnectableLocationTime(long time) { this.lastReportConnectableLocationTime = time; }
    public long getLastConnectBleTime() { return lastConnectBleTime; }
    public void setLastConnectBleTime(long time) { this.lastConnectBleTime = time; }

    @Override
    public String toString() {
        // Prints only id, name, type, public address and the remove-fail flag, so the irk, serial
        // number and the vendor and product columns stay out of logs.
        return "ThingInfo2{deviceId=" + deviceId + ", deviceName=" + deviceName + ", deviceType=" + deviceType
                + ", publicAddress=" + publicAddress + ", isRemoveFail=" + isRemoveFail + "}";
    }
}
