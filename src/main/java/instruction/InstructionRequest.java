/*
 * Holds one received instruction as a mutable bean: its scene, dispatch scene, source channel,
 * payload model, state, type, receive time, retry origin and track id. Every field is public and
 * also has a plain getter and setter, so values can change from anywhere without validation.
 * isRetry derives retry status from dispatchScene alone. toString prints a subset of fields for
 * logging and omits sceneId, payload and state.
 */
package instruction;

import com.coloros.galvetro.channel.api.bean.FindChannelType;
import com.coloros.galvetro.instruction.api.entity.InstructionState;
import com.coloros.galvetro.instruction.api.entity.InstructionType;

public class InstructionRequest {

    public String sceneId;

    public String dispatchScene;

    public FindChannelType channel;

    public RpmbInstructionModel payload;

    public InstructionState state;

    public InstructionType type;

    public long receiveTime;

    public String retryTaskFrom;

    public String trackId;

    public String getSceneId() {
        return sceneId;
    }

    public String getDispatchScene() {
        return dispatchScene;
    }

    public FindChannelType getChannel() {
        return channel;
    }

    public RpmbInstructionModel getPayload() {
        return payload;
    }

    public InstructionState getState() {
        return state;
    }

    public InstructionType getType() {
        return type;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public String getRetryTaskFrom() {
        return retryTaskFrom;
    }

    public String getTrackId() {
        return trackId;
    }

    /**
     * True only when dispatchScene is exactly "retry_db" or "retry_net". equals is called on the
     * literal, so a null scene gives false instead of throwing. For example, "retry_net" yields
     * true, while "RETRY_NET" or null yields false.
     */
    public boolean isRetry() {
        return "retry_db".equals(dispatchScene) || "retry_net".equals(dispatchScene);
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setDispatchScene(String dispatchScene) {
        this.dispatchScene = dispatchScene;
    }

    public void setChannel(FindChannelType channel) {
        this.channel = channel;
    }

    public void setPayload(RpmbInstructionModel payload) {
        this.payload = payload;
    }

    public void setState(InstructionState state) {
        this.state = state;
    }

    public void setType(InstructionType type) {
        this.type = type;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setRetryTaskFrom(String retryTaskFrom) {
        this.retryTaskFrom = retryTaskFrom;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    @Override
    public String toString() {
        // The log form is labelled FindInstructionRequest, and receiveTime is printed in quotes,
        // so an unset time appears as receiveTime='0'.
        return "FindInstructionRequest{" +
                "instructionType=" + type +
                ", trackId='" + trackId + '\'' +
                ", receiveTime='" + receiveTime + '\'' +
                ", fromChannel=" + channel +
                ", dispatchScene=" + dispatchScene +
                ", retryTaskFrom=" + retryTaskFrom +
                '}';
    }
}
