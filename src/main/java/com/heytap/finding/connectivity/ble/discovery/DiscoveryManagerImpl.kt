/*
 * Holds one shared instance that keeps a BLE scan filter list and a wrapper scan callback for
 * finding devices to add. The first getInstance call stores the application context, and later
 * contexts are ignored. The first startAddDevicesScan call adds a filter on the add-devices
 * service UUID, optionally bound to an address, and wraps the caller's callback. While that
 * wrapper exists, later calls add address-only filters to the same list instead.
 */
package com.heytap.finding.connectivity.ble.discovery

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid
import com.heytap.finding.base.utils.Fog

class DiscoveryManagerImpl : DiscoveryManager() {

    companion object {

        private const val TAG = "DiscoveryManagerImpl"
        private const val FINDING_ADD_DEVICES_SERVICE_UUID = "00004669-0000-1000-8000-00805F9B34FB"

        /**
         * This flag is read and set only inside the synchronized initialize, so concurrent first
         * calls store the context once.
         */
        private var isInitialized = false

        private val instance: DiscoveryManagerImpl by lazy { DiscoveryManagerImpl() }

        @JvmStatic
        fun getInstance(context: Context?): DiscoveryManagerImpl {
            initialize(context)
            return instance
        }

        @Synchronized
        private fun initialize(context: Context?) {
            if (!isInitialized) {
                // A null context makes !! throw NullPointerException before the flag is set, so a
                // later call can try again.
                instance.context = context?.applicationContext!!
                Fog.i(TAG, "initialize: ${instance.context}")
                isInitialized = true
            }
        }
    }

    private lateinit var context: Context

    private var findingScanCallback: ScanCallback? = null

    private var scanFilters: MutableList<ScanFilter> = ArrayList()

    private val scanSettings: ScanSettings = ScanSettings.Builder()
        .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
        .build()

    /**
     * Appends rather than replaces: a null or empty address gives a UUID-only filter, any other
     * address adds an address-bound one, and the same shared list is returned.
     */
    private fun createScanFilters(deviceAddress: String?): MutableList<ScanFilter> {
        if (deviceAddress == null || deviceAddress.isEmpty()) {
            val filter: ScanFilter = ScanFilter.Builder().setServiceUuid(
                ParcelUuid.fromString(FINDING_ADD_DEVICES_SERVICE_UUID)
            ).build()
            scanFilters.add(filter)
        } else {
            val filter: ScanFilter =
                ScanFilter.Builder().setDeviceAddress(deviceAddress).setServiceUuid(
                    ParcelUuid.fromString(FINDING_ADD_DEVICES_SERVICE_UUID)
                ).build()
            scanFilters.add(filter)
        }
        return scanFilters
    }

    /**
     * Each override forwards to the caller's callback, and results may be null. The callbackType
     * int is not passed on.
     */
    private fun initScanCallback(callback: AddDevicesScanCallback) {
        findingScanCallback = object : ScanCallback() {
            override fun onBatchScanResults(results: List<ScanResult>?) {
                super.onBatchScanResults(results)
                callback.onBatchScanResults(results)
            }

            override fun onScanFailed(errorCode: Int) {
                super.onScanFailed(errorCode)
                callback.onScanFailed(errorCode)
            }

            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                super.onScanResult(callbackType, result)
                callback.onScanResult(result)
            }
        }
    }

    /**
     * Example: with filters for A and B, passing A leaves the list unchanged, while passing C adds
     * a filter for C without the service UUID.
     */
    private fun updateScanFilters(deviceAddress: String?): MutableList<ScanFilter> {
        val filter: ScanFilter? = scanFilters.firstOrNull { it ->
            it.deviceAddress == deviceAddress
        }
        if (filter == null) {
            val scanFilter: ScanFilter = ScanFilter.Builder().setDeviceAddress(deviceAddress).build()
            scanFilters.add(scanFilter)
        }
        return scanFilters
    }

    override fun startAddDevicesScan(
        deviceAddress: String?,
        addDevicesScanCallback: AddDevicesScanCallback
    ): Boolean {
        Fog.i(TAG, "start add devices scan In")
        // A null wrapper marks the first call. On later calls a null address changes nothing, and
        // true is returned either way.
        if (findingScanCallback == null) {
            createScanFilters(deviceAddress)
            initScanCallback(addDevicesScanCallback)
        } else {
            if (deviceAddress != null) {
                updateScanFilters(deviceAddress)
            }
        }
        return true
    }

    override fun stopAddDevicesScan(addDevicesScanCallback: AddDevicesScanCallback): Boolean {
        Fog.i(TAG, "stop add device scan")
        // Returns false only when no wrapper was ever created, and the callback argument is not
        // used.
        if (findingScanCallback != null) {
            Fog.w(TAG, "empty stub")
        } else {
            Fog.w(TAG, "scan task is not start, stop failed")
            return false
        }
        return true
    }
}
