/*
 * Names the states an instruction can be in, each with a fixed code from 1 to 4.
 */
package com.oplus.find.instruct.common;

public enum InstructionState {

    IDLE(1),
    SEND_SUCCESS(2),
    WAIT_EXECUTE(3),
    NOT_SUPPORT(4);

    private int code;
    InstructionState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
