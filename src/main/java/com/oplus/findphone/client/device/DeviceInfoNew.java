/*
 * Describes one device's identity, location, capability flags and online state as public mutable
 * fields, and carries them between components as an Android Parcelable. Two instances are equal
 * when their deviceId values match, including when both are null, and only exact DeviceInfoNew
 * classes compare equal. The Parcel constructor and writeToParcel must keep one shared field
 * order. settingsResp, devicePicture and extraDeviceInfo never enter the parcel, so they arrive
 * null on the receiving side, and copy() is the path that keeps them, by reference.
 */
package com.oplus.findphone.client.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import app.device.ExtraDeviceInfo;

import app.model2.DevicePictureInfo;

import app.model2.SecuritySettingsResponse;

/**
 * 设备信息封装类
 */
public class DeviceInfoNew implements Parcelable {

    public String deviceId;
    public String deviceModel;
    public String deviceName;
    public boolean isCurrentDevice;
    public String poi;
    public String simplePoi;
    public int reportType;
    public String deviceAddress;
    public int locationResult;
    public int locationErrorCode;

    /**
     * locationStatus and the support flags start at -1, while onlineStatus and userDeviceStatus
     * start at 0. A default-constructed instance keeps these values until they are assigned.
     */
    public int locationStatus = -1;
    public boolean navigatable;
    /**
     * 0.0 is the starting coordinate. isCoordinateValid, false by default, is a separate flag, and
     * nothing in this class derives one from the other.
     */
    public double latitude = 0.0;
    public double longitude = 0.0;
    public String poiTime;

    public int supportRemoteClose = -1;
    public int supportOtaRemoteClose = -1;
    public int supportRevokeErase = -1;
    public int supportRingFlash = -1;
    public int reportRingFinish = -1;
    public int watchSupport = -1;

    public int onlineStatus = 0;
    public String lastOnlineTime;
    public int deviceType = -1;

    public int userDeviceStatus = 0;
    public boolean isCoordinateValid = false;
    // 安全模式
    public int confidentialMode;

    /**
     * These three object fields are never parcelled. copy() hands the same references to the new
     * instance, so a change made through either instance is seen by both.
     */
    public SecuritySettingsResponse settingsResp;

    public DevicePictureInfo devicePicture;

    public ExtraDeviceInfo extraDeviceInfo;

    public boolean supportRemoteOpenDevice; //是否兼容远程开机指令

    public DeviceInfoNew() {
    }

    /**
     * This is a shallow copy: every field, including the three object references, is assigned
     * directly, so the two instances share those objects.
     */
    public DeviceInfoNew copy() {
        DeviceInfoNew copy = new DeviceInfoNew();
        copy.deviceId = this.deviceId;
        copy.deviceName = this.deviceName;
        copy.isCurrentDevice = this.isCurrentDevice;
        copy.poi = this.poi;
        copy.simplePoi = this.simplePoi;
        copy.locationStatus = this.locationStatus;
        copy.latitude = this.latitude;
        copy.longitude = this.longitude;
        copy.supportRemoteClose = this.supportRemoteClose;
        copy.supportOtaRemoteClose = this.supportOtaRemoteClose;
        copy.supportRevokeErase = this.supportRevokeErase;
        copy.supportRingFlash = this.supportRingFlash;
        copy.reportRingFinish = this.reportRingFinish;
        copy.watchSupport = this.watchSupport;
        copy.onlineStatus = this.onlineStatus;
        copy.lastOnlineTime = this.lastOnlineTime;
        copy.deviceType = this.deviceType;
        copy.deviceModel = this.deviceModel;
        copy.userDeviceStatus = this.userDeviceStatus;
        copy.isCoordinateValid = this.isCoordinateValid;
        copy.navigatable = this.navigatable;
        copy.devicePicture = this.devicePicture;
        copy.confidentialMode = this.confidentialMode;
        copy.poiTime = this.poiTime;
        copy.locationResult = this.locationResult;
        copy.locationErrorCode = this.locationErrorCode;
        copy.reportType = this.reportType;
        copy.deviceAddress = this.deviceAddress;
        copy.settingsResp = this.settingsResp;
        copy.supportRemoteOpenDevice = this.supportRemoteOpenDevice;
        copy.extraDeviceInfo = this.extraDeviceInfo;
        return copy;
    }

