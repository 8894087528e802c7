/*
 * Wraps a single ResultType outcome, and resultType stays null until a caller assigns it.
 */
package com.oplus.findphone.client.device;

public class HttpResult {
    public enum ResultType {
        SUCCESS,
        NO_NETWORK,
        SEND_LIMIT,
        TOKEN_FAIL,
        SERVER_ERROR,
        NOT_FOUND,
        TOKEN_IS_NULL,
        SERVER_INTERNAL_ERROR
    }

    public ResultType resultType;
}
