/*
 * Gson request body naming a guide type and a language, both sent as strings.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;

/**
 * AccountGuideReqBody
 **/
public class AccountGuideReqBody {
    @SerializedName("guideType")
    public String guideType;

    @SerializedName("language")
    public String language;
}
