/*
 * Settings read by GattClientChannel: device, context, transport and autoConnect for connectGatt,
 * plus flags with values for the service check and MTU request. Lombok generates the accessors.
 */
package com.heytap.finding.connectivity.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.heytap.finding.connectivity.channel.MyChannelConfig;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GattClientChannelConfig implements MyChannelConfig {
    private boolean autoConnect;
    private BluetoothDevice bluetoothDevice;

    private boolean requestServiceUuid;
    private UUID serviceUuid;

    private boolean requestMtu;
    private int mtu;

    private Context context;
    private int transport;

    /**
     * Lombok would name this boolean getter isAutoConnect, but the channel calls getAutoConnect.
     */
    public boolean getAutoConnect() {
        return autoConnect;
    }
}
