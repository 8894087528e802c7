/*
 * Default scan setup: no filters, low-latency mode, and a 60-second duration, after which
 * BleScannerChannel schedules its own stop.
 */
package com.heytap.finding.connectivity.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import java.util.LinkedList;
import java.util.List;

public class DefaultBleScannerChannelConfig implements BleScannerChannelConfig {
    @Override
    public long getDuration() {
        return 60;
    }

    @Override
    public List<ScanFilter> getScanFilterList() {
        // With an empty filter list, startScan applies no filtering and reports every advertising
        // device in range.
        return new LinkedList<ScanFilter>();
    }

    @Override
    public ScanSettings getScanSettings() {
        // Builds new settings on each call; low-latency mode scans at the highest duty cycle and
        // uses the most power.
        return new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    }
}
