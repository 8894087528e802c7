/*
 * Holds the instruction, version, device stage and extra info handed to the constructor, with
 * package-private fields and no methods.
 */
package com.oplus.findmyphone.net.req;

import com.oplus.galvetro.findswitch.dto.UserDeviceOpen;

public class OpenFindPhone {

    UserDeviceOpen instruction;
    String version, deviceStage, findPhoneExtInfo;

    public OpenFindPhone(UserDeviceOpen instruction, String version, String deviceStage,
            String findPhoneExtInfo) {
        this.instruction = instruction;
        this.version = version;
        this.deviceStage = deviceStage;
        this.findPhoneExtInfo = findPhoneExtInfo;
    }

}
