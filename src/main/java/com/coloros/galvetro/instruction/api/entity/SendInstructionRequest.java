/*
 * Carries the data needed to send one instruction from a sender device to a receiver device. The
 * constructor fixes the type and both endpoints, while content, traceId and extra start as null
 * and are filled by setters afterwards. Only the instruction type can be replaced later, since
 * sender and receiver have no setters.
 */
package com.coloros.galvetro.instruction.api.entity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.coloros.galvetro.basecommon.biz.entity.FindDeviceInfo;

import java.util.Map;

/**
 * Describe: 发送指令的请求
 */
@Keep
public class SendInstructionRequest {

    /**
     * 指令类型
     */
    private InstructionType instructionType;

    /**
     * 指令内容
     */
    private String content;

    /**
     * 用户确定一条指令的唯一标识
     */
    private String traceId;

    /**
     * 发送方（手机id）
     */
    private FindDeviceInfo sender;

    /**
     * 接收方（手机id）
     */
    private FindDeviceInfo receiver;

    /**
     * 额外信息
     */
    private Map<String, Object> extra;

    /**
     * All three arguments are marked non-null, but the annotations only inform lint and callers;
     * the constructor itself does not check them.
     */
    public SendInstructionRequest(@NonNull InstructionType instructionType, @NonNull FindDeviceInfo sender,
        @NonNull FindDeviceInfo receiver) {
        this.instructionType = instructionType;
        this.sender = sender;
        this.receiver = receiver;
    }

    public String getContent() {
        return content;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public InstructionType getInstructionType() {
        return instructionType;
    }

    public FindDeviceInfo getReceiver() {
        return receiver;
    }

    public FindDeviceInfo getSender() {
        return sender;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }

    public void setInstructionType(InstructionType instructionType) {
        this.instructionType = instructionType;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * Prints every field, including the full content text and each entry of the extra map, so the
     * result grows with the size of those values.
     */
    @Override
    public String toString() {
        return "SendInstructionRequest{" + "instructionType=" + instructionType + ", content='" + content + '\''
            + ", traceId='" + traceId + '\'' + ", sender=" + sender + ", receiver=" + receiver + ", extra=" + extra
            + '}';
    }
}
