package com.coloros.findmyphone.net.constant;

/**
 * The server's response codes that a failed network command is told apart by (the codes of
 * com.coloros.findmyphone.net.oldbean.RespCodeEnum, as numbers).
 */
public enum RespCode {
    OK(200),
    SERVER_ERROR(8000),
    ILLEGAL_ARGUMENT(8001),
    TOKEN_FAIL(8002),
    TOKEN_AUTH_FAIL(305),
    NOT_FOUND(8005),
    LOGOUT_BY_NEW_TOKEN(8010),
    SENT_COUNT_LIMIT(8015);

    private final int code;

    RespCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The constant with this code, null for an unknown code. */
    public static RespCode fromCode(int code) {
        for (RespCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
