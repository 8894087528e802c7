/*
 * Gson request body pairing a UserDeviceErased object, sent under the rpmbData key, with a version
 * string; the constructor stores both as given.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;
import com.oplus.find.instruct.dto.UserDeviceErased;

public class AccountPwdCloseReqBody {
    @SerializedName("rpmbData")
    public UserDeviceErased rpmbData;

    @SerializedName("version")
    public String version;

    public AccountPwdCloseReqBody(UserDeviceErased rpmbData, String version) {
        this.rpmbData = rpmbData;
        this.version = version;
    }
}
