/*
 * Lists delivery and client-execution states of a notification, each with a code from 0 to 7 and a
 * short label, plus a lookup by code.
 */
package com.oplus.find.instruct.common;

public enum  NotificationStatus {

    SEND_STAY(0, "待发送"),
    SENDING(1, "发送中"),
    SEND_SUCCESS(2, "发送成功"),
    SEND_FAIL(3, "发送失败"),
    SEND_CLIENT_SUCCESS(4, "客户端执行成功"),
    SEND_CLIENT_FAIL(5, "客户端执行失败"),
    INNE_REOPEN(6, "重新开启清理"),
    SEND_RING_FINISH(7, "响铃结束");

    private int code;
    private String msg;

    NotificationStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Unlike FindErrorCode.get, an unmatched code such as 8 yields null, so callers must check the
     * result.
     */
    public static NotificationStatus get(int code) {
        for (NotificationStatus type : values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
