/*
 * A Parcelable carrier passed between the logout service and its clients, holding a request type,
 * the sender's package name, a description and a free-form bundle of parameters and results. The
 * constants name the two request types, the bundle keys both sides read and write, and the error
 * codes used as Message.what. Equality and hashing depend only on the type, ignoring case.
 */
package com.platform.sdk.accountverifyheytapsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Objects;

public abstract class BaseUCLogoutTransferEntity implements Parcelable {
    public static final int ERROR_WHAT_REQUEST_MODULE_ISNEED_VERIFY_PWD = 676;
    public static final int ERROR_WHAT_REQUEST_DATA_NULL = 506; //请求参数为空
    public static final String KEY_SEND_MSG_BUNDLE_REQUEST_LOGOUT_TICKETNO = "SEND_MSG_BUNDLE_REQUEST_LOGOUT_TICKETNO";
    public static final String KEY_SEND_MSG_BUNDLE_REQUEST_LOGOUT_TICKETNO_IS_NEW = "SEND_MSG_BUNDLE_REQUEST_LOGOUT_TICKETNO_IS_NEW";
    public static final String KEY_REPLY_MSG_BUNDLE_RESULT_ISNEED_VRRIFYPWD = "REPLY_MSG_BUNDLE_RESULT_ISNEED_VRRIFYPWD";
    public static final String KEY_REPLY_MSG_BUNDLE_RESULT_LOGOUT_ISSUCCESS = "REPLY_MSG_BUNDLE_RESULT_LOGOUT_TICKETNO_ISSUCCESS";
    public static final String KEY_EXTRA_REQUEST_PACKAGENAME = "KEY_EXTRA_REQUEST_PACKAGENAME";
    public static final String TYPE_REQUEST_IS_NEED_VERIFY_PWD = "TYPE_REQUEST_IS_NEED_VERIFY_PWD";
    public static final String TYPE_REQUEST_REQUEST_LOGOUT = "TYPE_REQUEST_REQUEST_LOGOUT";
    public static final String KEY_EXTRA_REQUEST_ENTITY = "KEY_EXTRA_REQUEST_ENTITY";
    public String type;
    public String pkgName;
    public String discription;
    public Bundle bundle;
    /**
     * Takes the package name from the given context. A description is set only for the two known
     * types and stays null otherwise.
     */
    public BaseUCLogoutTransferEntity(Context context, String type){
        this.pkgName = context.getPackageName();
        this.type = type;
        if(TYPE_REQUEST_IS_NEED_VERIFY_PWD.equalsIgnoreCase(type)){
            this.discription = "request is open or if need verify pwd";
        } else if(TYPE_REQUEST_REQUEST_LOGOUT.equalsIgnoreCase(type)){
            this.discription = "request to logout and close after verify ticketNo";
        }
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them: description, type, package
     * name, bundle. Changing one order without the other misreads every field.
     */
    public BaseUCLogoutTransferEntity(Parcel in) {
        discription = in.readString();
        type = in.readString();
        pkgName = in.readString();
        // This class's own loader is used so parcelables inside the bundle can be rebuilt.
        bundle = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof BaseUCLogoutTransferEntity)) {
            return false;
        }
        BaseUCLogoutTransferEntity newObj = (BaseUCLogoutTransferEntity) obj;
        // An entity whose type is null or empty equals nothing, not even itself.
        if (!TextUtils.isEmpty(newObj.type) && newObj.type.equalsIgnoreCase(type)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(type == null ? null : type.toLowerCase(Locale.ROOT));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(discription);
        dest.writeString(type);
        dest.writeString(pkgName);
        dest.writeBundle(bundle);
    }
}
