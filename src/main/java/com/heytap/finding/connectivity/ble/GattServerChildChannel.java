/*
 * Per-device channel that GattServerChannel makes on connection. It remembers the device, passes
 * client data to its own handler, and sends writes back through the parent with that device. start
 * and stop finish at once with ENONE and only switch the handler active or inactive.
 */
package com.heytap.finding.connectivity.ble;

import android.bluetooth.BluetoothDevice;

import com.heytap.finding.base.FindingError;
import com.heytap.finding.connectivity.channel.AbstractChannel;
import com.heytap.finding.connectivity.channel.AbstractChannelHandler;
import com.heytap.finding.connectivity.concurrent.DefaultCompletableFuture;
import com.heytap.finding.connectivity.concurrent.MyChannelFuture;
import com.heytap.finding.connectivity.concurrent.MyCompletableFuture;

public class GattServerChildChannel extends AbstractChannel {
    /**
     * Set by the parent on connect, and again on each read and on disconnect. write sends to
     * whatever device is attached here, which is null until the first attach.
     */
    BluetoothDevice bluetoothDevice;

    public GattServerChildChannel(GattServerChannel gattServerChannel) {
        // The parent must be a GattServerChannel, since write casts parent() to it.
        this.parent = gattServerChannel;
    }

    public void attachBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public void read(CharacteristicData characteristicReadFromClient) {
        // Handed straight to the handler, which decides on which loop it is processed.
        channelHandler().handle(characteristicReadFromClient);
    }

    @Override
    public MyChannelFuture start() {
        MyCompletableFuture<Object> myCompletableFuture = new DefaultCompletableFuture();
        myCompletableFuture.complete(FindingError.ENONE.getNo());
        ((AbstractChannelHandler)channelHandler()).active();
        return myCompletableFuture;
    }

    @Override
    public MyChannelFuture stop() {
        MyCompletableFuture<Object> myCompletableFuture = new DefaultCompletableFuture();
        myCompletableFuture.complete(FindingError.ENONE.getNo());
        ((AbstractChannelHandler)channelHandler()).inactive();
        return myCompletableFuture;
    }

    public MyChannelFuture write(CharacteristicData characteristicTobeNotifyFromServer) {
        // The returned future is the parent's, settled when the notification-sent callback comes.
        return ((GattServerChannel)parent()).write(bluetoothDevice, characteristicTobeNotifyFromServer);
    }
}
