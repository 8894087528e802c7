/*
 * Overall outcome states that a SealedResult carries in its resultCode field.
 */
package com.heytap.accessory.sdk.findmy.result;

/**
 *  status Code.
 */
public enum ResultCode {

    UNKNOWN,
    SUCCESS,
    ERROR,
    CANCELLED
}
