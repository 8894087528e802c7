/*
 * Gives device states their integer codes; the codes are not contiguous, since LOCK is 9.
 */
package com.oplus.find.instruct.common;

public enum UserDeviceStatus {

    CLOSE(0), OPEN(1), ERASE(2), LOCK(9);

    private int code;
    UserDeviceStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
