/*
 * Request body with one field, serialized under the key language.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;

public class FindFaqReqBody {

    @SerializedName("language")
    public String language;
}
