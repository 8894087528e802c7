/*
 * Maps each response code string to a short English message. Result uses OK both to fill default
 * success responses and to test isSuccess, and setCodeAndCodeMsg copies both values from any
 * entry.
 */
package com.coloros.findmyphone.net.oldbean;

@Deprecated
public enum RespCodeEnum {
    OK("200","Ok"),
    SEVER_ERROR_500("500","Server Error 500"),

    SEVER_ERROR("8000","Server Error"),
    ILLEGAL_ARGUMENT("8001","IllegalArgument"),
    TOKEN_FAIL("8002","Token Fail"),

    /**
     * Not every code sits in the 8000 range: OK, SEVER_ERROR_500, TOKEN_AUTH_FAIL,
     * ENTITY_NOT_FOUND and STOP_REPORT_DEVICE_STATE use three-digit values.
     */
    TOKEN_AUTH_FAIL("305","Token auth Fail"),

    ENTITY_NOT_FOUND("306","entity not found"),
    DECODE_FAIL("8003", "Decode Fail"),
    PARSE_DATA_FAIL("8004", "Parse Fail"),
    NOT_FOUND("8005", "Not Found"),
    NOTIFICATION_FAIL("8006", "Notification Fail"),
    NOTIFICATION_FAIL_IN_PROGRESS("8007", "Notification In Progress"),
    ACTION_VERIFY_FAIL("8009", "Action Verify Fail"),
    LOGOUT_BY_NEW_TOKEN("8010", "Logout by new Token"),
    SESSION_TIMEOUT_LOGOUT("8012", "User not operation for a long time"),
    STOP_LOCATION("8013", "Stop report Location"),
    NOT_BIND_PHONE("8014", "Not Bind Phone"), //用户没有绑定手机号
    SENT_COUNT_LIMIT("8015", "Sent count Limit"),

    STOP_REPORT_DEVICE_STATE("316", "stop report device state"),
    DISABLE_FUNCTION("8042", "disable function"),

    UNSUPOORTED_PHONE_CARD("8016", "unsupported phone card");


    RespCodeEnum(String code, String codeMsg) {
        this.code = code;
        this.codeMsg = codeMsg;
    }

    /**
     * Assigned once by the constructor; no setter exists, so entries stay fixed.
     */
    private String code;
    private String codeMsg;

    public String getCode() {
        return code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }
}
