/*
 * Gson-mapped response holder reading the JSON keys "code" and "message" into public strings, with
 * a readable toString for logs.
 */
package com.coloros.findmyphone.net.oldbean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class BaseRespBean {
    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;
    @NonNull
    @Override
    public String toString() {
        return "respBean{" + "code:" + code + ", message: " + message + "}";
    }
}
