package com.coloros.galvetro.rpmb.api.dto;

/**
 * Definition of the type of Instruction to be interpreted
 */
public enum RpmbInstructionType {

    /**
     * Codes are written in hex. NOTIFY_CLOSE's 0x12c is 300, so codes do not fit in one byte.
     */
    LOCATION(0x0c),
    RING(0x0f),
    LOCK(0x30),
    ERASE_DATA(0x33),
    REMOVE_DEVICE(0x63),
    CHANGE_SIM(0x3C),
    UNLOCK(0x3F),
    REG(0x35),
    DEL_SIM(0x2a),
    LOCATION_CONTINUE(0x21),
    UPDATECONFIG(0x2d),
    UPGRADE_CLIENT(0x1e),
    NOTIFY_CLOSE(0x12c),
    CHANGE_SIM1(0x3),
    CHANGE_SIM2(0x15),
    REG_BY_SIM1(0x12),
    REG_BY_SIM2(0x19),
    REQ_CLOSE(0x58),
    DEL_DEVICE(0x64),
    NOTIFICATION_BAR(0x62),
    /**
     * UN_SUPPORT uses -1, so get(-1) and any unknown code give the same result.
     */
    UN_SUPPORT(-1);

    private int code;

    RpmbInstructionType(int code) {
        this.code = code;
    }

    /**
     * Get the RpmbInstructionType code
     *
     * @param code code
     * @return RpmbInstructionType
     */
    public static RpmbInstructionType get(int code) {
        // Linear scan in declaration order. Codes must stay distinct, or the later entry with a
        // shared code is never returned.
        for (RpmbInstructionType type : RpmbInstructionType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        // Unknown codes fall back to UN_SUPPORT, so this method never returns null.
        return UN_SUPPORT;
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
