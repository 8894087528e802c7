/*
 * Gson response model for the result of a close request. Its two flags are boxed and can be null
 * when absent. code is a primitive int that reads 0 in that case. backToRpmb is kept as a raw
 * string.
 */
package com.oplus.galvetro.model.bean;

import com.google.gson.annotations.SerializedName;

public class LockCredentialActiveCloseRespBean extends BaseResponseBean {

    @SerializedName("data")
    public CloseResultData data;

    public static class CloseResultData {

        @SerializedName("closeSuccess")
        public Boolean closeSuccess;

        @SerializedName("backToRpmb")
        public String backToRpmb;

        @SerializedName("activeSwitchOpen")
        public Boolean activeSwitchOpen;

        @SerializedName("code")
        public int code;

    }
}
