/*
 * Maps the two protocol versions to their codes, 12 and 15.
 */
package com.oplus.find.instruct.common;

public enum ProtocolVersion {

    V1(12),
    V2(15);

    private int code;
    ProtocolVersion(int code) {
        this.code = code;
    }

    /**
     * Any other code, for example 13, gives null rather than a default version.
     */
    public static ProtocolVersion get(int code) {
        for (ProtocolVersion type : values()) {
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
