/*
 * Serializable request for sending an instruction to a device, with public fields filled once by
 * the constructor.
 */
package com.coloros.galvetro.channel.api.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 指令发送请求bean
 */
@Keep
public class SendInstructionNetReq implements Serializable {
    public String deviceId;
    public int instructionType;
    public String content;
    public String actionTicket;
    public int deviceType;
    public int accountValidateVersion;
    public String businessId;

    public SendInstructionNetReq(String deviceId, int instructionType, String content,
        String token, int deviceType, int accountValidateVersion, String businessId) {
        this.deviceId = deviceId;
        this.instructionType = instructionType;
        this.content = content;
        // The token parameter lands in actionTicket; no field is named token, so that value is
        // read back from actionTicket.
        this.actionTicket = token;
        this.deviceType = deviceType;
        this.accountValidateVersion = accountValidateVersion;
        this.businessId = businessId;
    }

}
