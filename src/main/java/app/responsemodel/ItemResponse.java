/*
 * Gson model mapping the item key to info; deviceHasUnInstruct stays -1 when absent.
 */
package app.responsemodel;

import com.google.gson.annotations.SerializedName;

public class ItemResponse {
    @SerializedName("item")
    public ItemInfo info;
    @SerializedName("currentDeviceHasUnInstruct")
    public int deviceHasUnInstruct = -1;
}
