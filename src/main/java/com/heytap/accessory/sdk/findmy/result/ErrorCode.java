/*
 * Failure categories that a SealedResult can report in its errorCode field.
 */
package com.heytap.accessory.sdk.findmy.result;

/**
 *  status Code.
 */
public enum ErrorCode {

    ERROR_CODE_UNKNOWN,
    ERROR_CODE_FOR_DISCOVERY,
    ERROR_CODE_FOR_CONNECTION,
    ERROR_CODE_FOR_TRANSPORT
}
