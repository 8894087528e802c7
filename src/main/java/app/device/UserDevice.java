/*
 * Gson model for one device entry: identity, type, status, location text and coordinates, online
 * time, a support value, a picture and nested ExtraDeviceInfo. The constructor sets the numeric
 * fields to -1 before Gson fills them, so a field whose key is absent from the JSON stays -1. The
 * boxed Integer fields can still become null when the JSON carries an explicit null. toString
 * renders every field, and nested objects are rendered by their own toString.
 */
package app.device;

import com.google.gson.annotations.SerializedName;

import app.model2.DevicePictureInfo;

public class UserDevice {
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("deviceName")
    public String deviceName;
    @SerializedName("deviceType")
    public int deviceType;
    /**
     * Boxed, so an explicit JSON null stores null while a missing key keeps the constructor's -1.
     * The same holds for locationStatus and onlineStatus.
     */
    @SerializedName("deviceStatus")
    public Integer deviceStatus;
    @SerializedName("locationStatus")
    public Integer locationStatus;
    @SerializedName("poi")
    public String poi;
    @SerializedName("simplePoi")
    public String simplePoi;
    @SerializedName("coordinate")
    public String coordinate;
    @SerializedName("onlineStatus")
    public Integer onlineStatus;
    @SerializedName("formatOnlineTime")
    public String formatOnlineTime;
    @SerializedName("support")
    public long support;
    @SerializedName("deviceModel")
    public String deviceModel;
    @SerializedName("devicePicture")
    public DevicePictureInfo devicePicture;
    /**
     * This field gets no -1 in the constructor, so it stays null when the key is absent.
     */
    @SerializedName("confidentialMode")
    public Integer confidentialMode;
    @SerializedName("poiTime")
    public String poiTime;
    @SerializedName("locationResult")
    public int locationResult;
    @SerializedName("locationErrorCode")
    public int locationErrorCode;
    @SerializedName("reportType")
    public int reportType;
    @SerializedName("bluetoothId")
    public String bluetoothId;
    @SerializedName("supportRemoteOpenDevice")
    public boolean supportRemoteOpenDevice;
    @SerializedName("extraDeviceInfo")
    public ExtraDeviceInfo extraDeviceInfo;
    /**
     * 默认值
     */
    public final int defaultValue = -1;

    /**
     * The int -1 is widened for the long support field and autoboxed for the Integer fields.
     * Strings, booleans, confidentialMode and the nested objects keep their Java defaults.
     */
    public UserDevice() {
        this.deviceType = defaultValue;
        this.deviceStatus = defaultValue;
        this.locationStatus = defaultValue;
        this.onlineStatus = defaultValue;
        this.support = defaultValue;
        this.locationResult = defaultValue;
        this.locationErrorCode = defaultValue;
        this.reportType = defaultValue;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UserDevice{");
        sb.append("DEFAULT_VALUE=").append(defaultValue);
        sb.append(", deviceId='").append(deviceId).append('\'');
        sb.append(", deviceName='").append(deviceName).append('\'');
        sb.append(", deviceType=").append(deviceType);
        sb.append(", deviceStatus=").append(deviceStatus);
        sb.append(", locationStatus=").append(locationStatus);
        sb.append("").append(poi).append('\'');
        sb.append(", simplePoi='").append(simplePoi).append('\'');
        sb.append(", coordinate='").append(coordinate).append('\'');
        sb.append(", onlineStatus=").append(onlineStatus);
        sb.append(", formatOnlineTime='").append(formatOnlineTime).append('\'');
        sb.append(", support=").append(support);
        sb.append(", deviceModel='").append(deviceModel).append('\'');
        sb.append(", devicePicture=").append(devicePicture);
        sb.append(", confidentialMode=").append(confidentialMode);
        sb.append("").append(poiTime);
        sb.append(", locationResult=").append(locationResult);
        sb.append(", locationErrorCode=").append(locationErrorCode);
        sb.append(", reportType=").append(reportType);
        sb.append(", bluetoothId=").append(bluetoothId);
        sb.append(", supportRemoteOpenDevice=").append(supportRemoteOpenDevice);
        sb.append(", extraDeviceInfo=").append(extraDeviceInfo);
        sb.append('}');
        return sb.toString();
    }
}
