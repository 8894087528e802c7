/*
 * A generic envelope for a cloud reply: Gson fills the four fields by their JSON names, with data
 * of type T and errorData of type E. isSuccess looks at the code alone, so data can still be null
 * on success.
 */
package com.coloros.findmyphone.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The cloud API's answer: a code (200 = success), an error message, the data and the error data.
 */
public class FindNetResponse<T, E> {
    public static final int CODE_SUCCESS = 200;

    @SerializedName("code")
    private int code;

    @SerializedName("errorMessage")
    private String errorMessage;

    @SerializedName("data")
    private T data;

    @SerializedName("errorData")
    private E errorData;

    /**
     * Gson uses this no-argument constructor when it is present, before it fills the fields.
     */
    public FindNetResponse() {
    }

    /**
     * Leaves errorData null.
     */
    public FindNetResponse(int code, String errorMessage, T data) {
        this.code = code;
        this.errorMessage = errorMessage;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public T getData() {
        return data;
    }

    public E getErrorData() {
        return errorData;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    @Override
    public String toString() {
        // errorData is not printed.
        return "FindNetResponse{code=" + code + ", errorMessage=" + errorMessage + ", data=" + data + "}";
    }
}
