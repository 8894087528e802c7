package instruction;

/**
 * Result of executing one received instruction; whether it worked travels in the Result2 around
 * it.
 */
public class InstructionResult {

    @Override
    public String toString() {
        return "InstructionResult{}";
    }
}
