/*
 * Holds the state of one device as public mutable fields and moves it between components as an
 * Android Parcelable. Identity rests on mImei alone, because equals and hashCode ignore every
 * other field. writeToParcel and the Parcel constructor must walk the fields in exactly the same
 * order and with the same types, since the Parcel carries no field names. The copy constructor is
 * a separate field-by-field copy, so a new field has to be added there by hand as well.
 */
package com.oplus.findphone.client.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class DeviceInfo implements Parcelable
{
    /**
     * Nothing in this class reads these codes, and mDeviceType itself starts at -1, which matches
     * neither of them.
     */
    public static final int DEVICE_WATCH_TYPE = 1;
    public static final int DEVICE_PHONE_TYPE = 2;

    /**
     * Both are 0.0 and seed mLatitude and mLongitude, so a device that was never located reports
     * 0.0, 0.0 rather than null.
     */
    public static final double DEFAULT_INVALID_LATITUDE = 0.0D;
    public static final double DEFAULT_INVALID_LONGITUDE = 0.0D;

    /**
     * This is the only key used by equals and hashCode. While it is null, this object is equal to
     * no other instance.
     */
    public String mImei = null;
    public String mDeviceName = null;
    
    public boolean mIsLocatingSuccess = false;
    public boolean mIsCurrentDevice = false;
    /**
     * Most status and capability ints start at -1, and the no-arg constructor leaves them there.
     * The exceptions are mUserDeviceStatus and mScreenLockStatus, which start at 0, and
     * mSetScreenLockPwd, which starts at 1.
     */
    public int mUserDeviceStatus = 0;
    public int mLocationStatus = -1;
    public int mRingStatus = -1;
    public int mLockStatus = -1;
    public int mLockVersion = -1;
    public int mSupportRemoteClose = -1;
    public int mSupportOtaRemoteClose = -1;
    public int mSupportRevokeErase = -1;
    public int mReportRingFinish = -1;
    public int mWatchSupport = -1;
    public int mFormatStatus = -1;
    public int mOnlineStatus = -1;
    public String mDeviceState = null;
    public String mLocateTime = null;
    public String mDistance = null;
    public String mRealTimePoi = null;
    public double mLatitude = DEFAULT_INVALID_LATITUDE;
    public double mLongitude = DEFAULT_INVALID_LONGITUDE;

    public int mScreenLockStatus = 0;
    public int mSetScreenLockPwd = 1;
    public int mNotificationType = -1;
    public int mNotificationStatus = -1;

    /**
     * These three are printed by toString but are neither parcelled nor copied by the copy
     * constructor, so an instance built by either of those paths holds -1 in all three.
     */
    public int mNotificationLockType = -1;
    public int mNotificationRingType = -1;
    public int mNotificationRemoveType = -1;

    public int mDeviceType = -1;

    public String mLastOnlineTime = null;

    /**
     * Returns 0, so no file descriptors are flagged in the parcelled content.
     */
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public boolean equals(Object obj) {
        // The same reference always counts as equal, even when mImei is null.
        if (obj == this) {
            return true;
        }
        // Only the other object's mImei is null-checked. When it is non-null, String.equals
        // returns false for a null mImei on this side, so two distinct objects that both have a
        // null mImei are never equal.
        if (obj instanceof DeviceInfo){
            String imei = ((DeviceInfo)obj).mImei;
            if (imei != null){
                return imei.equals(this.mImei);
            }
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // Hashing a one-element array gives 31 + mImei.hashCode(), or 31 when mImei is null. Equal
        // objects share a non-null mImei, so they also share this value.
        return Arrays.hashCode(new Object[] { this.mImei });
    }

    public String toString()
    {
        // The field order here only affects the printed text and differs from the parcel order.
        StringBuilder builder = new StringBuilder();
        builder.append("DeviceInfo:");
        builder.append("mDeviceName").append(this.mDeviceName);
        builder.append(", ");
        builder.append("mImei = ").append(this.mImei);
        builder.append(", ");
        builder.append("mIsCurrentDevice = ").append(this.mIsCurrentDevice);
        builder.append(", ");
        builder.append("mUserDeviceStatus = ").append(this.mUserDeviceStatus);
        builder.append(", ");
        builder.append("mLocationStatus = ").append(this.mLocationStatus);
        builder.append(", ");
        builder.append("mRingStatus = ").append(this.mRingStatus);
        builder.append(", ");
        builder.append("mLockStatus = ").append(this.mLockStatus);
        builder.append(", ");
        builder.append("mLockVersion = ").append(this.mLockVersion);
        builder.append(", ");
        builder.append("mSupportRemoteClose = ").append(this.mSupportRemoteClose);
        builder.append(", ");
        builder.append("mFormatStatus = ").append(this.mFormatStatus);
        builder.append(", ");
        
        builder.append("mDeviceState = ").append(this.mDeviceState);
        builder.append(", ");
        builder.append("locatingSuccess = ").append(this.mIsLocatingSuccess);
        builder.append(", ");
        builder.append("mLocateTime = ").append(this.mLocateTime);
        builder.append(", ");
        builder.append("mDistance = ").append(this.mDistance);
        builder.append(", ");
        builder.append("mLatitude = ").append(this.mLatitude);
        builder.append(", ");
        builder.append("mLongitude = ").append(this.mLongitude);
        builder.append(", ");
        builder.append("mScreenLockStatus = ").append(this.mScreenLockStatus);
        builder.append(", ");
        builder.append("mNotificationType = ").append(this.mNotificationType);
        builder.append(", ");
        builder.append("mNotificationStatus = ").append(this.mNotificationStatus);
        builder.append(", ");
        builder.append("mSetScreenLockPwd = ").append(this.mSetScreenLockPwd);
        
        builder.append(", ");
        builder.append("mRealTimePoi = ").append(this.mRealTimePoi);
        builder.append(", ");
        builder.append("mLastOnlineTime = ").append(this.mLastOnlineTime);
        builder.append(", ");
        builder.append("mOnlineStatus = ").append(this.mOnlineStatus);
        builder.append(", ");
        builder.append("mSupportOtaRemoteClose = ").append(this.mSupportOtaRemoteClose);
        builder.append(", ");
        builder.append("mSupportRevokeErase = ").append(this.mSupportRevokeErase);
        builder.append(", ");
        builder.append("mNotificationLockType = ").append(this.mNotificationLockType);
        builder.append(", ");
        builder.append("mNotificationRingType = ").append(this.mNotificationRingType);
        builder.append(", ");
        builder.append("mNotificationRemoveType = ").append(this.mNotificationRemoveType);
        builder.append(", ");
        builder.append("mDeviceType = ").append(this.mDeviceType);
        builder.append(", ");
        builder.append("mWatchSupport = ").append(this.mWatchSupport);
        builder.append(", ");
        builder.append("mReportRingFinish = ").append(this.mReportRingFinish);
        return builder.toString();
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // Each write here pairs one-to-one with a read in DeviceInfo(Parcel). Inserting, removing
        // or reordering a line on only one side shifts every later read onto the wrong bytes.
        parcel.writeString(this.mImei);
        parcel.writeString(this.mDeviceName);
        // Booleans go out as a single byte, 1 or 0, and are read back as true for any non-zero
        // byte.
        parcel.writeByte((byte) (this.mIsLocatingSuccess ? 1 : 0));
        parcel.writeByte((byte) (this.mIsCurrentDevice ? 1 : 0));
        parcel.writeInt(this.mUserDeviceStatus);
        parcel.writeInt(this.mLocationStatus);
        parcel.writeInt(this.mRingStatus);
        parcel.writeInt(this.mLockStatus);
        parcel.writeInt(this.mLockVersion);
        parcel.writeInt(this.mSupportRemoteClose);
        parcel.writeInt(this.mFormatStatus);
        parcel.writeString(this.mDeviceState);
        parcel.writeString(this.mLocateTime);
        parcel.writeString(this.mDistance);
        // The coordinates are written even when they still hold the 0.0 defaults.
        parcel.writeDouble(this.mLatitude);
        parcel.writeDouble(this.mLongitude);
        parcel.writeInt(this.mScreenLockStatus);
        parcel.writeInt(this.mSetScreenLockPwd);
        parcel.writeInt(this.mNotificationType);
        parcel.writeInt(this.mNotificationStatus);
        parcel.writeInt(this.mOnlineStatus);
        parcel.writeString(this.mLastOnlineTime);
        parcel.writeString(this.mRealTimePoi);
        parcel.writeInt(this.mSupportOtaRemoteClose);
        parcel.writeInt(this.mSupportRevokeErase);
        parcel.writeInt(this.mReportRingFinish);
        parcel.writeInt(this.mDeviceType);
        parcel.writeInt(this.mWatchSupport);
    }

    /**
     * Android looks up this static field by the name CREATOR when unparcelling. newArray only
     * allocates, so every slot starts null.
     */
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new android.os.Parcelable.Creator<DeviceInfo>()
    {
        public DeviceInfo createFromParcel(Parcel parcel)
        {
            return new DeviceInfo(parcel);
        }

        public DeviceInfo[] newArray(int size)
        {
            return new DeviceInfo[size];
        }
    };

    /**
     * Field initializers run before this body, so any field not read here keeps its declared
     * default.
     */
    public DeviceInfo(Parcel parcel)
    {
        this.mImei = parcel.readString();
        this.mDeviceName = parcel.readString();
        this.mIsLocatingSuccess = (parcel.readByte() != 0);
        this.mIsCurrentDevice = (parcel.readByte() != 0);
        this.mUserDeviceStatus = parcel.readInt();
        this.mLocationStatus = parcel.readInt();
        this.mRingStatus = parcel.readInt();
        this.mLockStatus = parcel.readInt();
        this.mLockVersion = parcel.readInt();
        this.mSupportRemoteClose = parcel.readInt();
        this.mFormatStatus = parcel.readInt();
        this.mDeviceState = parcel.readString();
        this.mLocateTime = parcel.readString();
        this.mDistance = parcel.readString();
        this.mLatitude = parcel.readDouble();
        this.mLongitude = parcel.readDouble();
        this.mScreenLockStatus = parcel.readInt();
        this.mSetScreenLockPwd = parcel.readInt();
        this.mNotificationType = parcel.readInt();
        this.mNotificationStatus = parcel.readInt();
        this.mOnlineStatus = parcel.readInt();
        this.mLastOnlineTime = parcel.readString();
        this.mRealTimePoi = parcel.readString();
        this.mSupportOtaRemoteClose = parcel.readInt();
        this.mSupportRevokeErase = parcel.readInt();
        this.mReportRingFinish = parcel.readInt();
        this.mDeviceType = parcel.readInt();
        this.mWatchSupport = parcel.readInt();
    }

    /**
     * Leaves every field at its declared default.
     */
    public DeviceInfo() {
        
    }

    /**
     * Copies field by field and shares the same String references. A null argument gives an
     * instance with all defaults instead of throwing.
     */
    public DeviceInfo(DeviceInfo from) {
        if (from != null) {
            this.mImei = from.mImei;
            this.mDeviceName = from.mDeviceName;
            this.mIsLocatingSuccess = from.mIsLocatingSuccess;
            this.mIsCurrentDevice = from.mIsCurrentDevice;
            this.mUserDeviceStatus = from.mUserDeviceStatus;
            this.mLocationStatus = from.mLocationStatus;
            this.mRingStatus = from.mRingStatus;
            this.mLockStatus = from.mLockStatus;
            this.mLockVersion = from.mLockVersion;
            this.mSupportRemoteClose = from.mSupportRemoteClose;
            this.mFormatStatus = from.mFormatStatus;
            this.mDeviceState = from.mDeviceState;
            this.mLocateTime = from.mLocateTime;
            this.mDistance = from.mDistance;
            this.mLatitude = from.mLatitude;
            this.mLongitude = from.mLongitude;
            this.mScreenLockStatus = from.mScreenLockStatus;
            this.mSetScreenLockPwd = from.mSetScreenLockPwd;
            this.mNotificationType = from.mNotificationType;
            this.mNotificationStatus = from.mNotificationStatus;
            this.mOnlineStatus = from.mOnlineStatus;
            this.mLastOnlineTime = from.mLastOnlineTime;
            this.mRealTimePoi = from.mRealTimePoi;
            this.mSupportRevokeErase = from.mSupportRevokeErase;
            this.mSupportOtaRemoteClose = from.mSupportOtaRemoteClose;
            this.mReportRingFinish = from.mReportRingFinish;
            this.mDeviceType = from.mDeviceType;
            this.mWatchSupport = from.mWatchSupport;
        }
    }
}
