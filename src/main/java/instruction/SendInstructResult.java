/*
 * Pairs a channel send result with the instruction type and trace id it belongs to, in mutable
 * public fields. toString renders it for logging. Only the channel result has a getter; the type
 * and trace id are reached through setters or the public fields.
 */
package instruction;

import com.coloros.galvetro.channel.api.bean.ChannelSendResult;
import com.coloros.galvetro.instruction.api.entity.InstructionType;

public class SendInstructResult {
    
    public ChannelSendResult channelSendResult;
    
    public InstructionType instructionType;
    
    public String traceId;

    public ChannelSendResult getChannelSendResult() {
        return channelSendResult;
    }
    
    public void setChannelSendResult(ChannelSendResult channelSendResult) {
        this.channelSendResult = channelSendResult;
    }
    
    public void setInstructionType(InstructionType instructionType) {
        this.instructionType = instructionType;
    }
    
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
    
    @Override
    public String toString() {
        return "SendInstructResult{" +
                "instructionType=" + instructionType +
                ", traceId='" + traceId +
                ", channelSend=" + channelSendResult + '}';
    }
}
