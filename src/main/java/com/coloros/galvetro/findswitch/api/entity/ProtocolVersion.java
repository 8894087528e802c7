package com.coloros.galvetro.findswitch.api.entity;

/**
 * The enum Protocol version.
 */
public enum ProtocolVersion {
    /**
     * V 1 protocol version.
     */
    V1(12),
    /**
     * V 2 protocol version.
     */
    V2(15);

    /**
     * Codes are 12 for V1 and 15 for V2. They must stay distinct, because get returns the first
     * constant whose code matches.
     */
    private int code;

    ProtocolVersion(int code) {
        this.code = code;
    }

    /**
     * Gets the protocol version by code.
     *
     * @param code the code
     * @return the protocol version, or null if none matches
     */
    public static ProtocolVersion get(int code) {
        // Scans the constants in declaration order. An unmatched code such as 13 returns null, so
        // callers must check for null.
        for (ProtocolVersion status : ProtocolVersion.values()) {
            if (status.getCode() == code) {
                return status;
            }
        }
        return null;
    }

    public int getCode() {
        return this.code;
    }
}
