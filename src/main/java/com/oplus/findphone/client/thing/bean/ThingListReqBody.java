/*
 * Request body for fetching the thing list, written to JSON by Gson; mapType starts at 3 unless
 * changed.
 */
package com.oplus.findphone.client.thing.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ThingListReqBody {
    @SerializedName("colorType")
    public int colorType;
    @SerializedName("firstCall")
    public boolean firstCall;
    /**
     * A boxed Integer, so leaving it null lets Gson's default settings drop itemType from the
     * JSON.
     */
    @SerializedName("itemType")
    public Integer itemType;
    //是否只返回绑定状态的外设
    @SerializedName("onlyBindingItems")
    public boolean onlyBindingItems;
    @SerializedName("ownerDeviceId")
    public String ownerDeviceId;
    //地图类型
    @SerializedName("mapType")
    public int mapType = 3;
}
