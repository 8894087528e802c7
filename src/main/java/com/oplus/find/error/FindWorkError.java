/*
 * Carries an error code and message across process boundaries as a Parcelable, with shared preset
 * instances for common failures. The first three presets take their codes from FindErrorCode,
 * while the others use their own codes in the -100 and -200 ranges. writeToParcel and the Parcel
 * constructor must stay in step, both handling the int code first and the message second.
 */
package com.oplus.find.error;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class FindWorkError implements Parcelable {

    private int errCode;
    private String errMsg;

    public static FindWorkError SUCCESS = new FindWorkError(FindErrorCode.SUCCESS.getCode(),"");
    public static FindWorkError ERR_BIND_SERVICE = new FindWorkError(FindErrorCode.ERR_BIND_SERVICE.getCode(), "bind service failed");
    public static FindWorkError ERR_INTERNAL = new FindWorkError(FindErrorCode.ERR_INTERNAL.getCode(), "");

    /**
     * These codes lie outside FindErrorCode, so FindErrorCode.get on any of them, such as -201,
     * returns ERR_UNKNOWN.
     */
    public static FindWorkError ERR_EVENT_CALL_REMOTE                   = new FindWorkError(-100, "call remote triggerEvent failed");
    public static FindWorkError ERR_REPORT_LOC_CALL_REMOTE              = new FindWorkError(-200, "call remote reportLocation failed");
    public static FindWorkError ERR_REPORT_LOC_PARAM_IS_NULL            = new FindWorkError(-201, "input param is null");
    public static FindWorkError ERR_REPORT_LOC_INVALID_START_TIME       = new FindWorkError(-202, "StartReqTimeMill is invalid");

    public FindWorkError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    /**
     * Builds a new error with code -98 and the caller's message, leaving the shared ERR_INTERNAL
     * preset and its empty message as they are.
     */
    public static FindWorkError customEventErrorInternal(String msg) {
        return new FindWorkError(FindErrorCode.ERR_INTERNAL.getCode(), msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        parcel.writeInt(errCode);
        parcel.writeString(errMsg);
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @NonNull
    @Override
    public String toString() {
        return "FindWorkError{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }

    /**
     * Reads in the same order writeToParcel writes, so reordering either side would mix up the
     * code and the message.
     */
    public FindWorkError(Parcel in) {
        errCode = in.readInt();
        errMsg = in.readString();
    }

    /**
     * Android rebuilds instances through this public static field, which must be named CREATOR.
     */
    public static final Creator<FindWorkError> CREATOR = new Creator<FindWorkError>() {
        @Override
        public FindWorkError createFromParcel(Parcel in) {
            return new FindWorkError(in);
        }

        @Override
        public FindWorkError[] newArray(int size) {
            return new FindWorkError[size];
        }
    };
}
