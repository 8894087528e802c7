package com.platform.usercenter.sdk.verifysystembasic.data;

/**
 * Extra parameters of a verify request: the device id and whether the verify pages keep their data in
 * device-protected storage.
 */
public class VerifyBusinessExtraParams {

    public String deviceId;

    public boolean defaultToDeviceProtectedStorage;
}
