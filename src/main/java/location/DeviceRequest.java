/*
 * Carries one device request: a required code, an optional DeviceParam describing the target
 * device, and a lazily created list of SystemSwitchRequest entries. Timing, priority, tag and
 * tracking fields are filled in directly by callers. LocationProviderRouter hands these requests
 * to the location provider.
 */
package location;

import systemswitch.SystemSwitchRequest;

import java.util.ArrayList;
import java.util.List;

public class DeviceRequest {
    public long endTime;
    public long startTime;
    public String tag;
    public int priority;
    public int code;
    public DeviceParam param;
    public List<SystemSwitchRequest> params;
    public Integer msgId;
    public String trackId;

    public DeviceRequest(int code) {
        this.code = code;
    }

    public DeviceRequest(int code, DeviceParam param) {
        this.code = code;
        this.param = param;
    }

    /**
     * Creates the list on first use, so params stays null until an entry is added.
     */
    public void addParam(SystemSwitchRequest param) {
        if (params == null)
            params = new ArrayList<>();
        params.add(param);
    }

    /**
     * Empties the list but keeps it allocated; a request that never had entries is left with null.
     */
    public void clearParams() {
        if (params != null)
            params.clear();
    }

    public static class DeviceParam {
        // 设备厂商Id
        public String vendorId;
        // 智能设备类型
        public int deviceType;
        // 设备型号Id
        public String productId;
        // 设备序列号
        public String serialNumber;
        // 设备蓝牙Id
        public String bluetoothId;
        // 设备名称
        public String deviceName;

        @Override
        public String toString() {
            return "ThingParam{" +
                    "vendorId='" + vendorId + '\'' +
                    ", productId='" + productId + '\'' +
                    ", serialNumber='" + serialNumber + '\'' +
                    ", bluetoothId='" + bluetoothId + '\'' +
                    ", deviceType=" + deviceType +
                    ", deviceName=" + deviceName +
                    '}';
        }
    }
}
