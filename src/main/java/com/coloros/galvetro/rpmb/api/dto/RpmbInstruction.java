/*
 * Carries one instruction: whether it is a request or a response, which command it names, its
 * message id, and free-text content and parameters. It can be built empty and filled through
 * setters, or built in one step from the four core values. toString renders every field for
 * logging.
 */
package com.coloros.galvetro.rpmb.api.dto;

/**
 * Data class for RPMB Instructions.
 */
public class RpmbInstruction {
    private static final String TAG = RpmbInstruction.class.getSimpleName();
    private RpmbReqRespType reqRespType;
    private RpmbInstructionType instructionType;
    private String uniqueId;
    /**
     * This is a boxed Integer, so an instruction without a message id holds null rather than 0.
     */
    private Integer msgId;
    private String content;
    private String params;

    public RpmbInstruction() {
    }

    public String getContent() {
        return content;
    }

    public RpmbInstructionType getInstructionType() {
        return instructionType;
    }

    public Integer getMsgId() {
        return msgId;
    }

    public String getParams() {
        return params;
    }

    public RpmbReqRespType getReqRespType() {
        return reqRespType;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setInstructionType(RpmbInstructionType instructionType) {
        this.instructionType = instructionType;
    }

    public void setMsgId(Integer msgId) {
        this.msgId = msgId;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setReqRespType(RpmbReqRespType reqRespType) {
        this.reqRespType = reqRespType;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        // Enum fields print as their constant names, and any unset field prints as null.
        return "Instruction{" +
                ", reqRespType=" + reqRespType +
                ", instructionType=" + instructionType +
                ", uniqueId='" + uniqueId + '\'' +
                ", msgId=" + msgId +
                ", content='" + content + '\'' +
                ", params='" + params + '\'' +
                '}';
    }

    /**
     * Leaves uniqueId and params null; set them afterwards if the instruction needs them.
     */
    public RpmbInstruction(RpmbReqRespType reqRespType, RpmbInstructionType instructionType, String content, Integer msgId) {
        this.reqRespType = reqRespType;
        this.instructionType = instructionType;
        this.content = content;
        this.msgId = msgId;
    }
}
