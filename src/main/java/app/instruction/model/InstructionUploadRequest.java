/*
 * Gson request body that pairs an instruction string and a trace id with a list of per-instruction
 * client status entries.
 */
package app.instruction.model;

import com.coloros.galvetro.instruction.core.net.bean.InstructionFix;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InstructionUploadRequest {

    @SerializedName("instruction")
    public String instruction;

    @SerializedName("clientInstructionStatusList")
    public List<InstructionFix> clientInstructionStatusList;

    @SerializedName("trackId")
    public String trackId;


    /**
     * The argument order differs from the field order: the status list comes first, then the
     * instruction, then trackId.
     */
    public InstructionUploadRequest(List<InstructionFix> statusList, String instruction, String trackId) {
        this.instruction = instruction;
        this.clientInstructionStatusList = statusList;
        this.trackId = trackId;
    }
}
