/*
 * Returns the device ID from the primary system property, falling back to a second property, and
 * an empty string when both are empty.
 */
package screenutil;

import sysinfo.PropKeys;
import sysinfo.PropReader;

public class DeviceIdHelper {
    public static String getDeviceId() {
        String deviceId = PropReader.getProp(PropKeys.getPrimaryKey(), "");
        if ("".equals(deviceId)) {
            deviceId = PropReader.getProp(PropKeys.getFallbackKey(), "");
        }
        return deviceId;
    }
}
