/*
 * Gson-mapped network and battery details, nested inside UserDevice. The SerializedName keys equal
 * the field names, so renaming a Java field keeps its JSON key.
 */
package app.device;

import com.google.gson.annotations.SerializedName;

public class ExtraDeviceInfo {

    @SerializedName("networkType")
    public int networkType;
    @SerializedName("wifiName")
    public String wifiName;
    @SerializedName("operator")
    public String operator;
    @SerializedName("generation")
    public String generation;
    /**
     * Unlike DeviceStateInfo there is no -1 default here, so a missing key leaves 0.
     */
    @SerializedName("batteryPower")
    public int batteryPower;
    @SerializedName("batteryMode")
    public int batteryMode;
    @SerializedName("batteryStatus")
    public int batteryStatus;
    /**
     * batteryLevel has no counterpart in DeviceStateInfo, so copying between the two classes must
     * handle it separately.
     */
    @SerializedName("batteryLevel")
    public int batteryLevel;

    @Override
    public String toString() {
        return "ExtraDeviceInfo{" + "networkType=" + networkType + ", wifiName='" + wifiName + '\'' + ", operator='" + operator + '\'' + ", generation='" + generation + '\'' + ", batteryPower=" + batteryPower + ", batteryMode=" + batteryMode + ", batteryStatus=" + batteryStatus + ", batteryLevel=" + batteryLevel + '}';
    }
}
