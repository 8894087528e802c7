/*
 * Holds one contact's name and phone, filled by Gson through the serialized keys and passed
 * between components as a Parcelable; the Parcel constructor and writeToParcel keep the same field
 * order so a round trip restores both values.
 */
package com.oplus.findphone.client.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** An emergency contact of the account (name and phone), as the server lists it. */
public class AccountContacts implements Parcelable {
    @SerializedName("name")
    private String name;
    @SerializedName("phone")
    private String phone;

    public AccountContacts() {
    }

    public AccountContacts(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    /**
     * Reads name then phone, the order writeToParcel writes them; swapping either side would put
     * the phone into the name. Null strings survive the round trip.
     */
    protected AccountContacts(Parcel in) {
        name = in.readString();
        phone = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountContacts> CREATOR = new Creator<AccountContacts>() {
        @Override
        public AccountContacts createFromParcel(Parcel in) {
            return new AccountContacts(in);
        }

        @Override
        public AccountContacts[] newArray(int size) {
            return new AccountContacts[size];
        }
    };
}
