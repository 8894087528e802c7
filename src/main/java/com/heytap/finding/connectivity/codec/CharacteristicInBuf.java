/*
 * Plain mutable holder that groups a GATT characteristic with a request id, two write flags, an
 * offset and a byte payload; nothing validates the fields.
 */
package com.heytap.finding.connectivity.codec;

import android.bluetooth.BluetoothGattCharacteristic;

public class CharacteristicInBuf {
    public BluetoothGattCharacteristic characteristic;
    public int requestId;
    public boolean preparedWrite;
    public boolean responseNeeded;
    public int offset;
    public byte[] value;
}
