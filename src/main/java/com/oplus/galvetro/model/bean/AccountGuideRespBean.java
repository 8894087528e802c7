/*
 * Gson response model whose data object holds a guide's title and content text; a missing data key
 * leaves the field null, so readers must check it first.
 */
package com.oplus.galvetro.model.bean;

import com.coloros.findmyphone.net.oldbean.BaseRespBean;
import com.google.gson.annotations.SerializedName;

/**
 * AccountGuideRespBean
 **/
public class AccountGuideRespBean extends BaseRespBean {
    @SerializedName("data")
    public AccountGuideInfo data;

    public static class AccountGuideInfo {
        @SerializedName("title")
        public String title;

        @SerializedName("content")
        public String content;
    }
}
