/*
 * Lists the lifecycle states of an instruction, each tied to an int code from 1 to 4 in
 * declaration order; get maps a stored code back to its state.
 */
package com.coloros.galvetro.instruction.api.entity;

/**
 * Describe: 指令的状态
 */
public enum InstructionState {
    /**
     * 初始状态
     */
    INIT(1),

    /**
     * 指令解析完成
     */
    PARSE_COMPLETE(2),

    /**
     * 指令执行完成
     */
    EXECUTE_COMPLETE(3),

    /**
     * 指令上报给服务端
     */
    REPORT_COMPLETE(4),
    ;
    private int code;

    InstructionState(int code) {
        this.code = code;
    }

    /**
     * Returns null for any code outside 1 to 4, such as 0.
     */
    public static InstructionState get(int code) {
        for (InstructionState state : InstructionState.values()) {
            if (state.getCode() == code) {
                return state;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }
}
