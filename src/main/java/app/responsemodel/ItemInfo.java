package app.responsemodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One device as the server describes it in the device-detail answers (missing from the tree; written from its
 * callers: ItemResponse, DeviceResponse, DeviceDetailRepository), with the state of the commands sent to it.
 */
public class ItemInfo {
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("deviceName")
    private String deviceName;
    @SerializedName("deviceType")
    private int deviceType;
    @SerializedName("deviceModel")
    private String deviceModel;
    @SerializedName("deviceStatus")
    private int userDeviceStatus;
    @SerializedName("onlineRemindStatus")
    private int onlineRemindStatus;
    @SerializedName("onlineStatus")
    private int onlineStatus;
    @SerializedName("poi")
    private String poi;
    @SerializedName("screenLockPwdType")
    private int screenLockPwdType;
    @SerializedName("lastOnlineTime")
    private String lastOnlineTime;
    @SerializedName("support")
    private int support;
    @SerializedName("nearbyWifi")
    private com.oplus.findphone.client.device.NearbyNetWorkBean nearbyWifi;
    @SerializedName("confidentialMode")
    private Integer confidentialMode;
    @SerializedName("coordinates")
    private String coordinates;
    @SerializedName("locationStatus")
    private Integer locationStatus;
    @SerializedName("phoneNumber1")
    private String phoneNumber1;
    @SerializedName("phoneNumber2")
    private String phoneNumber2;
    @SerializedName("nearFieldMode")
    private Boolean nearFieldMode;
    @SerializedName("farOrNearFieldPrompt")
    private String farOrNearFieldPrompt;
    @SerializedName("poiTime")
    private String poiTime;
    @SerializedName("locationResult")
    private Integer locationResult;
    @SerializedName("locationErrorCode")
    private Integer locationErrorCode;
    @SerializedName("reportType")
    private Integer reportType;
    @SerializedName("userDeviceSize")
    private int userDeviceSize;
    @SerializedName("instructionStatusList")
    private List<InstructionStatus> instructionStatusList;
    @SerializedName("devicePicture")
    private app.model2.DevicePictureInfo devicePicture;
    @SerializedName("extraDeviceInfo")
    private app.device.ExtraDeviceInfo extraDeviceInfo;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public int getUserDeviceStatus() {
        return userDeviceStatus;
    }

    public int getOnlineRemindStatus() {
        return onlineRemindStatus;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public String getPoi() {
        return poi;
    }

    public int getScreenLockPwdType() {
        return screenLockPwdType;
    }

    public String getLastOnlineTime() {
        return lastOnlineTime;
    }

    public int getSupport() {
        return support;
    }

    public com.oplus.findphone.client.device.NearbyNetWorkBean getNearbyWifi() {
        return nearbyWifi;
    }

    public Integer getConfidentialMode() {
        return confidentialMode;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public Integer getLocationStatus() {
        return locationStatus;
    }

    public String getPhoneNumber1() {
        return phoneNumber1;
    }

    public String getPhoneNumber2() {
        return phoneNumber2;
    }

    public Boolean getNearFieldMode() {
        return nearFieldMode;
    }

    public String getFarOrNearFieldPrompt() {
        return farOrNearFieldPrompt;
    }

    public String getPoiTime() {
        return poiTime;
    }

    public Integer getLocationResult() {
        return locationResult;
    }

    public Integer getLocationErrorCode() {
        return locationErrorCode;
    }

    public Integer getReportType() {
        return reportType;
    }

    public int getUserDeviceSize() {
        return userDeviceSize;
    }

    public List<InstructionStatus> getInstructionStatusList() {
        return instructionStatusList;
    }

    public app.model2.DevicePictureInfo getDevicePicture() {
        return devicePicture;
    }

    public app.device.ExtraDeviceInfo getExtraDeviceInfo() {
        return extraDeviceInfo;
    }

    /** The state of one command of a type (ring, lost mode, erase) sent to the device. */
    public static class InstructionStatus {
        @SerializedName("type")
        private int type;
        @SerializedName("status")
        private int status;

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }
    }
}
