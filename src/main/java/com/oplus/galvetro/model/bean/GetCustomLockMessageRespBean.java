/*
 * Gson-mapped response carrying a custom lock message, its title, a phone number, a message
 * version and an update time; @Keep keeps the reflected fields intact under shrinking.
 */
package com.oplus.galvetro.model.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.oplus.common.utils.PhoneUtils;

@Keep
public class GetCustomLockMessageRespBean {

    @SerializedName("customMessage")
    public String customMessage;

    /**
     * Primitive long, so an absent key leaves 0 rather than null.
     */
    @SerializedName("extraUpdateTime")
    public long extraUpdateTime;

    @SerializedName("messageTitle")
    public String messageTitle;

    @SerializedName("messageVersion")
    public int messageVersion;

    @SerializedName("phoneNumber")
    public String phoneNumber;

    /**
     * Prints every field, but passes the phone number through PhoneUtils.maskPhoneNumber instead
     * of printing the field directly; message text and title are printed unchanged.
     */
    @Override
    public String toString() {
        return "GetCustomLockMessageRespBean{customMessage='" + this.customMessage + "', phoneNumber='" + PhoneUtils.maskPhoneNumber(this.phoneNumber) + "', messageVersion=" + this.messageVersion + ", messageTitle='" + this.messageTitle + "', extraUpdateTime=" + this.extraUpdateTime + '}';
    }
}
