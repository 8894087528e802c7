package com.coloros.findmyphone.rpmb.core.core;

/**
 * The commands of the RPMB secure storage: each request carries one as its first field and each reply echoes it.
 */
public enum MethodType {
    GET_ALL_RPMB_INFO(1),
    GET_RPMB_VALUE(2),
    MOVE_DATA_TO_RPMB(3),
    UPDATE_PUBLIC_KEY(4),
    GET_ENCRYPT_TMP_AES_FOR_UPDATE_PUBLIC_KEY(5),
    GET_ALL_REGISTER_INFO(6),
    DECRYPT_REGISTER_RET_AND_SAVE_IMPORT_IOFO(7),
    UNREGISTER_AND_CLEAR_DATA(8),
    APPEND_TMP_AES_AND_ENCRYPT_BY_PUBLIC_KEY(9),
    DECRYPT_BY_AES_KEY(10),
    ENCODE_BY_PUBLIC_KEY(11),
    ENCODE_BY_AES(12),
    DECODE_AND_CHECK_SIGN_INCTRUCTIO(13),
    GET_LOCK_SCREEN_PWD_TYPE(14),
    SET_LOCK_SCREEN_PWD_TYPE(15),
    GET_SCREEN_LOCK_INFO(16),
    IS_SUPPORT_UNLOCK_BY_LOCK_SCREEN_PWD(17),
    GET_SALT(18),
    VERIFY_PASSWORD(19),
    MODIFY_PASSWORD(20),
    VERIFY_LOCK_SCREEN_PWD(21),
    CLEAR_LOCK_DEAD_BY_KEYGUARD_TOKEN(22);

    private final int code;

    MethodType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The constant with this code, or null when none has it.
     */
    public static MethodType fromCode(int code) {
        for (MethodType value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
