package com.coloros.galvetro.rpmb.api.dto;

/**
 * Enumeration of request and response types
 */
public enum RpmbReqRespType {

    REQ(0x01),
    RESP(0x04);

    private int code;

    RpmbReqRespType(int code) {
        this.code = code;
    }

    /**
     * Get the RpmbReqRespType code
     *
     * @param code code
     * @return RpmbReqRespType
     */
    public static RpmbReqRespType get(int code) {
        for (RpmbReqRespType type : RpmbReqRespType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }

        // Unlike RpmbInstructionType.get, an unknown code yields null, not a fallback. Callers
        // must null-check; get(2) returns null.
        return null;
    }

    /**
     * Get the code under this enumeration
     *
     * @return Code value
     */
    public int getCode() {
        return code;
    }
}
