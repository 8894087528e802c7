/*
 * Maps each RPMB parameter tag to a code from 1 to 39 in declaration order. fromCode turns a code
 * back into its constant.
 */
package com.coloros.findmyphone.rpmb.core.core;

/**
 * The tags of the parameters in RPMB requests and replies.
 */
public enum MethodParamType {
    RESULT_CODE(1),
    TEXT(2),
    CIPHER_TEXT(3),
    UNIQUE_ID(4),
    DEVICE_ID(5),
    SSOID(6),
    ACCOUNT_NAME(7),
    AES_KEY(8),
    RSA_KEY_VERSION(9),
    LOCK_DEAD_STATE(10),
    IS_FIND_PHONE_OPEN(11),
    UPDATE_DATA(12),
    SHA_256(13),
    TOKEN(14),
    TICKET(15),
    MOBILE_NAME(16),
    PROTOCOL_VERSION(17),
    PHONE_CARD(18),
    CONTENT(19),
    REQ_RESP_TYPE(20),
    INSTRUCTION_TYPE(21),
    MSG_ID(22),
    USING_TMP_AES(23),
    KEYGUARD_TOKEN(24),
    SOURCE_TYPE(25),
    LOCK_SCREEN_PWD_TYPE(26),
    PWD_TYPE(27),
    PWD_INFO(28),
    SALT(29),
    CHALLENGE(30),
    SCREEN_UNLOCK_SUPPORT_STATE(31),
    SCREEN_UNLOCK_RETRY_COUNT_LEFT(32),
    SCREEN_UNLOCK_VERIFY_STATE(33),
    VERIFY_PASSWORD(34),
    VERIFY_PWD_TYPE(35),
    VERIFY_PWD_BUFFER(36),
    MODIFY_PWD_INFO_TYPE(37),
    MODIFY_PWD_BUFFER(38),
    MODIFY_PWD_RESULT(39);

    /**
     * The codes are unique, so the scan in fromCode can match at most one constant.
     */
    private final int code;

    MethodParamType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The constant with this code, or null when none has it.
     */
    public static MethodParamType fromCode(int code) {
        // Linear scan over values(), which copies the array on each call, with at most 39
        // comparisons per lookup. Example: fromCode(22) returns MSG_ID, while fromCode(0) or
        // fromCode(40) returns null, so callers must check for null.
        for (MethodParamType value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
