/*
 * Builds one fixed advertising setup per instance: connectable, low-latency, high-power
 * advertising. The packet carries three random manufacturer-data bytes, the scan response carries
 * the device name, and getDuration reports 15.
 */
package com.heytap.finding.connectivity.ble;

import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;

import java.security.SecureRandom;

public class DefaultBleAdvertiserChannelConfig implements BleAdvertiserChannelConfig {
    /**
     * Company identifier used as the key of the manufacturer data in the advertisement.
     */
    public static final int MANUFACTURER_ID_OPLUS = 0x079A;

    AdvertiseData advertiseData, responseData;
    AdvertiseSettings advertiseSettings;

    public DefaultBleAdvertiserChannelConfig() {
        advertiseSettings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(true)
                .build();
        // The device name goes in the scan response, so the main packet holds only the
        // manufacturer data.
        responseData = new AdvertiseData.Builder()
                .setIncludeDeviceName(true)
                .build();
        // Each instance draws its own three bytes, so payloads differ between instances but stay
        // the same for the life of one instance.
        SecureRandom random = new SecureRandom();
        byte[] manufacturerSpecificData = new byte[3];
        random.nextBytes(manufacturerSpecificData);
        advertiseData = new AdvertiseData.Builder()
                .addManufacturerData(MANUFACTURER_ID_OPLUS, manufacturerSpecificData)
                .build();
    }

    @Override
    public AdvertiseData getAdvertiseData() {
        return advertiseData;
    }

    @Override
    public AdvertiseSettings getAdvertiseSettings() {
        return advertiseSettings;
    }

    @Override
    public long getDuration() {
        return 15;
    }

    @Override
    public String getMeta() {
        return "";
    }

    @Override
    public AdvertiseData getResponseData() {
        return responseData;
    }
}
