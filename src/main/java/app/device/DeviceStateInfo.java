/*
 * Plain holder for network and battery readings, whose toString lists every field.
 */
package app.device;

public class DeviceStateInfo {

    public int networkType;
    public String wifiName;
    public String operator;
    public String generation;
    /**
     * batteryPower starts at -1, so a reading that is never written stays distinct from 0. The
     * other ints start at 0.
     */
    public int batteryPower = -1;
    public int batteryMode;
    public int batteryStatus;
    @Override
    public String toString() {
        return "DeviceStateInfo{" + "networkType=" + networkType + ", wifiName='" + wifiName + '\'' + ", operator='" + operator + '\'' + ", generation='" + generation + '\'' + ", batteryPower=" + batteryPower + ", batteryMode=" + batteryMode + ", batteryStatus=" + batteryStatus + '}';
    }

}
