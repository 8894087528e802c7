/*
 * Adapts a lost-mode repository into a BLE advertiser channel config. The FindingFrame is built
 * once at construction, while the advertise settings are read again from the repository on each
 * call.
 */
package com.heytap.finding.ownercore.lost;

import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;

import androidx.annotation.NonNull;

import com.heytap.finding.connectivity.ble.BleAdvertiserChannelConfig;
import com.heytap.finding.cryptography.CryptoException;

class LostBleAdvertiserChannelConfig implements BleAdvertiserChannelConfig {


    private final ILostRepository mRepository;

    private final int mDuration;

    private final FindingFrame mFindingFrame;

    /**
     * oneKey selects the detached rotation period and key. Building the frame can throw
     * LostException or CryptoException, so a config never exists without a frame.
     */
    public LostBleAdvertiserChannelConfig(@NonNull ILostRepository repo, boolean oneKey) throws CryptoException, LostException {
        mRepository = repo;
        mDuration = repo.getRotationDuration(oneKey);
        mFindingFrame = FindingFrame.loadFromRepo(repo, oneKey);
    }

    @Override
    public AdvertiseData getAdvertiseData() {
        return mFindingFrame.advertiseData;
    }

    @Override
    public AdvertiseData getResponseData() {
        return mFindingFrame.responseData;
    }

    /**
     * Returns a new settings object on each call, reflecting the repository's current mode, power
     * and connectable values.
     */
    @Override
    public AdvertiseSettings getAdvertiseSettings() {
        return new AdvertiseSettings.Builder()
                .setAdvertiseMode(mRepository.getAdvertiseMode())
                .setTxPowerLevel(mRepository.getTxPowerLevel())
                .setConnectable(mRepository.getConnectable())
                .build();
    }

    @Override
    public long getDuration() {
        // The repository's rotation period, for example 900 under the default active setting,
        // widened to long.
        return mDuration;
    }

    @Override
    public String getMeta() {
        return mFindingFrame.meta;
    }


}
