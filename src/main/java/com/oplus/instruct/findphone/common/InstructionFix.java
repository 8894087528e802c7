/*
 * Plain mutable holder for an instruction type, a message id and a request/response type. Its only
 * behaviour is toString.
 */
package com.oplus.instruct.findphone.common;

public class InstructionFix {

    private int instructionType;
    /**
     * msgId is a boxed Integer, so it can be null. toString then prints null for it.
     */
    private Integer msgId;
    private int reqRespType;

    public int getInstructionType() {
        return instructionType;
    }

    public void setInstructionType(int instructionType) {
        this.instructionType = instructionType;
    }

    public Integer getMsgId() {
        return msgId;
    }

    public void setMsgId(Integer msgId) {
        this.msgId = msgId;
    }

    public int getReqRespType() {
        return reqRespType;
    }

    public void setReqRespType(int reqRespType) {
        this.reqRespType = reqRespType;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, including the int fields.
        return "InstructionFix{" +
                "instructionType='" + instructionType + '\'' +
                ", msgId='" + msgId + '\'' +
                ", reqRespType='" + reqRespType + '\'' +
                '}';
    }
}
