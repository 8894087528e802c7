package app.net.body;

/**
 * Which device's detail to ask the server for: the device, its type, whether it is this phone, and the
 * last known position (for the distance shown with the detail).
 */
public class DeviceDetailRequest {
    public String deviceId;
    public int deviceType;
    public boolean isCurrentDevice;
    public double latitude;
    public double longitude;

    @Override
    public String toString() {
        return "DeviceDetailRequest{deviceType=" + deviceType + ", isCurrentDevice=" + isCurrentDevice + '}';
    }
}
