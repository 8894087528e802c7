/*
 * Gson response model carrying a list of bound devices, each with a Bluetooth id, device id, icon
 * string, name and integer find status. The list is null when its key is missing. findStatus falls
 * back to 0 when absent, so readers cannot tell a missing status from a 0.
 */
package com.oplus.galvetro.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetBindDeviceListRespBean extends BaseResponseBean {

    @SerializedName("data")
    public BindDeviceListData data;

    public static class BindDeviceListData {
        @SerializedName("bindingDeviceList")
        public List<BindDevice> bindingDeviceList;
    }

    public static class BindDevice {

        @SerializedName("bluetoothId")
        public String bluetoothId;

        @SerializedName("deviceId")
        public String deviceId;

        @SerializedName("deviceImageIcon")
        public String deviceImageIcon;

        @SerializedName("deviceName")
        public String deviceName;

        @SerializedName("findStatus")
        public int findStatus;

    }
}
