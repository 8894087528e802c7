/*
 * Carries the Context used to open the GATT server. The service UUID, characteristic UUID and
 * primary service type are fixed constants, so only the Context differs between configs.
 */
package com.heytap.finding.connectivity.ble;

import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.heytap.finding.connectivity.channel.MyChannelConfig;

import java.util.UUID;

public class GattServerChannelConfig implements MyChannelConfig {
    /**
     * Null until setContext is called, and doOpenGattServer calls getSystemService on it, so it
     * must be set before start.
     */
    private Context context;

    public UUID getCharacteristicUuid() {
        return GattConstant.UUID_FINDING_CHARACTERISTIC;
    }

    public Context getContext() {
        return context;
    }

    public int getServiceType() {
        return BluetoothGattService.SERVICE_TYPE_PRIMARY;
    }

    public UUID getServiceUuid() {
        return GattConstant.UUID_FINDING_SERVICE;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
