/*
 * Tells DiffUtil how to match and compare rows of the thing list. Rows match by device id. A
 * matched row is rebound only when its image URL, name or simple POI text changes, and
 * Objects.equals treats two nulls as equal.
 */
package com.oplus.findphone.client.diffutil;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.oplus.findphone.client.device.ThingInfo;

import java.util.Objects;

public class ThingListDiffCallback extends DiffUtil.ItemCallback<ThingInfo> {
    @Override
    public boolean areContentsTheSame(@NonNull ThingInfo oldItem, @NonNull ThingInfo newItem) {
        // UI显示的几个字段变化，重新绑定
        return Objects.equals(oldItem.getImageUrl(), newItem.getImageUrl())
                && Objects.equals(oldItem.getDeviceName(), newItem.getDeviceName())
                && Objects.equals(oldItem.getSimplePoi(), newItem.getSimplePoi());
    }

    @Override
    public boolean areItemsTheSame(@NonNull ThingInfo oldItem, @NonNull ThingInfo newItem) {
        return oldItem.getDeviceId().equals(newItem.getDeviceId());
    }
}
