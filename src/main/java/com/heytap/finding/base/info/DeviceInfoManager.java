/*
 * Keeps a single process-wide map from BLE address to DeviceInfo. Keys are lower-cased, so "AA:BB"
 * and "aa:bb" reach the same entry, and every method lower-cases its argument, so a null address
 * throws NullPointerException. get creates a record on first lookup. getWithAddress only reads and
 * returns null for an unknown address. updateDeviceInfo replaces an entry.
 */
package com.heytap.finding.base.info;

import java.util.HashMap;

/**
 * 绑定设备管理
 */
public class DeviceInfoManager {

    private HashMap<String, DeviceInfo> mDeviceInfo = null;

    private DeviceInfoManager() {
        mDeviceInfo = new HashMap<String, DeviceInfo>();
    }

    private static DeviceInfoManager sInstance = null;

    public synchronized static DeviceInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfoManager();
        }
        return sInstance;
    }

    public boolean checkIfContains(String bleAddress) {
        return mDeviceInfo.containsKey(bleAddress.toLowerCase());
    }

    public DeviceInfo get(String bleAddress, String vendorId, String proId) {
        String bleAddrLowCase = bleAddress.toLowerCase();

        // vendorId and proId are used only when creating a record; an existing record is returned
        // unchanged even if its IDs differ.
        if (mDeviceInfo.get(bleAddrLowCase) == null) {
            mDeviceInfo.put(bleAddrLowCase, new DeviceInfo(bleAddrLowCase, vendorId, proId));
        }
        return mDeviceInfo.get(bleAddrLowCase);
    }

    public DeviceInfo getWithAddress(String bleAddr) {
        if (checkIfContains(bleAddr)) {
            return mDeviceInfo.get(bleAddr.toLowerCase());
        }
        return null;
    }

    public void updateDeviceInfo(String bleAddr, DeviceInfo deviceInfo) {
        // The key is lower-cased but the stored record's own mBleAddress is left as the caller set
        // it.
        mDeviceInfo.put(bleAddr.toLowerCase(), deviceInfo);
    }
}
