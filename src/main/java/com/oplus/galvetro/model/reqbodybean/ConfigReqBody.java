/*
 * Gson request body holding a single integer brand, which is 0 unless set.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;

/**
 * ConfigReqBody
 **/
public class ConfigReqBody {
    @SerializedName("brand")
    public int brand;
}
