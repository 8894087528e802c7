/*
 * Gson response model with a success flag at the top level and another inside data, alongside a
 * string code, message and payload. The two flags come from different JSON levels, and this class
 * does not link them.
 */
package com.oplus.galvetro.model.bean;

import com.google.gson.annotations.SerializedName;

public class NotificationsRespBean extends BaseResponseBean {
    @SerializedName("data")
    public NotificationData data;

    @SerializedName("success")
    public boolean success;

    public static class NotificationData {
        @SerializedName("code")
        public String code;

        @SerializedName("codeMsg")
        public String codeMsg;

        @SerializedName("data")
        public String data;

        @SerializedName("success")
        public boolean success;
    }
}
