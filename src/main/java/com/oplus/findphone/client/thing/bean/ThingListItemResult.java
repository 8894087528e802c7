/*
 * Wraps the ThingListItem entries that Gson reads from the response's list key.
 */
package com.oplus.findphone.client.thing.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ThingListItemResult {
    @SerializedName("list")
    public List<ThingListItem> list;
}