    /**
     * Reads in the exact order writeToParcel writes. isCoordinateValid travels as a byte, while
     * navigatable and supportRemoteOpenDevice use the Parcel boolean calls, and each read must use
     * the same type as its write.
     */
    public DeviceInfoNew(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
        isCurrentDevice = in.readByte() != 0;
        poi = in.readString();
        simplePoi = in.readString();
        locationStatus = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();

        supportRemoteClose = in.readInt();
        supportOtaRemoteClose = in.readInt();
        supportRevokeErase = in.readInt();
        supportRingFlash = in.readInt();
        reportRingFinish = in.readInt();
        watchSupport = in.readInt();
        onlineStatus = in.readInt();
        lastOnlineTime = in.readString();
        deviceType = in.readInt();
        deviceModel = in.readString();
        userDeviceStatus = in.readInt();
        isCoordinateValid = in.readByte() != 0;
        navigatable = in.readBoolean();
        confidentialMode = in.readInt();
        poiTime = in.readString();
        locationResult = in.readInt();
        locationErrorCode = in.readInt();
        reportType = in.readInt();
        deviceAddress = in.readString();
        supportRemoteOpenDevice = in.readBoolean();
    }

    /**
     * The Parcelable contract requires this field under exactly this name. newArray returns an
     * array whose slots are all null.
     */
    public static final Creator<DeviceInfoNew> CREATOR = new Creator<DeviceInfoNew>() {
        @Override
        public DeviceInfoNew createFromParcel(Parcel in) {
            return new DeviceInfoNew(in);
        }

        @Override
        public DeviceInfoNew[] newArray(int size) {
            return new DeviceInfoNew[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares classes with getClass rather than instanceof, so a subclass instance is never
        // equal to a plain DeviceInfoNew.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceInfoNew that = (DeviceInfoNew) o;
        // Objects.equals treats two null deviceId values as equal.
        return Objects.equals(deviceId, that.deviceId);
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps deviceId in an array, giving 31 + deviceId.hashCode(), or 31 when
        // deviceId is null.
        return Objects.hash(deviceId);
    }

    @Override
    public String toString() {
        // Includes extraDeviceInfo through its own toString but leaves out settingsResp and
        // devicePicture.
        return "DeviceInfoNew{" + "deviceId='" + deviceId + '\'' + ", deviceName='" + deviceName + '\'' + ", isCurrentDevice=" + isCurrentDevice + ", poi=" + poi + ", simplePoi=" + simplePoi + ", locationStatus=" + locationStatus + ", latitude=" + latitude + ", longitude=" + longitude + ", supportRemoteClose='" + supportRemoteClose + '\'' + ", supportOtaRemoteClose=" + supportOtaRemoteClose + ", supportRevokeErase=" + supportRevokeErase + ", supportRingFlash='" + supportRingFlash + '\'' + ", reportRingFinish=" + reportRingFinish + ", watchSupport=" + watchSupport + ", onlineStatus=" + onlineStatus + ", lastOnlineTime=" + lastOnlineTime + ", deviceType=" + deviceType + ", deviceModel=" + deviceModel + ", userDeviceStatus=" + userDeviceStatus + ", isCoordinateValid=" + isCoordinateValid + ", navigatable=" + navigatable + ", confidentialMode=" + confidentialMode + ", poiTime=" + poiTime + ", locationResult=" + locationResult + ", locationErrorCode=" + locationErrorCode + ", reportType=" + reportType + ", deviceAddress=" + deviceAddress + ", supportRemoteOpenDevice=" + supportRemoteOpenDevice +  ", extraDeviceInfo=" + extraDeviceInfo + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror DeviceInfoNew(Parcel) line for line, and the three object fields
        // are not written.
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeByte((byte) (isCurrentDevice ? 1 : 0));
        dest.writeString(poi);
        dest.writeString(simplePoi);
        dest.writeInt(locationStatus);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);

        dest.writeInt(supportRemoteClose);
        dest.writeInt(supportOtaRemoteClose);
        dest.writeInt(supportRevokeErase);
        dest.writeInt(supportRingFlash);
        dest.writeInt(reportRingFinish);
        dest.writeInt(watchSupport);
        dest.writeInt(onlineStatus);
        dest.writeString(lastOnlineTime);
        dest.writeInt(deviceType);
        dest.writeString(deviceModel);
        dest.writeInt(userDeviceStatus);
        dest.writeByte((byte) (isCoordinateValid ? 1 : 0));
        dest.writeBoolean(navigatable);
        dest.writeInt(confidentialMode);
        dest.writeString(poiTime);
        dest.writeInt(locationResult);
        dest.writeInt(locationErrorCode);
        dest.writeInt(reportType);
        dest.writeString(deviceAddress);
        dest.writeBoolean(supportRemoteOpenDevice);
    }
}
