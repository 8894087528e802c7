/*
 * Carries an error code and message plus a finer sub code and sub message, and can cross process
 * boundaries as a Parcelable. The static helpers decide success by comparing the code with
 * CommonErrorCodes.SUCCESS. Equality and hashing use all four fields. The Parcel constructor must
 * read the fields in exactly the order writeToParcel writes them.
 */
package com.coloros.galvetro.basecommon.error;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.Objects;

import errors.CommonErrorCodes;

/**
 * 结果, 操作 接口服务的返回结果, 在服务内部进行
 *
 */
@Keep
public class FindError implements Parcelable {
    private final String message;

    // 错误码
    private final int code;

    // 子错误码
    private final int subCode;

    // 子错误信息
    private final String subMessage;

    /**
     * @param code    错误码
     * @param message 错误消息
     */
    public FindError(int code, String message) {
        // Callers that give no detail get a fixed default sub code and the sub message "unknow".
        this(code, message, -509010001, "unknow");
    }

    public FindError(int code, String message, int subCode, String subMessage) {
        this.code = code;
        this.message = message;
        this.subCode = subCode;
        this.subMessage = subMessage;
    }

    /**
     * Keeps the code and message of an existing error and replaces only its sub code and sub
     * message.
     */
    public FindError(FindError error, int subCode, String subMessage) {
        this(error.getCode(), error.getMessage(), subCode, subMessage);
    }

    /**
     * A null result counts as an error, so isError and isSuccess give opposite answers for every
     * argument, null included.
     */
    public static boolean isError(FindError result) {
        return result == null || result.getCode() != CommonErrorCodes.SUCCESS.getCode();
    }

    public static boolean isSuccess(FindError result) {
        return result != null && result.getCode() == CommonErrorCodes.SUCCESS.getCode();
    }

    public static final Creator<FindError> CREATOR = new Creator<FindError>() {
        @Override
        public FindError createFromParcel(Parcel in) {
            return new FindError(in);
        }

        @Override
        public FindError[] newArray(int size) {
            return new FindError[size];
        }
    };

    /**
     * Reads int, String, int, String, the same order writeToParcel writes them; changing one side
     * alone would shift every later field.
     */
    public FindError(Parcel parcel) {
        code = parcel.readInt();
        message = parcel.readString();
        subCode = parcel.readInt();
        subMessage = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeInt(subCode);
        dest.writeString(subMessage);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FindError that = (FindError) o;
        // All four fields take part, as in hashCode, so two errors with the same code but
        // different sub codes are not equal.
        return code == that.code && Objects.equals(message, that.message) && subCode == that.subCode && Objects.equals(subMessage, that.subMessage);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getSubMessage() {
        return subMessage;
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, message, subCode, subMessage);
    }

    @Override
    public String toString() {
        return "ErrorCodeMessage{" +
                "code=" + code +
                ", message='" + message + '\'' +
                "subCode=" + subCode +
                ", subMessage='" + subMessage + '\'' +
                '}';
    }
}
