/*
 * Stores one request or response instruction as a row and converts between that row and the
 * instruction model in both directions. create copies the model's fields and the extra object, as
 * JSON, into the row and stamps the insert time. toRpmbInstruction rebuilds a model from the row,
 * resolving the stored integer codes back to their enum types and carrying the row id along. The
 * public fields are the columns, and the getters and setters read and write those same fields.
 */
package com.coloros.galvetro.instruction.core.repository.local.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.coloros.galvetro.instruction.api.entity.ReqRespType;

import instruction.RpmbInstructionModel;

/**
 * Room entity of the table "history" (columns as HistoryInstructDatabase_Impl and HistoryDaoImpl
 * define them): one received instruction or its response.
 */
@Entity(tableName = "history")
public class HistoryInstructEntity {

    /**
     * Left at 0 on a new entity so that Room assigns the next id on insert. toRpmbInstruction
     * copies it into the model's extraDbId.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int id;

    /**
     * Holds InstructionType.getCode(). toRpmbInstruction reads it back through InstructionType.get
     * and drops the row when that gives null or UN_SUPPORT.
     */
    @ColumnInfo(name = "instruction_type")
    public int instructionType;

    @ColumnInfo(name = "reqresp_type")
    public int reqRespType;

    @ColumnInfo(name = "msgid")
    public int msgId;

    @ColumnInfo(name = "phone_num")
    public String phoneNum;

    @ColumnInfo(name = "message")
    public String message;

    @ColumnInfo(name = "need_sim_ready")
    public int needSimReady;

    @ColumnInfo(name = "instruction_down_channel")
    public int instructionDownChannel;

    @ColumnInfo(name = "track_id")
    public String trackId;

    @ColumnInfo(name = "loc_success_time")
    public long locSuccessTime;

    @ColumnInfo(name = "push_type")
    public String pushType;

    @ColumnInfo(name = "insert_time")
    public long insertTime;

    @ColumnInfo(name = "extra_data")
    public String extraData;

    /**
     * Builds the row for an instruction; null when the instruction lacks its type or msgId.
     */
    public static HistoryInstructEntity create(RpmbInstructionModel model, ReqRespType reqRespType,
            HistoryInstructExtraData extraData) {
        // Also returns null when the model or reqRespType is null. Each check guards a value that
        // is dereferenced or unboxed just below. Phone number, content, track id and extra data
        // may be null and are stored as given.
        if (model == null || model.getInstructionType() == null || reqRespType == null || model.getMsgId() == null) {
            return null;
        }
        HistoryInstructEntity entity = new HistoryInstructEntity();
        // needSimReady, instructionDownChannel and pushType are not set here, so a fresh row keeps
        // 0, 0 and null for them.
        entity.setInstructionType(model.getInstructionType().getCode());
        entity.setReqRespType(reqRespType.getCode());
        entity.setMsgId(model.getMsgId());
        entity.setPhoneNum(model.getPhoneNumber());
        entity.setMessage(model.getContent());
        entity.setTrackId(model.getExtraTrackId());
        entity.setLocSuccessTime(model.getExtraLocSuccessTime());
        // Wall-clock milliseconds at build time, not the receive time. The receive time, when the
        // caller supplies it, travels in extraData.
        entity.setInsertTime(System.currentTimeMillis());
        // A null extra object gives a null column, and getExtraDataObject then returns null as
        // well.
        entity.setExtraData(extraData == null ? null : extraData.toJson());
        return entity;
    }

    /**
     * The instruction a row holds; null for a row of an unknown type.
     */
    public static RpmbInstructionModel toRpmbInstruction(HistoryInstructEntity entity) {
        if (entity == null) {
            return null;
        }
        // Both codes are looked up from the stored ints, so a null here means the row holds a
        // value these enums do not know.
        InstructionType type = InstructionType.get(entity.getInstructionType());
        ReqRespType reqResp = ReqRespType.get(entity.getReqRespType());
        // Rows of UN_SUPPORT are dropped like unknown ones, so a caller never gets a model typed
        // UN_SUPPORT from here.
        if (type == null || type == InstructionType.UN_SUPPORT || reqResp == null) {
            return null;
        }
        RpmbInstructionModel model = new RpmbInstructionModel();
        model.setInstructionType(type);
        model.setReqRespType(reqResp);
        model.setMsgId(entity.getMsgId());
        model.setPhoneNumber(entity.getPhoneNum());
        model.setContent(entity.getMessage());
        model.setExtraTrackId(entity.getTrackId());
        model.setExtraLocSuccessTime(entity.getLocSuccessTime());
        // The row id goes with the model so that code holding it can refer back to this row.
        // extraData is not copied into the model.
        model.setExtraDbId(entity.id);
        return model;
    }

    /**
     * The extra_data column read back as its object.
     */
    public HistoryInstructExtraData getExtraDataObject() {
        // Parses again on each call with no caching. Malformed or empty JSON gives null rather
        // than an exception.
        return HistoryInstructExtraData.fromJson(extraData);
    }

    public int getInstructionType() {
        return instructionType;
    }

    public void setInstructionType(int instructionType) {
        this.instructionType = instructionType;
    }

    public int getReqRespType() {
        return reqRespType;
    }

    public void setReqRespType(int reqRespType) {
        this.reqRespType = reqRespType;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getNeedSimReady() {
        return needSimReady;
    }

    public void setNeedSimReady(int needSimReady) {
        this.needSimReady = needSimReady;
    }

    public int getInstructionDownChannel() {
        return instructionDownChannel;
    }

    public void setInstructionDownChannel(int instructionDownChannel) {
        this.instructionDownChannel = instructionDownChannel;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public long getLocSuccessTime() {
        return locSuccessTime;
    }

    public void setLocSuccessTime(long locSuccessTime) {
        this.locSuccessTime = locSuccessTime;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        // Leaves out phoneNum and message, so neither reaches a log through this method.
        return "HistoryInstructEntity{id=" + id + ", instructionType=" + instructionType + ", reqRespType="
                + reqRespType + ", msgId=" + msgId + ", trackId=" + trackId + ", insertTime=" + insertTime
                + ", extraData=" + extraData + '}';
    }
}
