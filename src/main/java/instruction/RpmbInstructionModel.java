/*
 * Carries one instruction as a mutable bean and converts it to and from the RpmbInstruction
 * transfer type. Both conversions copy only the instruction type, request/response type, content,
 * message id, unique id and params. The two type fields are mapped through their numeric codes
 * with the get lookup of the other family. Device id, encoded user id, phone number, track id,
 * state, location time and database id are not carried either way, so a round trip resets them.
 * deviceId and encodedUserId have no accessors and appear only in toString.
 */
package instruction;

import androidx.annotation.NonNull;

import com.coloros.galvetro.instruction.api.entity.InstructionState;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.coloros.galvetro.instruction.api.entity.ReqRespType;
import com.coloros.galvetro.rpmb.api.dto.RpmbInstruction;
import com.coloros.galvetro.rpmb.api.dto.RpmbInstructionType;
import com.coloros.galvetro.rpmb.api.dto.RpmbReqRespType;

/**
 * class for Instruction to send and receive
 *
 */
public class RpmbInstructionModel {

    public ReqRespType reqRespType;
    /**
     * instruction type
     */
    public InstructionType instructionType;
    /**
     * Boxed, so it may be null; both conversions copy it unchanged.
     */
    public Integer msgId;
    public String deviceId;
    /**
     * user id
     */
    public String encodedUserId;
    /**
     * uniqueid
     */
    public String uniqueId;
    /**
     * content of instruction
     */
    public String content;
    /**
     * mobile phone number
     */
    public String phoneNumber;
    /**
     * other parameters
     */
    public String params;
    /**
     * instruction track id for instruction track only
     */
    public String extraTrackId;
    /**
     * Settable through setState but has no getter, and toString leaves it out.
     */
    public InstructionState state;
    /**
     * Stays 0 until set; neither conversion carries it.
     */
    public long extraLocSuccessTime;

    /**
     * Primitive, so it defaults to 0 and is never null; neither conversion carries it.
     */
    public int extraDbId;

    /**
     * Returns null for a null model. Otherwise instructionType and reqRespType must be set,
     * because getCode is called on each directly and a null would throw NullPointerException.
     */
    public static RpmbInstruction toRpmbInstruction(RpmbInstructionModel instruction) {
        if (instruction == null) {
            return null;
        }
        RpmbInstruction rpmbInstruction = new RpmbInstruction();
        // Mapping is by code: the model type's code is passed to RpmbInstructionType.get, so both
        // type families are matched through shared numeric codes.
        rpmbInstruction.setInstructionType(RpmbInstructionType.get(instruction.getInstructionType().getCode()));
        rpmbInstruction.setReqRespType(RpmbReqRespType.get(instruction.getReqRespType().getCode()));
        rpmbInstruction.setContent(instruction.getContent());
        rpmbInstruction.setMsgId(instruction.getMsgId());
        rpmbInstruction.setUniqueId(instruction.getUniqueId());
        rpmbInstruction.setParams(instruction.getParams());
        return rpmbInstruction;
    }

    /**
     * Builds a new model from a non-null transfer object, whose two type fields must be non-null
     * since their codes are read directly. Fields that RpmbInstruction does not carry keep Java
     * defaults, for example extraDbId 0 and state null.
     */
    @NonNull
    public static RpmbInstructionModel fromRpmbInstruction(@NonNull RpmbInstruction rpmbInstruction) {
        RpmbInstructionModel model = new RpmbInstructionModel();
        model.setInstructionType(InstructionType.get(rpmbInstruction.getInstructionType().getCode()));
        model.setReqRespType(ReqRespType.get(rpmbInstruction.getReqRespType().getCode()));
        model.setContent(rpmbInstruction.getContent());
        model.setMsgId(rpmbInstruction.getMsgId());
        model.setUniqueId(rpmbInstruction.getUniqueId());
        model.setParams(rpmbInstruction.getParams());
        return model;
    }

    public String getContent() {
        return content;
    }

    public int getExtraDbId() {
        return extraDbId;
    }

    public long getExtraLocSuccessTime() {
        return extraLocSuccessTime;
    }

    public String getExtraTrackId() {
        return extraTrackId;
    }

    public InstructionType getInstructionType() {
        return instructionType;
    }

    public Integer getMsgId() {
        return msgId;
    }

    public String getParams() {
        return params;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public ReqRespType getReqRespType() {
        return reqRespType;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtraDbId(int extraDbId) {
        this.extraDbId = extraDbId;
    }

    public void setExtraLocSuccessTime(long extraLocSuccessTime) {
        this.extraLocSuccessTime = extraLocSuccessTime;
    }

    public void setExtraTrackId(String extraTrackId) {
        this.extraTrackId = extraTrackId;
    }

    public void setState(InstructionState state) {
        this.state = state;
    }

    public void setInstructionType(InstructionType instructionType) {
        this.instructionType = instructionType;
    }

    public void setMsgId(Integer msgId) {
        this.msgId = msgId;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setReqRespType(ReqRespType reqRespType) {
        this.reqRespType = reqRespType;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        // The literal begins with "Instruction{,", so the output reads
        // Instruction{,reqRespType=... and every field except state appears.
        return "Instruction{" + "," +
                "reqRespType=" + reqRespType +
                ", instructionType=" + instructionType +
                ", deviceid='" + deviceId + '\'' +
                ", encodeduserid='" + encodedUserId + '\'' +
                ", uniqueid='" + uniqueId + '\'' +
                ", msgId=" + msgId +
                ", content='" + content + '\'' +
                ", phonenumber='" + phoneNumber + '\'' +
                ", params='" + params + '\'' +
                ", extraTrackId='" + extraTrackId + '\'' +
                ", extraLocSuccessTime='" + extraLocSuccessTime + '\'' +
                ", extraDbId=" + extraDbId +
                '}';
    }
}
