/*
 * Maps the Gson keys wifiList and flushTime onto a list of Wi-Fi entries and a long value. Only
 * the nested entry type implements Parcelable, so entries can cross a Parcel one at a time while
 * the outer bean cannot.
 */
package com.oplus.findphone.client.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NearbyNetWorkBean {
    @SerializedName("wifiList")
    public ArrayList<WifiListBean> wifiList;
    @SerializedName("flushTime")
    public long flushTime;

    public static class WifiListBean implements Parcelable {
        @SerializedName("name")
        public String name;
        @SerializedName("signalLevel")
        public int signalLevel;

        /**
         * Reads name, then signalLevel, the same order writeToParcel writes them. The class
         * declares no other constructor.
         */
        public WifiListBean(Parcel in) {
            name = in.readString();
            signalLevel = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(signalLevel);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<WifiListBean> CREATOR = new Creator<WifiListBean>() {
            @Override
            public WifiListBean createFromParcel(Parcel in) {
                return new WifiListBean(in);
            }

            @Override
            public WifiListBean[] newArray(int size) {
                return new WifiListBean[size];
            }
        };
    }
}
