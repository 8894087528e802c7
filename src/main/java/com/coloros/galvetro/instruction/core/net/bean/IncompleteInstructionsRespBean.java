/*
 * Holds the Gson-parsed reply that lists instructions not yet completed, with the shared reply
 * fields inherited from BaseRespOldBean and each pending instruction in the nested class.
 */
package com.coloros.galvetro.instruction.core.net.bean;

import com.coloros.findmyphone.net.oldbean.BaseRespOldBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Describe: 获取未完成指令的响应
 */
public class IncompleteInstructionsRespBean extends BaseRespOldBean {
    /**
     * Stays null when the reply has no data key, so callers must check it before iterating.
     */
    @SerializedName("data")
    public List<IncompleteInstruction> data;

    /**
     * Describe: 单条未完成的指令
     */
    public static class IncompleteInstruction {
        @SerializedName("instruct")
        public String instruct;

        @SerializedName("trackId")
        public String trackId;

        /**
         * Kept as a raw int; Gson leaves it and msgId at 0 when the key is missing.
         */
        @SerializedName("instructionType")
        public int instructionType;

        @SerializedName("msgId")
        public int msgId;

        @Override
        public String toString() {
            return "IncompleteInstruction{" + "instruct='" + instruct + '\'' + ", trackId='" + trackId + '\''
                + ", instructionType=" + instructionType + ", msgId=" + msgId + '}';
        }
    }

}
