/*
 * Holds the Gson-parsed reply to notification bar requests: a top-level success flag plus an inner
 * result object, with code and codeMsg inherited from BaseRespOldBean.
 */
package com.coloros.galvetro.instruction.core.net.bean;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.net.oldbean.BaseRespOldBean;
import com.google.gson.annotations.SerializedName;

/**
 * Describe: 通知栏相关请求的响应
 */
public class NotificationsRespBean extends BaseRespOldBean {

    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public ResultData data;

    @NonNull
    @Override
    public String toString() {
        // Handles a reply without data; either way the output shows only the two code fields at
        // each level and leaves out success and dataText.
        if (data == null) {
            return "{" + "code:" + code + ", codeMsg:" + codeMsg + ", data:null}";
        }
        return "{" + "code:" + code + ", codeMsg:" + codeMsg + ", data:{" + "code:" + data.code + ", codeMsg:" + data.codeMsg + "}}";
    }

    /**
     * Describe: 响应的结果
     */
    public static class ResultData {

        @SerializedName("success")
        public boolean success;

        /**
         * Maps the inner JSON key data to a plain string.
         */
        @SerializedName("data")
        public String dataText;

        @SerializedName("code")
        public String code;

        @SerializedName("codeMsg")
        public String codeMsg;
    }
}
