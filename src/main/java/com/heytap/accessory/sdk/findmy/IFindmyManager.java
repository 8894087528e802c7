/*
 * Public contract for scanning for devices to add, reporting finding results and checking PTC
 * support. The start and stop scans are paired through the same receiver instance.
 */
package com.heytap.accessory.sdk.findmy;

import android.bluetooth.BluetoothDevice;

import com.heytap.accessory.sdk.findmy.discovery.FindmyDiscResultReceiver;

public interface IFindmyManager {
    Boolean startAddDevicesScan(String scanAddress, FindmyDiscResultReceiver receiver);

    Boolean stopAddDevicesScan(FindmyDiscResultReceiver receiver);

    void findingResultToCallFmp(BluetoothDevice device);

    Boolean isSupportPTC();
}
