/*
 * Plain mutable holder that pairs a GATT characteristic with an offset and a byte payload.
 */
package com.heytap.finding.connectivity.codec;

import android.bluetooth.BluetoothGattCharacteristic;

public class CharacteristicOutBuf {
    public BluetoothGattCharacteristic characteristic;
    public int offset;
    public byte[] value;
}
