/*
 * Holds the result of an operation: an outcome code, an optional byte payload, an error category
 * and a message. The fields have getters only. The SerializedName keys fix the JSON field names
 * Gson reads and writes.
 */
package com.heytap.accessory.sdk.findmy.result;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class SealedResult {

    @SerializedName("resultCode")
    private ResultCode resultCode;

    @SerializedName("data")
    private byte[] data;

    @SerializedName("errorCode")
    private ErrorCode errorCode;

    @SerializedName("message")
    private String message;

    public SealedResult(ResultCode resultCode, byte[] data, ErrorCode errorCode, String message) {
        this.resultCode = resultCode;
        // The caller's array is stored as is, so later changes to it show through getData.
        this.data = data;
        this.errorCode = errorCode;
        this.message = message;
    }

    /**
     * Gets result data.
     *
     * @return the result.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Gets error.
     *
     * @return the error.
     */
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Gets result code.
     *
     * @return the status code.
     */
    public ResultCode getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the payload element by element, for example "[1, 2]", and prints
        // "null" when data is null.
        return "SealedResult{" +
                "resultCode=" + resultCode +
                ", data=" + Arrays.toString(data) +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }
}
