/*
 * Extends HttpResult with a list of UserDevice entries, a count printed as
 * currentDeviceHasUnInstruct, and a SecuritySettingsResponse detail; toString prints the first two
 * with the inherited resultType.
 */
package com.oplus.findphone.client.device;

import java.util.ArrayList;
import java.util.List;

import app.device.UserDevice;

import app.model2.SecuritySettingsResponse;

public class DeviceResult extends HttpResult {
    public List<UserDevice> result = new ArrayList();
    public int unInstructCount;

    @Override // com.oplus.findphone.client.device.HttpResult
    public String toString() {
        return "DeviceResult{result=" + this.result + ", resultType=" + this.resultType + ", currentDeviceHasUnInstruct=" + this.unInstructCount + '}';
    }

    public SecuritySettingsResponse resultDetail;
}
