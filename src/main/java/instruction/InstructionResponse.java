/*
 * Holds the instruction type that a handler reports back, with a getter and a readable toString.
 */
package instruction;

import com.coloros.galvetro.instruction.api.entity.InstructionType;

/**
 * What an instruction event's handler answers: the instruction type it handled.
 */
public class InstructionResponse {

    public InstructionType instructionType;

    /**
     * Leaves instructionType null until it is set.
     */
    public InstructionResponse() {
    }

    public InstructionResponse(InstructionType instructionType) {
        this.instructionType = instructionType;
    }

    public InstructionType getInstructionType() {
        return instructionType;
    }

    @Override
    public String toString() {
        return "InstructionResponse{instructionType=" + instructionType + '}';
    }
}
