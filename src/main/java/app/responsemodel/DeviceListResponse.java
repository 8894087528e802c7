/*
 * Gson model of a device-list reply; the JSON key item fills items, and deviceHasUnInstruct keeps
 * -1 when that key is absent.
 */
package app.responsemodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.device.UserDevice;
import app.model2.SecuritySettingsResponse;

public class DeviceListResponse {
    @SerializedName("item")
    public List<UserDevice> items;

    @SerializedName("currentDeviceHasUnInstruct")
    public int deviceHasUnInstruct = -1;

    @SerializedName("securitySettings")
    public SecuritySettingsResponse securitySettings;
}
