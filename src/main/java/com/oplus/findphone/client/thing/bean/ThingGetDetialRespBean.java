package com.oplus.findphone.client.thing.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@Keep
public class ThingGetDetialRespBean implements Parcelable {
    @SerializedName("isBind")
    public int isBind;
    @SerializedName("ring")
    public Integer ring;
    @SerializedName("locate")
    public Integer locate;
    @SerializedName("imageUrl")
    public String imageUrl; // 设备图片
    @SerializedName("productName")
    public String productName;
    @SerializedName("vendorName")
    public String vendorName;

    /**
     * Reads in exactly the order writeToParcel writes, so any change must be made in both places.
     */
    public ThingGetDetialRespBean(Parcel in) {
        isBind = in.readInt();
        vendorName = in.readString();
        productName = in.readString();
        imageUrl = in.readString();
        // readValue restores null, so a ring or locate that was null in JSON comes back as null here.
        ring = (Integer) in.readValue(Integer.class.getClassLoader());
        locate = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(isBind);
        dest.writeString(vendorName);
        dest.writeString(productName);
        dest.writeString(imageUrl);
        // ring and locate are written as values, so either may be null when the bean is parcelled.
        dest.writeValue(ring);
        dest.writeValue(locate);
    }

    public static final Creator<ThingGetDetialRespBean> CREATOR = new Creator<ThingGetDetialRespBean>() {
        @Override
        public ThingGetDetialRespBean createFromParcel(Parcel in) {
            return new ThingGetDetialRespBean(in);
        }

        @Override
        public ThingGetDetialRespBean[] newArray(int size) {
            return new ThingGetDetialRespBean[size];
        }
    };
}
