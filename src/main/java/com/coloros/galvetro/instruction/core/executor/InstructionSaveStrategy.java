/*
 * Pairs two save strategies, SINGLE and MULTIPLE, with the int codes 1 and 2; get turns a stored
 * code back into a constant.
 */
package com.coloros.galvetro.instruction.core.executor;

public enum InstructionSaveStrategy {
    SINGLE(1),
    MULTIPLE(2),
    ;

    private final int code;

    InstructionSaveStrategy(int code) {
        this.code = code;
    }

    /**
     * Any other code, such as 0, yields null.
     */
    public static InstructionSaveStrategy get(int code) {
        for (InstructionSaveStrategy value : InstructionSaveStrategy.values()) {
            if (value.getCode() == code) {
                return value;
            }
        }

        return null;
    }

    public int getCode() {
        return code;
    }
}
