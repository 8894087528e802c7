/*
 * Mutable bean for the removal request, holding a subset of the join body's identity fields
 * (device id, serial number, Bluetooth id, device type) with unchecked getters and setters.
 */
package thing;

/**
 * Request body that removes a thing from the finding network (/find/item/v0/close).
 */
public class ThingRemoveBody {
    private String deviceId;
    private String serialNumber;
    private String bluetoothId;
    /**
     * A primitive int, so an unset type reads as 0.
     */
    private int deviceType;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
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
}
