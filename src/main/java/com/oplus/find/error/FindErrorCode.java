/*
 * Maps integer result codes to named constants and back; a lookup by code never returns null.
 */
package com.oplus.find.error;

public enum FindErrorCode {

    SUCCESS(0),

    ERR_BIND_SERVICE(-1),

    ERR_INTERNAL(-98),

    ERR_UNKNOWN(-99);

    private int mCode;

    FindErrorCode(int code) {
        mCode = code;
    }

    /**
     * Scans all four constants; an unmatched code such as -5 falls back to ERR_UNKNOWN.
     */
    public static FindErrorCode get(int code) {
        for (FindErrorCode type : values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return ERR_UNKNOWN;
    }

    public int getCode() {
        return mCode;
    }
}
