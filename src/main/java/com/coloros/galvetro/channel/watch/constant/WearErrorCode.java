/*
 * Maps integer error codes to short message texts through the nested enum, whose static getMsg
 * scans the constants and falls back to a fixed text for any code that is not listed.
 */
package com.coloros.galvetro.channel.watch.constant;

public final class WearErrorCode {
    /**
     * Codes are grouped by prefix: OWN_ codes are negative, SDK_ codes run 0–100, SERVICE_ codes
     * 2014–2032, and BLUETOOTH_ codes 3014–3020. Message text may differ from the constant name;
     * OWN_NODE_NULL, for example, reports "OWN_NOT_NODE".
     */
    public enum SdkCodeEnum {
        OWN_MSG_EMPTY(-100, "OWN_MSG_EMPTY"),
        OWN_NODE_NULL(-200, "OWN_NOT_NODE"),
        OWN_AWAKE_FAIL(-300, "OWN_AWAKE_FAIL"),
        OWN_EXCEPTION(-400, "OWN_EXCEPTION"),
        OWN_BIND_SERVICE(-500, "OWN_NOT_SERVICE"),
        OWN_TARGET_MATCH(-600, "OWN_TARGET_NOT_MATCH"),

        /**
         * SDK_SUCCESS is the only constant with code 0, and every other code here is non-zero.
         */
        SDK_SUCCESS(0, "SUCCESS"),
        SDK_SERVICE_DISABLED(3, "SERVICE_DISABLED"),
        SDK_SERVICE_MISSING(4, "SERVICE_MISSING"),
        SDK_NODE_NOT_CONNECTED(6, "NODE_NOT_CONNECTED"),
        SDK_INTERNAL_ERROR(8, "INTERNAL_ERROR"),
        SDK_INTERRUPTED(14, "INTERRUPTED"),
        SDK_TIMEOUT(15, "TIMEOUT"),
        SDK_TARGET_MISSING(20, "TARGET_MISSING"),
        SDK_TARGET_ALREADY_INSTALLED(21, "TARGET_ALREADY_INSTALLED"),
        SDK_REQUEST_PERMISSION(22, "REQUEST_PERMISSION"),
        SDK_REQUEST_META(23, "REQUEST_META"),
        SDK_NODE_NOT_MATCH(25, "NODE_NOT_MATCH"),
        SDK_MESSAGE_TOO_LARGE(26, "MESSAGE_TOO_LARGE"),
        SDK_SIGNATURE_FAIL(27, "SIGNATURE_FAIL"),
        SDK_TARGET_NOT_BIND(28, "TARGET_NOT_BIND"),
        SDK_TARGET_NOT_REGISTER(29, "TARGET_NOT_REGISTER"),
        SDK_UNKNOWN_COMMAND(100, "UNKNOWN_COMMAND"),

        SERVICE_API_INTERRUPTED(2014, "API_INTERRUPTED"),
        SERVICE_API_TIMEOUT(2015, "API_TIMEOUT"),
        SERVICE_API_DISCONNECTED(2020, "API_DISCONNECTED"),
        SERVICE_OMS_SELF_VERSION_TOO_LOW(2030, "OMS_SELF_VERSION_TOO_LOW"),
        SERVICE_OMS_TARGET_VERSION_TOO_LOW(2031, "OMS_TARGET_VERSION_TOO_LOW"),
        SERVICE_WEAR_OS_VERSION_TOO_LOW(2032, "WEAR_OS_VERSION_TOO_LOW"),

        BLUETOOTH_OMS_INTERRUPTED(3014, "OMS_INTERRUPTED"),
        BLUETOOTH_OMS_TIMEOUT(3015, "OMS_TIMEOUT"),
        BLUETOOTH_OMS_DISCONNECTED(3020, "OMS_DISCONNECTED");

        /**
         * These are set only in the constructor and no shown code reassigns them, so each constant
         * keeps one code and one text.
         */
        private int mCode;
        private String mMsg;

        SdkCodeEnum(int code, String message) {
            this.mCode = code;
            this.mMsg = message;
        }

        /**
         * Linear search returning the first match, so codes must stay unique. getMsg(-600) gives
         * "OWN_TARGET_NOT_MATCH", and an unlisted code such as 1 gives "SERVER_ERROR".
         */
        public static String getMsg(int code) {
            // values() returns a new copy of the array on each call, so each lookup allocates and
            // walks all constants in declaration order. The groups reuse the same low digits, so
            // getMsg(15) gives "TIMEOUT" while getMsg(3015) gives "OMS_TIMEOUT".
            for (SdkCodeEnum value : SdkCodeEnum.values()) {
                if (value.getCode() == code) {
                    return value.getMessage();
                }
            }
            // Reached for any code not in the table, including codes between the groups such as
            // 101 or 2016. No constant carries this text, so a caller can detect an unknown code
            // by comparing against it.
            return "SERVER_ERROR";
        }

        public int getCode() {
            return mCode;
        }

        public String getMessage() {
            return mMsg;
        }
    }
}
