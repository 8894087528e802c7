/*
 * Gson-mapped body of the common configuration response, which CommonConfigRequest reads field by
 * field and stores. Each field is filled from the JSON key named in its @SerializedName. Top-level
 * getters only read values. Two nested classes hold Bluetooth intervals per device type and the
 * broadcast and location frequency limits.
 */
package com.coloros.galvetro.config.core.commonconfig;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommonConfigRespBean {
    @SerializedName("version")
    private String version;

    @SerializedName("webConsoleDomain")
    private String webConsoleDomain;

    @SerializedName("h5Domain")
    private String h5Domain;

    @SerializedName("pflDomain")
    private String pflDomain;

    @SerializedName("webConsoleHost")
    private String webConsoleHost;

    /**
     * Primitive int fields such as this stay at 0 when the JSON omits them, because the no-arg
     * constructor leaves them at their default.
     */
    @SerializedName("protocolVersion")
    private int protocolVersion;

    /**
     * The request replaces a negative value with 30 before storing it; 0 passes through.
     */
    @SerializedName("waitLocationTimeout")
    private int waitLocationTimeout;

    /**
     * The request replaces a negative value with 10 before storing it.
     */
    @SerializedName("historyLocationMaxSize")
    private int historyLocationMaxSize;

    /**
     * The request replaces a negative value with 100 before storing it.
     */
    @SerializedName("nearbyDistance")
    private int nearbyDistance;

    /**
     * The request stores this only when it is positive.
     */
    @SerializedName("updateDeviceInfoCycle")
    private int updateDeviceInfoCycle;

    /**
     * Null when absent. The request stores this list as JSON under a key chosen by feature
     * switches.
     */
    @SerializedName("webWhiteDomainList")
    private List<String> webWhiteDomainList;

    /**
     * 设备列表刷新时间最低间隔
     */
    @SerializedName("deviceListIntervalTime")
    private int deviceListIntervalTime;

    /**
     * 设备详情页刷新时间最低间隔
     */
    @SerializedName("deviceDetailIntervalTime")
    private int deviceDetailIntervalTime;

    /**
     * Read through isDisplayItemTab rather than a get-prefixed getter; an absent key means false.
     */
    @SerializedName("displayItemTab")
    private boolean displayItemTab;

    /**
     * Each element pairs a device type with an interval. The request serializes the whole list
     * back into one JSON string.
     */
    @SerializedName("bluetoothConnectConfigs")
    private List<BluetoothConnectConfig> bluetoothConnectConfigs;

    /**
     * Null when the response omits it, in which case the request skips all five frequency writes.
     */
    @SerializedName("frequencyControlConfig")
    private FrequencyControlConfig frequencyControlConfig;

    public boolean isDisplayItemTab() {
        return displayItemTab;
    }

    public String getVersion() {
        return version;
    }

    public String getWebConsoleDomain() {
        return webConsoleDomain;
    }

    public String getWebConsoleHost() {
        return webConsoleHost;
    }

    public String getH5Domain() {
        return h5Domain;
    }

    public String getPflDomain() {
        return pflDomain;
    }

    public int getWaitLocationTimeout() {
        return waitLocationTimeout;
    }

    public int getHistoryLocationMaxSize() {
        return historyLocationMaxSize;
    }

    public int getNearbyDistance() {
        return nearbyDistance;
    }

    public int getUpdateDeviceInfoCycle() {
        return updateDeviceInfoCycle;
    }

    public int getDeviceListIntervalTime() {
        return deviceListIntervalTime;
    }

    public int getDeviceDetailIntervalTime() {
        return deviceDetailIntervalTime;
    }

    public List<String> getWebWhiteDomainList() {
        return webWhiteDomainList;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public List<BluetoothConnectConfig> getBluetoothConnectConfigs() {
        return bluetoothConnectConfigs;
    }

    public FrequencyControlConfig getFrequencyControlConfig() {
        return frequencyControlConfig;
    }

    /**
     * Includes only seven fields and wraps the numbers in quotes like strings. The h5 domain, the
     * location limits, both lists and the nested config are left out.
     */
    @Override
    public String toString() {
        return "CommonConfigRespBean{"
                + "version='" + version + '\''
                + ", webConsoleDomain='" + webConsoleDomain + '\''
                + ", webConsoleHost='" + webConsoleHost + '\''
                + ", pflDomain='" + pflDomain + '\''
                + ", deviceListIntervalTime='" + deviceListIntervalTime + '\''
                + ", deviceDetailIntervalTime='" + deviceDetailIntervalTime + '\''
                + ", displayItemTab='" + displayItemTab + '\''
                + '}';
    }

    @Keep
    public static class BluetoothConnectConfig {
        @SerializedName("deviceType")
        private int deviceType;

        /**
         * Boxed Long, so an absent value is null rather than 0, and readers must check before
         * unboxing.
         */
        @SerializedName("intervalMillisecond")
        private Long intervalMillisecond;

        public int getDeviceType() {
            return deviceType;
        }

        public Long getIntervalMillisecond() {
            return intervalMillisecond;
        }
    }

    /**
     * 广播频控参数对象
     */
    public static class FrequencyControlConfig implements Serializable {

        /**
         * The three broadcast fields start at -1, so an object without them keeps -1, which the
         * request stores as is. The two location fields start at 0.
         */
        @SerializedName("broadcastFrequencyControlPowerOn")
        private int broadcastFrequencyControlPowerOn = -1;

        @SerializedName("broadcastFrequencyControlPowerOff")
        private int broadcastFrequencyControlPowerOff = -1;

        @SerializedName("broadcastFrequencyControlBatteryLow")
        private int broadcastFrequencyControlBatteryLow = -1;

        @SerializedName("locationTimeFrequencyControl")
        private int locationTimeFrequencyControl;

        @SerializedName("locationDuplicateDistance")
        private int locationDuplicateDistance;

        public int getBroadcastFrequencyControlBatteryLow() {
            return broadcastFrequencyControlBatteryLow;
        }

        public int getBroadcastFrequencyControlPowerOff() {
            return broadcastFrequencyControlPowerOff;
        }

        public int getBroadcastFrequencyControlPowerOn() {
            return broadcastFrequencyControlPowerOn;
        }

        public int getLocationDuplicateDistance() {
            return locationDuplicateDistance;
        }

        public int getLocationTimeFrequencyControl() {
            return locationTimeFrequencyControl;
        }

        /**
         * The setters let code build or adjust this object outside JSON parsing; the request never
         * calls them.
         */
        public void setBroadcastFrequencyControlBatteryLow(int broadcastFrequencyControlBatteryLow) {
            this.broadcastFrequencyControlBatteryLow = broadcastFrequencyControlBatteryLow;
        }

        public void setBroadcastFrequencyControlPowerOff(int broadcastFrequencyControlPowerOff) {
            this.broadcastFrequencyControlPowerOff = broadcastFrequencyControlPowerOff;
        }

        public void setBroadcastFrequencyControlPowerOn(int broadcastFrequencyControlPowerOn) {
            this.broadcastFrequencyControlPowerOn = broadcastFrequencyControlPowerOn;
        }

        public void setLocationDuplicateDistance(int locationDuplicateDistance) {
            this.locationDuplicateDistance = locationDuplicateDistance;
        }

        public void setLocationTimeFrequencyControl(int locationTimeFrequencyControl) {
            this.locationTimeFrequencyControl = locationTimeFrequencyControl;
        }
    }
}
