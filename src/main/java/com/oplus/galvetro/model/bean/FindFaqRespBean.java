/*
 * Response whose "data" list Gson fills with FAQ entries, each holding a title, a content URL and
 * a message id; the remaining response fields come from BaseRespOldBean.
 */
package com.oplus.galvetro.model.bean;

import com.coloros.findmyphone.net.oldbean.BaseRespOldBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FindFaqRespBean extends BaseRespOldBean {

    @SerializedName("data")
    public List<FaqItemBean> data;

    /**
     * Static nested, so each entry is created without an enclosing FindFaqRespBean instance.
     */
    public static class FaqItemBean {

        @SerializedName("contentUrl")
        public String contentUrl;

        @SerializedName("messageId")
        public String messageId;

        @SerializedName("title")
        public String title;
    }
}
