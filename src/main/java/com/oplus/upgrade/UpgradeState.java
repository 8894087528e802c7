/*
 * Upgrade and download states, each with a fixed integer code that getCode returns and the dialog
 * view logs.
 */
package com.oplus.upgrade;

public enum UpgradeState {
    START(0),
    NEWEST(1),
    NEW(2),
    IDLE(3),
    COMPLETE(4),
    FAIL(5),
    EXIST(6);

    private final int mCode;

    UpgradeState(int code) {
        this.mCode = code;
    }

    public int getCode() {
        return this.mCode;
    }
}
