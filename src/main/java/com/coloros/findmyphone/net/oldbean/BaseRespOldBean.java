/*
 * Gson-mapped response holder reading the JSON keys "code" and "codeMsg" into public strings.
 */
package com.coloros.findmyphone.net.oldbean;

import com.google.gson.annotations.SerializedName;

public class BaseRespOldBean {
    @SerializedName(value = "code")
    public String code;

    @SerializedName(value = "codeMsg")
    public String codeMsg;
}
