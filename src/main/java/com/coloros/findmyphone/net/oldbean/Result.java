/*
 * Generic response envelope holding a code string, message and typed payload, filled by Gson or by
 * constructors and setters. Success means only that code equals RespCodeEnum.OK's code "200"; the
 * data-only constructor and setCodeAndCodeMsg take code and message from an enum entry.
 */
package com.coloros.findmyphone.net.oldbean;

import com.google.gson.annotations.SerializedName;

public class Result<T> {
    private String code;
    /**
     * Gson fills codeMsg from either a codeMsg or a message key, so both response shapes land
     * here.
     */
    @SerializedName(value = "codeMsg", alternate = {"message"})
    private String codeMsg;
    private T data;

    public Result() {

    }

    public Result(String code, String codeMsg) {
        this.code = code;
        this.codeMsg = codeMsg;
    }

    public Result(String code, String codeMsg, T data) {
        this.code = code;
        this.codeMsg = codeMsg;
        this.data = data;
    }

    public Result(T data) {
        this.data = data;
        this.code = RespCodeEnum.OK.getCode();
        this.codeMsg = RespCodeEnum.OK.getCodeMsg();
    }

    public String getCode() {
        return code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        // Calls equals on the constant, so a null code yields false instead of throwing.
        return RespCodeEnum.OK.getCode().equals(this.code);
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns this for chaining, e.g. setCodeAndCodeMsg(RespCodeEnum.TOKEN_FAIL) gives code
     * "8002"; data is left untouched.
     */
    public Result<T> setCodeAndCodeMsg(RespCodeEnum respCodeEnum) {
        this.code = respCodeEnum.getCode();
        this.codeMsg = respCodeEnum.getCodeMsg();

        return this;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setResult(String code, String codeMsg, T data) {
        this.code = code;
        this.codeMsg = codeMsg;
        this.data = data;
    }

    @Override
    public String toString() {
        return "Result{" +
                "code='" + code + '\'' +
                ", codeMsg='" + codeMsg + '\'' +
                ", data=" + data +
                '}';
    }
}
