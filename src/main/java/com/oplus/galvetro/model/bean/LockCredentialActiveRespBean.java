/*
 * Response whose "data" object carries a single switch flag.
 */
package com.oplus.galvetro.model.bean;

import com.coloros.findmyphone.net.oldbean.BaseRespOldBean;
import com.google.gson.annotations.SerializedName;

public class LockCredentialActiveRespBean extends BaseRespOldBean {

    @SerializedName("data")
    public ActiveSwitchDataBean data;

    public static class ActiveSwitchDataBean {

        /**
         * Boxed Boolean, so an absent key leaves null, distinct from false; unboxing it without a
         * null check throws NullPointerException.
         */
        @SerializedName("activeSwitchOpen")
        public Boolean activeSwitchOpen;
    }
}
