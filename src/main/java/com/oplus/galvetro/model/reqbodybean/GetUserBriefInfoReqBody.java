/*
 * Gson request body naming the calling app package and its token.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;

public class GetUserBriefInfoReqBody {
    @SerializedName("appPackage")
    public String appPackage;

    @SerializedName("token")
    public String token;
}
