/*
 * Supplies BleAdvertiserChannel with the settings, advertise data and scan-response data for
 * startAdvertising, plus a duration in seconds before the channel stops itself.
 */
package com.heytap.finding.connectivity.ble;

import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;

import com.heytap.finding.connectivity.channel.MyChannelConfig;

public interface BleAdvertiserChannelConfig extends MyChannelConfig {
    long getDuration();

    String getMeta();

    AdvertiseSettings getAdvertiseSettings();
    AdvertiseData getAdvertiseData();
    AdvertiseData getResponseData();

}
