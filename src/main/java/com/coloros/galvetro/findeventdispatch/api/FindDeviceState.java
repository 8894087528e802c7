package com.coloros.galvetro.findeventdispatch.api;

/**
 * app端对设备的状态
 */
public enum  FindDeviceState {

    /**
     * normal device state
     */
    STATE_NORMAL,

    /**
     * suspected lost device state
     */
    STATE_SUSPECTED_LOST,

    /**
     * lost device state
     */
    STATE_LOST;


    /**
     * get corresponding FindDeviceState to the input string
     * @param value: the input string
     * @return the corresponding FindDeviceState to the input string, or null if none matches
     */
    public static FindDeviceState toFindState(String value) {
        // Unlike valueOf, this returns null rather than throwing on unknown input.
        FindDeviceState[] enumArray = FindDeviceState.values();
        for (FindDeviceState state : enumArray) {
            // The match is exact and case-sensitive on the constant name, so renaming a constant
            // changes which strings map to it. A null value never matches.
            if (state.name().equals(value)) {
                return state;
            }
        }
        return null;
    }
}
