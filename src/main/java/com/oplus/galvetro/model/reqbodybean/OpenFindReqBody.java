/*
 * Gson request body for opening that carries a UserDeviceOpen instruction and several strings:
 * version, device stage, extension info and device type. It also carries a flag for sending the
 * last location. All fields are package-private and set once by the constructor.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;
import com.oplus.galvetro.findswitch.dto.UserDeviceOpen;

public class OpenFindReqBody {

    @SerializedName("instruction")
    UserDeviceOpen instruction;

    @SerializedName("version")
    String version;

    @SerializedName("deviceStage")
    String deviceStage;

    @SerializedName("findPhoneExtInfo")
    String findPhoneExtInfo;

    @SerializedName("enableSendLastLocation")
    Boolean enableSendLastLocation;

    @SerializedName("deviceType")
    String deviceType;

    /**
     * The boolean parameter comes before findPhoneExtInfo, unlike the field order. It is boxed
     * into the Boolean field, so that flag is never null when built here, while null strings pass
     * through unchanged.
     */
    public OpenFindReqBody(UserDeviceOpen instruction, String version, String deviceStage,
                           boolean enableSendLastLocation, String findPhoneExtInfo, String deviceType) {
        this.instruction = instruction;
        this.version = version;
        this.deviceStage = deviceStage;
        this.findPhoneExtInfo = findPhoneExtInfo;
        this.enableSendLastLocation = enableSendLastLocation;
        this.deviceType = deviceType;
    }
}
