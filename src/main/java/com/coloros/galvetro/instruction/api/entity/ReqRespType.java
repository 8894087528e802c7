/*
 * Tags an instruction message as a request (code 1) or a response (code 4); get returns null for
 * any other code, such as 2 or 3.
 */
package com.coloros.galvetro.instruction.api.entity;

/**
 * Describe: 请求与响应类型
 */
public enum ReqRespType {
    /**
     * 请求
     */
    REQ(0x1),

    /**
     * 响应
     */
    RESP(0x4),
    ;

    private int code;

    ReqRespType(int code) {
        this.code = code;
    }

    public static ReqRespType get(int code) {
        for (ReqRespType type : ReqRespType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }
}
