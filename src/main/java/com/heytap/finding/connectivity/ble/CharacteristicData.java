/*
 * Carries one GATT characteristic operation between layers; which fields are filled depends on the
 * constructor used, and all fields left unset keep their Java defaults.
 */
package com.heytap.finding.connectivity.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

public class CharacteristicData {
    public int requestId;
    public BluetoothGattCharacteristic characteristic;
    public boolean preparedWrite;
    public boolean responseNeeded;
    public int offset;
    public byte[] value;
    private UUID serviceUuid;
    private UUID characteristicUuid;
    private boolean notify;

    /**
     * Same as the four-argument UUID form with offset 0.
     */
    public CharacteristicData(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        this(serviceUuid, characteristicUuid, value, 0);
    }

    /**
     * Sets only the characteristic; value stays null and the numbers stay zero.
     */
    public CharacteristicData(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    /**
     * Parameter order matches the one Android passes to a GATT server's characteristic write
     * request, without the device.
     */
    public CharacteristicData(int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        this.requestId = requestId;
        this.characteristic = characteristic;
        this.preparedWrite = preparedWrite;
        this.responseNeeded = responseNeeded;
        this.offset = offset;
        this.value = value;
    }

    /**
     * Names the characteristic by service and characteristic UUIDs instead of an object, so
     * characteristic stays null and readers must check which form they have.
     */
    public CharacteristicData(UUID serviceUuid, UUID characteristicUuid, byte[] value, int offset) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.offset = offset;
        this.value = value;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public boolean isNotify() {
        return notify;
    }
}
