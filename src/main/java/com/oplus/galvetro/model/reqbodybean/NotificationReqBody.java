/*
 * Gson request body carrying an instruction string and a list of InstructionFix status entries
 * under clientInstructionStatusList.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;
import com.coloros.galvetro.instruction.core.net.bean.InstructionFix;

import java.util.List;

public class NotificationReqBody {
    @SerializedName("instruction")
    public String instruction;

    @SerializedName("clientInstructionStatusList")
    public List<InstructionFix> clientInstructionStatusList;

    /**
     * The list comes first and the instruction second, the reverse of the field order, so callers
     * must pass the arguments in this order.
     */
    public NotificationReqBody(List<InstructionFix> instructionFixes, String instruction) {
        this.instruction = instruction;
        this.clientInstructionStatusList = instructionFixes;
    }

}
