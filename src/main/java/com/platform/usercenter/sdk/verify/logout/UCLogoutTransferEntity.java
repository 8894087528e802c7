/*
 * A Parcelable logout entity whose fields and parceling all live in BaseUCLogoutTransferEntity.
 * This subclass adds a typed CREATOR so it can be rebuilt from Bundles and Messages, and it
 * defines equality by the type field alone, with a hashCode to match.
 */
package com.platform.usercenter.sdk.verify.logout;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.platform.sdk.accountverifyheytapsdk.BaseUCLogoutTransferEntity;

import java.util.Locale;
import java.util.Objects;

public class UCLogoutTransferEntity extends BaseUCLogoutTransferEntity {
    public UCLogoutTransferEntity(Context context, String useScene) {
        super(context, useScene);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public UCLogoutTransferEntity(Parcel in) {
        super(in);
    }

    /**
     * Parceling looks up the concrete class's CREATOR; this one delegates to the Parcel
     * constructor, which does all its reading through super.
     */
    public static final Parcelable.Creator<UCLogoutTransferEntity> CREATOR = new Parcelable.Creator<UCLogoutTransferEntity>() {
        @Override
        public UCLogoutTransferEntity createFromParcel(Parcel source) {
            return new UCLogoutTransferEntity(source);
        }

        @Override
        public UCLogoutTransferEntity[] newArray(int size) {
            return new UCLogoutTransferEntity[size];
        }
    };

    @Override
    public boolean equals(Object object) {
        if (object == null) return false;

        if (!(object instanceof UCLogoutTransferEntity)) return false;

        UCLogoutTransferEntity entity = (UCLogoutTransferEntity) object;
        // Equal when the other entity's type is non-empty and matches this type ignoring case; for
        // example, "LOGOUT" equals "logout". All other fields are ignored.
        if (!TextUtils.isEmpty(entity.type) && entity.type.equalsIgnoreCase(this.type)) return true;
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the case-folded type, matching equals.
        return Objects.hashCode(type == null ? null : type.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT));
    }

}
