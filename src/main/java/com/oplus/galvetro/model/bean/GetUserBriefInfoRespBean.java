/*
 * Gson response model for a user's brief info. hasEmergencyContact is a boxed Boolean, so it stays
 * null, not false, when the server omits it.
 */
package com.oplus.galvetro.model.bean;

import com.coloros.findmyphone.net.oldbean.BaseRespBean;
import com.google.gson.annotations.SerializedName;

public class GetUserBriefInfoRespBean extends BaseRespBean {
    @SerializedName("data")
    public UserBriefInfo data;

    public static class UserBriefInfo {
        @SerializedName("hasEmergencyContact")
        public Boolean hasEmergencyContact;

        @SerializedName("maskedEmail")
        public String maskedEmail;
    }
}
