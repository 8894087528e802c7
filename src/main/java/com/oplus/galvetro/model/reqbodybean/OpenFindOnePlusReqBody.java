/*
 * Gson request body for opening, holding a UserDeviceOpen, a version, a push id and a second
 * device id. All four are set only by the constructor.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;
import com.oplus.galvetro.findswitch.dto.UserDeviceOpen;

public class OpenFindOnePlusReqBody {

    /**
     * The Java field is named instruction but is written under the rpmbData key, whereas
     * OpenFindReqBody sends the same type under instruction.
     */
    @SerializedName("rpmbData")
    UserDeviceOpen instruction;

    @SerializedName("version")
    String version;

    @SerializedName("pushId")
    String pushId;

    @SerializedName("onePlusDeviceId")
    String onePlusDeviceId;

    public OpenFindOnePlusReqBody(UserDeviceOpen instruction, String version,
                                  String pushId, String onePlusDeviceId) {
        this.instruction = instruction;
        this.version = version;
        this.pushId = pushId;
        this.onePlusDeviceId = onePlusDeviceId;
    }
}
