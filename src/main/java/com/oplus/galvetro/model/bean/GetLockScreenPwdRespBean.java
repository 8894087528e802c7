/*
 * Response whose "data" object Gson maps to a credential type, a lock screen password string, a
 * language and a hasMore flag, alongside a separately held FindResult.
 */
package com.oplus.galvetro.model.bean;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.findmyphone.net.oldbean.BaseRespOldBean;
import com.google.gson.annotations.SerializedName;

public class GetLockScreenPwdRespBean extends BaseRespOldBean {

    @SerializedName("data")
    public LockScreenPwdDataBean data;
    public FindResult findResult;

    public static class LockScreenPwdDataBean {

        @SerializedName("credentialType")
        public String credentialType;

        /**
         * Primitive boolean, so a missing key reads as false.
         */
        @SerializedName("hasMore")
        public boolean hasMore;

        @SerializedName("language")
        public String language;

        @SerializedName("lockScreenPwd")
        public String lockScreenPwd;
    }
}
