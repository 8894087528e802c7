/*
 * Plain holder for an instruction's type code, message id and request or response code, kept under
 * @Keep so shrinking does not rename or remove its fields.
 */
package com.coloros.galvetro.instruction.core.net.bean;

import androidx.annotation.Keep;

@Keep
public class InstructionFix {
    private int instructionType;
    /**
     * Boxed, unlike the two int fields, so an unset message id reads as null rather than 0.
     */
    private Integer msgId;

    private int reqRespType;

    public int getInstructionType() {
        return instructionType;
    }

    public Integer getMsgId() {
        return msgId;
    }

    public int getReqRespType() {
        return reqRespType;
    }

    public void setInstructionType(int instructionType) {
        this.instructionType = instructionType;
    }

    public void setMsgId(Integer msgId) {
        this.msgId = msgId;
    }

    public void setReqRespType(int reqRespType) {
        this.reqRespType = reqRespType;
    }

    @Override
    public String toString() {
        return "InstructionFix{" + "instructionType='" + instructionType + '\'' + ", msgId='" + msgId + '\''
            + ", reqRespType='" + reqRespType + '\'' + '}';
    }
}
