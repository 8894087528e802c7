/*
 * Adds a Parcelable CREATOR to the base logout transfer entity so it can be rebuilt from a Parcel,
 * and limits equality to instances of this class.
 */
package com.oppo.usercenter.sdk.verify.logout;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.platform.sdk.accountverifyheytapsdk.BaseUCLogoutTransferEntity;

import java.util.Locale;
import java.util.Objects;

public class UCLogoutTransferEntity extends BaseUCLogoutTransferEntity {

    public UCLogoutTransferEntity(Context context, String type) {
        super(context, type);
    }

    public UCLogoutTransferEntity(Parcel in) {
        super(in);
    }

    /**
     * Parcelable requires this field: the framework uses it to rebuild instances, and
     * createFromParcel reads fields in the order the base writeToParcel writes them.
     */
    public static final Creator<UCLogoutTransferEntity> CREATOR = new Creator<UCLogoutTransferEntity>() {
        @Override
        public UCLogoutTransferEntity createFromParcel(Parcel in) {
            return new UCLogoutTransferEntity(in);
        }

        @Override
        public UCLogoutTransferEntity[] newArray(int size) {
            return new UCLogoutTransferEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof UCLogoutTransferEntity)) {
            return false;
        }
        UCLogoutTransferEntity newObj = (UCLogoutTransferEntity) obj;
        // Equality rests only on type, compared without regard to case; a null or empty type on
        // the other object always gives false.
        if (!TextUtils.isEmpty(newObj.type) && newObj.type.equalsIgnoreCase(type)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Lowercasing with Locale.ROOT keeps the hash consistent with the case-insensitive equals,
        // so types differing only in case hash alike.
        return Objects.hash(type == null ? null : type.toLowerCase(Locale.ROOT));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
