/*
 * Carries one device's details as a Parcelable between Android components. toDetail builds it from
 * a DeviceInfoNew by copying a subset of fields. The Parcel constructor and writeToParcel read and
 * write the same fields in the same order, and any change must be made in both places. Two helpers
 * test the erase state and one bit of the support flags, and toString hides the phone numbers.
 */
package com.oplus.findphone.client.device;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.oplus.find.instruct.common.NotificationStatus;
import com.oplus.find.instruct.common.UserDeviceStatus;

import app.model2.DevicePictureInfo;

import find.log.LogUtil2;

import java.util.ArrayList;
import java.util.List;

import find.helper.CommonUtils;

import app.device.ExtraDeviceInfo;

@Keep
public class DeviceDetail implements Parcelable {

    public static final String TAG = "DeviceDetail";

    public String deviceId;

    public String deviceName;

    public boolean isCurrentDevice;

    public int deviceType;

    public String deviceModel;

    public int userDeviceStatus;

    public boolean onlineRemindStatus;

    /**
     * Coordinates stay 0 when toDetail fails or when the source sets none.
     */
    public double latitude = 0;

    public double longitude = 0;

    public String lastPoi;

    public String poi;

    public int locationStatus;

    public int onlineStatus;

    public String lastOnlineTime;

    /**
     * Bit flags; toDetail fills them from watchSupport, and supportReinforce tests bit 0x200.
     */
    public int support;

    public int screenLockPwdType;

    public int ringStatus;

    public int lockStatus;

    public int eraseStatus;

    public ExtraDeviceInfo extraDeviceInfo;

    public NearbyNetWorkBean nearbyWifi;

    public int supportRingFlash;
    public int networkType;
    public boolean navigatable;
    public DevicePictureInfo devicePicture;

    public int confidentialMode;
    public String poiTime;
    public int locationResult;

    public int locationErrorCode;

    public int reportType;

