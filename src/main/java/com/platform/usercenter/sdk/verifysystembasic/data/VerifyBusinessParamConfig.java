/*
 * Holds the fields of one verify request as public fields, built through the nested Builder or
 * copied with newBuilder, and travels to the verify activity as a Parcelable. The Parcel
 * constructor reads the eight fields in the exact order writeToParcel writes them, with isOpen
 * packed as an int. Builder setters mutate one config instance and return the builder for
 * chaining.
 */
package com.platform.usercenter.sdk.verifysystembasic.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of one verify request (business scene, caller credentials, user token, request code and
 * operate type). Built with {@link Builder}; {@link #newBuilder()} copies it for a changed field.
 */
public class VerifyBusinessParamConfig implements Parcelable {

    public String userToken;
    public String bizk;
    public String bizs;
    public String businessId;
    public String appId;
    public String requestCode;
    public String operateType;
    public boolean isOpen;

    public VerifyBusinessParamConfig() {
    }

    protected VerifyBusinessParamConfig(Parcel in) {
        userToken = in.readString();
        bizk = in.readString();
        bizs = in.readString();
        businessId = in.readString();
        appId = in.readString();
        requestCode = in.readString();
        operateType = in.readString();
        // Any nonzero int reads as true; writeToParcel only writes 1 or 0.
        isOpen = in.readInt() != 0;
    }

    /**
     * Copies each of the eight fields into a fresh builder's config, so changes made through the
     * returned builder leave this object untouched; a field added to the class must be added here
     * too, or the copy drops it.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.config.userToken = userToken;
        builder.config.bizk = bizk;
        builder.config.bizs = bizs;
        builder.config.businessId = businessId;
        builder.config.appId = appId;
        builder.config.requestCode = requestCode;
        builder.config.operateType = operateType;
        builder.config.isOpen = isOpen;
        return builder;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userToken);
        dest.writeString(bizk);
        dest.writeString(bizs);
        dest.writeString(businessId);
        dest.writeString(appId);
        dest.writeString(requestCode);
        dest.writeString(operateType);
        dest.writeInt(isOpen ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR rebuilds an object through the Parcel constructor; newArray gives an array of nulls.
     */
    public static final Creator<VerifyBusinessParamConfig> CREATOR = new Creator<VerifyBusinessParamConfig>() {
        @Override
        public VerifyBusinessParamConfig createFromParcel(Parcel in) {
            return new VerifyBusinessParamConfig(in);
        }

        @Override
        public VerifyBusinessParamConfig[] newArray(int size) {
            return new VerifyBusinessParamConfig[size];
        }
    };

    public static class Builder {
        /**
         * One instance per builder: every setter writes into it, and create hands out this same
         * object, so setters called after create still change the returned config.
         */
        final VerifyBusinessParamConfig config = new VerifyBusinessParamConfig();

        public Builder addUserToken(String userToken) {
            config.userToken = userToken;
            return this;
        }

        public Builder bizk(String bizk) {
            config.bizk = bizk;
            return this;
        }

        public Builder bizs(String bizs) {
            config.bizs = bizs;
            return this;
        }

        public Builder businessId(String businessId) {
            config.businessId = businessId;
            return this;
        }

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder requestCode(String requestCode) {
            config.requestCode = requestCode;
            return this;
        }

        public Builder operateType(String operateType) {
            config.operateType = operateType;
            return this;
        }

        public Builder isOpen(boolean isOpen) {
            config.isOpen = isOpen;
            return this;
        }

        public VerifyBusinessParamConfig create() {
            return config;
        }
    }
}
