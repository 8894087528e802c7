/*
 * Declares the operations for BLE links to accessories: connecting, disconnecting, querying state,
 * sending requests, keys, advertising parameters, ringing and join results, and registering for
 * accessory requests. Results come back through the consumers passed in. getInstance delegates to
 * BleConnectionManagerImpl.getInstance, so callers depend only on this abstract type.
 */
package com.heytap.finding.connectivity.ble;

import android.content.Context;

import androidx.annotation.NonNull;

import com.heytap.finding.base.info.DeviceInfo;

import java.util.function.BiConsumer;
import java.util.function.Consumer;


public abstract class BleConnectionManager {
    /**
     * Result codes: 0 is success and each negative value names one failure reason, from a missing
     * GATT service to a remote device without the finding service.
     */
    public static final int CONNECTION_SUCCESS = 0;
    public static final int REQUEST_FAILED_NO_GATT_SERVICE = -1;
    public static final int REQUEST_FAILED_ONGOING_OPERATION = -2;
    public static final int REQUEST_FAILED_UNKNOWN_REQ_ID = -3;
    public static final int REQUEST_FAILED_GATT_ERROR = -4;
    public static final int REQUEST_FAILED_INVALID_PARAMS = -5;
    public static final int REQUEST_FAILED_CONNECTION_FAILED = -6;
    public static final int REQUEST_FAILED_REMOTE_NO_FINDING_SERVICE = -7;

    public static BleConnectionManager getInstance(@NonNull Context context) {
        return BleConnectionManagerImpl.getInstance(context);
    }

    /**
     * The consumer receives a Boolean and an Integer, separate from the boolean this method
     * returns.
     */
    public abstract boolean connectBle(DeviceInfo deviceInfo, BiConsumer<Boolean, Integer> consumer);
    public abstract boolean disconnectBle(DeviceInfo deviceInfo);

    public abstract int getConnectionState(DeviceInfo deviceInfo);
    public abstract boolean sendAccessoryRequest(DeviceInfo deviceInfo, int requestId, Consumer<Integer> consumer);
    /**
     * All key material goes in one call: an identifier, three keys, an accessory start time and a
     * mode, with the outcome delivered as an Integer to the consumer.
     */
    public abstract boolean sendAccessoryPublicKeys(DeviceInfo deviceInfo, byte[] identifier, byte[] key1, byte[] key2,
                                                    byte[] key3, long accessoryStartTime, int mode, Consumer<Integer> consumer);
    public abstract boolean sendAccessoryAdvParam(DeviceInfo deviceInfo, byte[] param, int advInterval, Consumer<Integer> consumer);
    public abstract boolean triggerAccessoryRinging(DeviceInfo deviceInfo, byte[] name, Consumer<Integer> consumer);
    public abstract boolean removeBondState(DeviceInfo deviceInfo, Consumer<Integer> consumer);
    public abstract boolean notifyAccessoryJoinResult(DeviceInfo deviceInfo, int joinResult, byte[] info, Consumer<Integer> consumer);
    public abstract boolean stopAccessoryAdvertising(DeviceInfo deviceInfo, Consumer<Integer> consumer);
    /**
     * Registers an AccessoryRequestCallback, the only member here that takes no DeviceInfo.
     */
    public abstract boolean registerAccessoryRequestCallback(AccessoryRequestCallback callback);
}
