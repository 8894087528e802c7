/*
 * Result of a device state report: a numeric code and an outcome that starts as FAIL.
 */
package com.oplus.find.instruct.dto;

public class DeviceStateReportResult{
    public int resultCode;
    public ResultState resultState = ResultState.FAIL;

    public enum ResultState{
        FAIL,
        SUCCESS,
        END;
    }
}
