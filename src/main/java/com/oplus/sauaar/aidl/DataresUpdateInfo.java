/*
 * Parcelable record of one data-resource update: business code, current and new versions,
 * downloaded and total size, speed, status and a flag. writeToParcel and the Parcel constructor
 * form a pair that must stay in step. The copy constructor duplicates all eight fields. CREATOR is
 * the field Android looks up to rebuild instances.
 */
package com.oplus.sauaar.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class DataresUpdateInfo implements Parcelable {
    public String busCode;
    public int currentVersion;
    public int newVersion;
    public long currentSize;
    public long totalSize;
    public long downloadSpeed;
    /**
     * Only the no-arg constructor keeps this -1 default. Both other constructors overwrite it.
     */
    public int downloadStatus = -1;
    public int flag;

    public DataresUpdateInfo() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: string, two ints, three
     * longs, two ints. Reordering either side shifts every later value.
     */
    protected DataresUpdateInfo(Parcel in) {
        busCode = in.readString();
        currentVersion = in.readInt();
        newVersion = in.readInt();
        currentSize = in.readLong();
        totalSize = in.readLong();
        downloadSpeed = in.readLong();
        downloadStatus = in.readInt();
        flag = in.readInt();
    }

    /**
     * Copies field by field. Assignment order does not matter here, unlike in the Parcel
     * constructor.
     */
    public DataresUpdateInfo(DataresUpdateInfo datares) {
        busCode = datares.busCode;
        currentVersion = datares.currentVersion;
        newVersion = datares.newVersion;
        totalSize = datares.totalSize;
        currentSize = datares.currentSize;
        downloadSpeed = datares.downloadSpeed;
        downloadStatus = datares.downloadStatus;
        flag = datares.flag;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busCode);
        dest.writeInt(currentVersion);
        dest.writeInt(newVersion);
        dest.writeLong(currentSize);
        dest.writeLong(totalSize);
        dest.writeLong(downloadSpeed);
        dest.writeInt(downloadStatus);
        dest.writeInt(flag);
    }

    /**
     * The raw Creator type means createFromParcel returns Object to callers that use it without a
     * cast.
     */
    public static final Creator CREATOR = new DataresUpdateInfoCreator();

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Lists every field except totalSize.
        builder.append("busCode=").append(busCode)
                .append(", currentVersion=").append(currentVersion)
                .append(", newVersion=").append(newVersion)
                .append(", currentSize=").append(currentSize)
                .append(", downloadSpeed=").append(downloadSpeed)
                .append(", downloadStatus=").append(downloadStatus)
                .append(", flag=").append(flag);
        return builder.toString();

    }
}