    /**
     * Fields it does not copy, such as lastPoi, ringStatus, email and contacts, keep their
     * defaults. A null argument throws inside the try block, and the catch turns it into an empty
     * DeviceDetail instead of an exception.
     */
    public static DeviceDetail toDetail(DeviceInfoNew deviceInfoNew) {

        try {

            DeviceDetail deviceDetail = new DeviceDetail();
            deviceDetail.deviceId = deviceInfoNew.deviceId;
            deviceDetail.deviceName = deviceInfoNew.deviceName;
            deviceDetail.poi = deviceInfoNew.poi;
            deviceDetail.locationStatus = deviceInfoNew.locationStatus;
            deviceDetail.latitude = deviceInfoNew.latitude;
            deviceDetail.longitude = deviceInfoNew.longitude;
            deviceDetail.supportRingFlash = deviceInfoNew.supportRingFlash;
            deviceDetail.lastOnlineTime = deviceInfoNew.lastOnlineTime;
            deviceDetail.deviceType = deviceInfoNew.deviceType;
            deviceDetail.deviceModel = deviceInfoNew.deviceModel;
            deviceDetail.userDeviceStatus = deviceInfoNew.userDeviceStatus;
            deviceDetail.navigatable = deviceInfoNew.navigatable;
            deviceDetail.devicePicture = deviceInfoNew.devicePicture;
            deviceDetail.confidentialMode = deviceInfoNew.confidentialMode;
            deviceDetail.poiTime = deviceInfoNew.poiTime;
            deviceDetail.locationResult = deviceInfoNew.locationResult;
            deviceDetail.locationErrorCode = deviceInfoNew.locationErrorCode;
            deviceDetail.reportType = deviceInfoNew.reportType;
            deviceDetail.extraDeviceInfo = deviceInfoNew.extraDeviceInfo;
            deviceDetail.support = deviceInfoNew.watchSupport;
            deviceDetail.onlineStatus = deviceInfoNew.onlineStatus;
            deviceDetail.isCurrentDevice = deviceInfoNew.isCurrentDevice;

            return deviceDetail;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "cpoyPropityFromDeviceListToDetial error, e = " + e.getMessage());
            return new DeviceDetail();
        }

    }

    public int userDeviceSize;

    public String email;

    /**
     * Starts as an empty list because the Parcel constructor appends into it; field initializers
     * run before the constructor body.
     */
    public List<AccountContacts> contacts = new ArrayList<>();

    public String phoneNumber1;

    public String phoneNumber2;

    /**
     * A Boolean so it can be null; writeToParcel sends null as false, so an unset value comes back
     * as false after a round trip.
     */
    public Boolean nearFieldMode;

    public String farOrNearFieldPrompt;
    /**
     * Every read must match writeToParcel in type and position; a single mismatch shifts all the
     * following fields.
     */
    public DeviceDetail(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
        isCurrentDevice = in.readByte() != 0;
        deviceType = in.readInt();
        deviceModel = in.readString();
        userDeviceStatus = in.readInt();
        onlineRemindStatus = in.readByte() != 0;
        latitude = in.readDouble();
        longitude = in.readDouble();
        lastPoi = in.readString();
        poi = in.readString();
        locationStatus = in.readInt();
        onlineStatus = in.readInt();
        lastOnlineTime = in.readString();
        support = in.readInt();
        screenLockPwdType = in.readInt();
        ringStatus = in.readInt();
        lockStatus = in.readInt();
        eraseStatus = in.readInt();
        supportRingFlash = in.readInt();
        networkType = in.readInt();
        navigatable = in.readBoolean();
        confidentialMode = in.readInt();
        poiTime = in.readString();
        locationResult = in.readInt();
        locationErrorCode = in.readInt();
        reportType = in.readInt();
        email = in.readString();
        // Appends the contacts into the list created by the field initializer.
        in.readParcelableList(contacts, AccountContacts.class.getClassLoader());
        phoneNumber1 = in.readString();
        phoneNumber2 = in.readString();
        nearFieldMode = in.readBoolean();
        farOrNearFieldPrompt = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Creator<DeviceDetail> CREATOR = new Creator<DeviceDetail>() {
        @Override
        public DeviceDetail createFromParcel(Parcel in) {
            return new DeviceDetail(in);
        }

        @Override
        public DeviceDetail[] newArray(int size) {
            return new DeviceDetail[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True if either the erase notification reached the client or the user device status is ERASE.
     */
    public boolean isDeviceStatusErase() {
        return eraseStatus == NotificationStatus.SEND_CLIENT_SUCCESS.getCode()
                || userDeviceStatus == UserDeviceStatus.ERASE.getCode();
    }

    /**
     * Tests a single bit. Example: support 0x201 gives true, and 0x1FF gives false because bit
     * 0x200 is clear.
     */
    public boolean supportReinforce() {
        LogUtil2.logDebug(TAG, "supportReinforce() support: " + support);
        return (support & 0x200) == 0x200;
    }

    /**
     * Used by toDetail and as its fallback, with every field at its default.
     */
    public DeviceDetail() {

    }

    /**
     * Contacts appear only as a count, and a null list prints 0.
     */
    @Override
    public String toString() {
        // 手机隐私，过滤手机号码。
        return "DeviceDetail{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", isCurrentDevice=" + isCurrentDevice +
                ", deviceType=" + deviceType +
                ", deviceModel=" + deviceModel +
                ", deviceStatus=" + userDeviceStatus +
                ", onlineRemindStatus=" + onlineRemindStatus +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", lastPoi='" + lastPoi + '\'' +
                ", poi='" + poi + '\'' +
                ", locationStatus=" + locationStatus +
                ", onlineStatus=" + onlineStatus +
                ", lastOnlineTime='" + lastOnlineTime + '\'' +
                ", support=" + support +
                ", screenLockPwdType=" + screenLockPwdType +
                ", ringStatus=" + ringStatus +
                ", lockStatus=" + lockStatus +
                ", eraseStatus=" + eraseStatus +
                ", eraseStatus=" + supportRingFlash +
                ", extraDeviceInfo=" + extraDeviceInfo +
                ", nearbyWifi=" + nearbyWifi +
                ", confidentialMode=" + confidentialMode +
                ", poiTime=" + poiTime +
                ", locationResult=" + locationResult +
                ", locationErrorCode=" + locationErrorCode +
                ", reportType=" + reportType +
                ", email=" + email +
                ", contacts.size=" + (contacts == null ? 0 : contacts.size()) +
                ", phoneNumber1=" + CommonUtils.maskString(phoneNumber1) +
                ", phoneNumber2=" + CommonUtils.maskString(phoneNumber2) +
                ", nearFieldMode=" + nearFieldMode +
                ", farOrNearFieldPrompt=" + farOrNearFieldPrompt +
                '}';
    }

    /**
     * Writes the fields in exactly the order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeByte((byte) (isCurrentDevice ? 1 : 0));
        dest.writeInt(deviceType);
        dest.writeString(deviceModel);
        dest.writeInt(userDeviceStatus);
        dest.writeByte((byte) (onlineRemindStatus ? 1 : 0));
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(lastPoi);
        dest.writeString(poi);
        dest.writeInt(locationStatus);
        dest.writeInt(onlineStatus);
        dest.writeString(lastOnlineTime);
        dest.writeInt(support);
        dest.writeInt(screenLockPwdType);
        dest.writeInt(ringStatus);
        dest.writeInt(lockStatus);
        dest.writeInt(eraseStatus);
        dest.writeInt(supportRingFlash);
        dest.writeInt(networkType);
        dest.writeBoolean(navigatable);
        dest.writeInt(confidentialMode);
        dest.writeString(poiTime);
        dest.writeInt(locationResult);
        dest.writeInt(locationErrorCode);
        dest.writeInt(reportType);
        dest.writeString(email);
        // Read back with readParcelableList, which appends into the receiver's contacts list.
        dest.writeParcelableList(contacts, flags);
        dest.writeString(phoneNumber1);
        dest.writeString(phoneNumber2);
        // Null is written as false, because the reading side always gets a plain boolean.
        dest.writeBoolean(nearFieldMode == null ? false : nearFieldMode);
        dest.writeString(farOrNearFieldPrompt);
    }
}
