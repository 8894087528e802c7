/*
 * Supplies default lost-mode advertising settings for repository implementations: not connectable,
 * low-power mode, low transmit power, fixed rotation periods and detached timeout, frame version 0
 * and an empty device name. Keys, join time, key-agreement strategy and refresh are left to
 * subclasses.
 */
package com.heytap.finding.ownercore.lost;

import android.bluetooth.le.AdvertiseSettings;

import androidx.annotation.NonNull;

public abstract class AbstractLostRepository implements ILostRepository {

    /**
     * Periods are in seconds: 900 while active and 86400 when detached. FindingFrame divides
     * elapsed seconds by one of these to get the rotation index.
     */
    private static final int DEFAULT_ACTIVE_ROTATION_DURATION = 15 * 60;
    private static final int DEFAULT_DETACHED_ROTATION_DURATION = 24 * 60 * 60;

    /**
     * Three hours, in seconds.
     */
    private static final int DEFAULT_DETACHED_TIMEOUT = 3 * 60 * 60;
    /**
     * Version 0 makes FindingFrame leave the version bytes out of the advertisement.
     */
    private static final int DEFAULT_FINDING_FRAME_VERSION = 0;


    @Override
    public boolean getConnectable() {
        return false;
    }

    @Override
    public int getAdvertiseMode() {
        return AdvertiseSettings.ADVERTISE_MODE_LOW_POWER;
    }

    @Override
    public int getTxPowerLevel() {
        return AdvertiseSettings.ADVERTISE_TX_POWER_LOW;
    }

    @Override
    public int getDetachedTimeout() {
        return DEFAULT_DETACHED_TIMEOUT;
    }

    @Override
    public int getRotationDuration(boolean detached) {
        if (detached) {
            return DEFAULT_DETACHED_ROTATION_DURATION;
        } else {
            return DEFAULT_ACTIVE_ROTATION_DURATION;
        }
    }

    @Override
    public int getFindingFrameVersion() {
        return DEFAULT_FINDING_FRAME_VERSION;
    }

    @NonNull
    @Override
    public String getDeviceName() {
        // An empty name keeps the device name out of the advertisement that FindingFrame builds.
        return "";
    }


}
