/*
 * Wraps one Android ScanResult so the handler can recognise scan results by type.
 */
package com.heytap.finding.connectivity.ble;

import android.bluetooth.le.ScanResult;

public class BleSearchResult {
    public BleSearchResult(ScanResult result) {
        this.scanResult = result;
    }

    public final ScanResult scanResult;
}
