package com.heytap.finding.connectivity.ble;

/**
 * Callback for requests that a bound accessory sends on its own (e.g. asking for a new batch of
 * public keys for its rotating advertising keys).
 */
public interface AccessoryRequestCallback {
    void onAccessoryRequestNewPublicKey(String address, int keyNum, String keyType, int effectiveDays);
}
