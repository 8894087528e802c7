/*
 * Tells RecyclerView's DiffUtil how to match and compare rows of the device list, whose rows are
 * device entries, a device-count header, or other list item kinds. DiffUtil first pairs old and
 * new rows through areItemsTheSame. For paired rows it then checks areContentsTheSame. Only for
 * pairs whose contents differ does it ask getChangePayload for the names of changed fields, so the
 * adapter can rebind part of a row instead of all of it.
 */
package com.oplus.findphone.client.diffutil;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.oplus.findphone.client.ViewModel.DeviceViewModel;
import com.oplus.findphone.client.device.DeviceInfoNew;

import java.util.ArrayList;
import java.util.List;

public class DeviceListDiffCallback extends DiffUtil.ItemCallback<DeviceViewModel.ListItem> {
    @Override
    public boolean areItemsTheSame(@NonNull DeviceViewModel.ListItem oldItem, @NonNull DeviceViewModel.ListItem newItem) {
        // Rows of different kinds never match, so the casts below can rely on both items having
        // the same class.
        if (!oldItem.getClass().equals(newItem.getClass())) {
            return false;
        }

        if (oldItem instanceof DeviceViewModel.DeviceItem) {
            final DeviceInfoNew oldDeviceInfo = ((DeviceViewModel.DeviceItem) oldItem).deviceInfo;
            // A device with an empty id on either side counts as the same item as any other device
            // row, e.g. old id empty and new id "abc" gives true; only two non-empty ids are
            // actually compared.
            if (TextUtils.isEmpty(oldDeviceInfo.deviceId)) {
                return true;
            }

            final DeviceInfoNew newDeviceInfo = ((DeviceViewModel.DeviceItem) newItem).deviceInfo;
            if (TextUtils.isEmpty(newDeviceInfo.deviceId)) {
                return true;
            }

            return TextUtils.equals(oldDeviceInfo.deviceId, newDeviceInfo.deviceId);
        }
        // Non-device rows of the same class, such as the count header, always count as one item,
        // so they are updated in place rather than removed and inserted.
        return true;
    }

    @Override
    public boolean areContentsTheSame(@NonNull DeviceViewModel.ListItem oldItem, @NonNull DeviceViewModel.ListItem newItem) {
        if (oldItem instanceof DeviceViewModel.DeviceItem) {
            final DeviceInfoNew oldDeviceInfo = ((DeviceViewModel.DeviceItem) oldItem).deviceInfo;
            final DeviceInfoNew newDeviceInfo = ((DeviceViewModel.DeviceItem) newItem).deviceInfo;
            // Only these fields and the two switch flags decide whether a matched device row needs
            // rebinding; changes to any other field of the device info go unseen.
            return oldDeviceInfo.confidentialMode == newDeviceInfo.confidentialMode
                    && oldDeviceInfo.onlineStatus == newDeviceInfo.onlineStatus
                    && TextUtils.equals(oldDeviceInfo.simplePoi, newDeviceInfo.simplePoi)
                    && oldDeviceInfo.locationStatus == newDeviceInfo.locationStatus
                    && oldDeviceInfo.userDeviceStatus == newDeviceInfo.userDeviceStatus
                    && oldDeviceInfo.isCurrentDevice == newDeviceInfo.isCurrentDevice
                    && oldDeviceInfo.devicePicture.equals(newDeviceInfo.devicePicture)
                    && ((DeviceViewModel.DeviceItem) oldItem).switchOn == ((DeviceViewModel.DeviceItem) newItem).switchOn
                    && ((DeviceViewModel.DeviceItem) oldItem).switchStatus == ((DeviceViewModel.DeviceItem) newItem).switchStatus;
        } else if (oldItem instanceof DeviceViewModel.DeviceCountHeader) {
            // The header counts as changed only when its count differs, e.g. 3 becoming 4.
            return ((DeviceViewModel.DeviceCountHeader) oldItem).count == ((DeviceViewModel.DeviceCountHeader) newItem).count;
        }

        // Any other row kind always reports changed contents, so DiffUtil always rebinds it.
        return false;
    }

    @Nullable
    @Override
    public Object getChangePayload(@NonNull DeviceViewModel.ListItem oldItem, @NonNull DeviceViewModel.ListItem newItem) {
        if (oldItem instanceof DeviceViewModel.DeviceItem) {
            final DeviceInfoNew oldDeviceInfo = ((DeviceViewModel.DeviceItem) oldItem).deviceInfo;
            final DeviceInfoNew newDeviceInfo = ((DeviceViewModel.DeviceItem) newItem).deviceInfo;
            // Collects names of changed fields; the list can come back empty when only fields such
            // as locationStatus, devicePicture or the switch flags differ.
            final List<String> bundle = new ArrayList<>();

            if (oldDeviceInfo.confidentialMode != newDeviceInfo.confidentialMode) {
                bundle.add("confidentialMode");
            }
            if (!TextUtils.equals(oldDeviceInfo.simplePoi, newDeviceInfo.simplePoi)) {
                bundle.add("userDeviceStatus");
            }

            if (oldDeviceInfo.userDeviceStatus != newDeviceInfo.userDeviceStatus) {
                bundle.add("userDeviceStatus");
            }

            if (oldDeviceInfo.onlineStatus != newDeviceInfo.onlineStatus) {
                bundle.add("onlineStatus");
            }

            return bundle;
        }
        // Returning no payload makes the adapter rebind non-device rows in full.
        return null;
    }
}
