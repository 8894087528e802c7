/*
 * Names the transport channels a signal can travel over, each with a string name used for lookup
 * and returned by toString.
 */
package com.coloros.galvetro.channel.api.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * 信令的传输渠道
 */
@Keep
public enum FindChannelType {

    BLUETOOTH("channelBluetooth"),

    LOCAL_AREA_NET("channelLocalAreaNet"),

    WATCH("channelWatch"),

    CAR_MANAGER("channelCarManager"),

    NET("channelNet"),

    SMS("channelSms"),

    UNKNOWN("unknown");

    private final String name;

    FindChannelType(String name) {
        this.name = name;
    }

    /**
     * Unlike ChannelMessageType.fromName, matching is exact and case-sensitive with no trimming,
     * so only "channelSms" yields SMS; empty, null or unmatched input gives null, not UNKNOWN.
     */
    public static FindChannelType get(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        FindChannelType[] allChannelTypes = FindChannelType.values();
        for (FindChannelType mType : allChannelTypes) {
            if (Objects.equals(mType.getName(), type)) {
                return mType;
            }
        }

        return null;
    }

    public String getName() {
        return name;
    }

    @NonNull
    @Override
    public String toString() {
        return name;
    }
}
