/*
 * Gson request body pairing a UserDeviceClose object, sent under the rpmbData key, with a version
 * string; both come straight from the constructor.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;
import com.coloros.galvetro.findswitch.api.entity.UserDeviceClose;

public class CloseReqBody {
    @SerializedName("rpmbData")
    public UserDeviceClose rpmbData;

    @SerializedName("version")
    public String version;

    public CloseReqBody(UserDeviceClose rpmbData, String version) {
        this.rpmbData = rpmbData;
        this.version = version;
    }
}
