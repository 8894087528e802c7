/*
 * Supplies what BleScannerChannel needs: the filters and settings for startScan, and the seconds a
 * scan runs before it stops itself.
 */
package com.heytap.finding.connectivity.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import com.heytap.finding.connectivity.channel.MyChannelConfig;

import java.util.List;

public interface BleScannerChannelConfig extends MyChannelConfig {
    long getDuration();

    List<ScanFilter> getScanFilterList();

    ScanSettings getScanSettings();
}
