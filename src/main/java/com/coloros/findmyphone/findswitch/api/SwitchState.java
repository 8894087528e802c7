package com.coloros.findmyphone.findswitch.api;

/**
 * The find switch of this phone.
 */
public enum SwitchState {
    ON,
    OFF;

    public static boolean isValidState(SwitchState state) {
        return state == ON || state == OFF;
    }
}
