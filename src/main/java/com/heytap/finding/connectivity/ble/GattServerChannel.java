/*
 * Runs an Android BLE GATT server that offers one service with one read/write/notify
 * characteristic, and gives each connected remote device its own child channel. The public start,
 * stop and write, and every acting server callback, only post work through
 * hideLoop().smartExecute, so the do* and finish* methods that change the maps and the server
 * Optional are reached only through those posted tasks. start opens the server if needed and adds
 * the service, and its future waits in actionMap under START until onServiceAdded reaches
 * finishAddService. Connection changes create or stop children keyed by a device id, and client
 * characteristic writes go to the matching child's read. write notifies one device and keeps its
 * future under WRITE until onNotificationSent settles it.
 */
package com.heytap.finding.connectivity.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.heytap.finding.base.FindingError;
import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.connectivity.channel.AbstractChannel;
import com.heytap.finding.connectivity.channel.AbstractChannelHandler;
import com.heytap.finding.connectivity.channel.MyChannel;
import com.heytap.finding.connectivity.channel.MyChannelId;
import com.heytap.finding.connectivity.concurrent.DefaultCompletableFuture;
import com.heytap.finding.connectivity.concurrent.MyChannelFuture;
import com.heytap.finding.connectivity.concurrent.MyCompletableFuture;
import com.heytap.finding.connectivity.concurrent.MyFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

public class GattServerChannel extends AbstractChannel {
    private static final String TAG = GattServerChannel.class.getSimpleName();

    /**
     * One child per connected device, keyed by an id built from the device. doConnected adds
     * entries, doDisconnected removes one, and doStop empties it.
     */
    private Map<MyChannelId, GattServerChildChannel> childMap = new HashMap<>();
    /**
     * Holds at most one pending future per action kind. START waits for the service-added callback
     * and WRITE waits for the notification-sent callback, and doStop fails whatever is still here
     * with EATTSER.
     */
    private Map<MyFuture.Action, MyCompletableFuture> actionMap = new HashMap<>();

    /**
     * Empty until openGattServer succeeds, and set back to empty when addService fails or on stop.
     * doStart uses its presence to decide whether to open a server first.
     */
    private Optional<BluetoothGattServer> oBluetoothGattServer = Optional.empty();

    @SuppressLint("MissingPermission")
    private void doAddService(
            MyCompletableFuture<GattServerChannelConfig> myCompletableFuture,
            BluetoothGattServer bluetoothGattServer,
            GattServerChannelConfig gattServerChannelConfig
    ) {
        Fog.i(TAG, "doAddService: ");
        // The config is kept on the future so finishAddService can later read the expected service
        // UUID from it.
        myCompletableFuture.setValue(gattServerChannelConfig);
        // Registered before addService is called, because finishAddService looks the future up
        // here when the onServiceAdded callback arrives.
        actionMap.put(MyFuture.Action.START, myCompletableFuture);
        BluetoothGattService bluetoothGattService = new BluetoothGattService(gattServerChannelConfig.getServiceUuid(), gattServerChannelConfig.getServiceType());
        /* READ/WRITE for characteristic read/write from client
         * NOTIFY for characteristic changed to client
         */
        BluetoothGattCharacteristic bluetoothGattCharacteristic = new BluetoothGattCharacteristic(
                gattServerChannelConfig.getCharacteristicUuid(),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE
        );
        // The client configuration descriptor is writable so a client can write it to turn on
        // notifications, and onDescriptorWriteRequest answers those writes.
        bluetoothGattCharacteristic.addDescriptor(new BluetoothGattDescriptor(GattConstant.UUID_CLIENT_CONFIG_DESCRIPTOR, BluetoothGattDescriptor.PERMISSION_WRITE));
        bluetoothGattService.addCharacteristic(bluetoothGattCharacteristic);
        boolean adding = bluetoothGattServer.addService(bluetoothGattService);
        // When addService returns false the future is settled here rather than left waiting on a
        // callback. The server is closed and the Optional emptied, so a later start opens a new
        // server.
        if (!adding) {
            Fog.e(TAG, "doAddService: failed");
            bluetoothGattServer.close();
            oBluetoothGattServer = Optional.empty();
            actionMap.remove(MyFuture.Action.START);
            myCompletableFuture.complete(FindingError.EATTSER.getNo());
        }
    }

    /**
     * If a child already exists for this id, it is logged, stopped and then replaced in the map by
     * the new child.
     */
    private void doConnected(BluetoothDeviceMyChannelId bluetoothDeviceMyChannelId, BluetoothDevice device) {
        Fog.i(TAG, "doConnected: ");
        MyChannel myChannel = childMap.get(bluetoothDeviceMyChannelId);
        if (myChannel != null) {
            Fog.e(TAG, "doConnected: why already connected?");
            myChannel.stop();
        }
        GattServerChildChannel gattServerChildChannel = new GattServerChildChannel(this);
        gattServerChildChannel.attachBluetoothDevice(device);
        childMap.put(bluetoothDeviceMyChannelId, gattServerChildChannel);
        channelHandler().handle(gattServerChildChannel);
        gattServerChildChannel.start();
    }

    private void doDisconnected(BluetoothDeviceMyChannelId bluetoothDeviceMyChannelId, BluetoothDevice device) {
        Fog.i(TAG, "doDisconnected: ");
        GattServerChildChannel gattServerChildChannel = childMap.remove(bluetoothDeviceMyChannelId);
        if (gattServerChildChannel == null) {
            Fog.e(TAG, "doDisconnected: why not exist?");
            return;
        }
        gattServerChildChannel.attachBluetoothDevice(device);
        gattServerChildChannel.stop();
    }

    /**
     * Gets the BluetoothManager from the config's Context and opens a server with a new callback.
     * Success only sets the Optional, and doStart checks it to tell whether the future has already
     * been failed.
     */
    private void doOpenGattServer(
            MyCompletableFuture<GattServerChannelConfig> myCompletableFuture,
            GattServerChannelConfig gattServerChannelConfig
    ) {
        BluetoothManager bluetoothManager = (BluetoothManager) gattServerChannelConfig.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            Fog.e(TAG, "doOpenGattServer: failed, no BluetoothManager");
            myCompletableFuture.complete(FindingError.EATTSER.getNo());
            return;
        }
        BluetoothGattServer bluetoothGattServer = bluetoothManager.openGattServer(gattServerChannelConfig.getContext(), new SimpleBluetoothGattServerCallback());
        if (bluetoothGattServer == null) {
            Fog.e(TAG, "doOpenGattServer: failed, no BluetoothGattServer");
            myCompletableFuture.complete(FindingError.EATTSER.getNo());
            return;
        }
        oBluetoothGattServer = Optional.of(bluetoothGattServer);
    }

    /**
     * Wraps the incoming bytes, the service and characteristic UUIDs and the offset into
     * CharacteristicData and hands them to the sending device's child. Data from a device with no
     * child in childMap is logged and dropped.
     */
    private void doRead(BluetoothDevice bluetoothDevice, BluetoothGattCharacteristic bluetoothGattCharacteristic, byte[] requestBytes, int offset) {
        Fog.d(TAG, "doRead: ");
        BluetoothDeviceMyChannelId bluetoothDeviceMyChannelId = new BluetoothDeviceMyChannelId(bluetoothDevice);
        GattServerChildChannel gattServerChildChannel = childMap.get(bluetoothDeviceMyChannelId);
        if (gattServerChildChannel == null) {
            Fog.e(TAG, "doRead: failed, no match child channel");
            return;
        }
        gattServerChildChannel.attachBluetoothDevice(bluetoothDevice);
        gattServerChildChannel.read(new CharacteristicData(bluetoothGattCharacteristic.getService().getUuid(), bluetoothGattCharacteristic.getUuid(), requestBytes, offset));
    }

    private void doStart(
            MyCompletableFuture<GattServerChannelConfig> myCompletableFuture,
            GattServerChannelConfig gattServerChannelConfig
    ) {
        // An open server is reused, so a second start adds the service again on the same server.
        if (!oBluetoothGattServer.isPresent()) {
            doOpenGattServer(myCompletableFuture, gattServerChannelConfig);
            // opening failed, the future is already completed with an error
            if (!oBluetoothGattServer.isPresent()) {
                return;
            }
        }
        doAddService(myCompletableFuture, oBluetoothGattServer.get(), gattServerChannelConfig);
    }

    /**
     * Closes the server, stops the children, fails pending futures with EATTSER, then completes
     * the stop future with ENONE and marks the handler inactive.
     */
    private void doStop(DefaultCompletableFuture defaultCompletableFuture) {
        Fog.i(TAG, "doStop: ");
        oBluetoothGattServer.ifPresent(new Consumer<BluetoothGattServer>() {
            @SuppressLint("MissingPermission")
            @Override
            public void accept(BluetoothGattServer bluetoothGattServer) {
                bluetoothGattServer.clearServices();
                bluetoothGattServer.close();
            }
        });
        oBluetoothGattServer = Optional.empty();
        // The values are copied and the map cleared before each stop runs, so the loop walks the
        // copy and not a map that code run by stop could change.
        List<GattServerChildChannel> children = new ArrayList<>(childMap.values());
        childMap.clear();
        for (GattServerChildChannel child : children) {
            child.stop();
        }
        // The pending futures are copied and the map cleared first for the same reason, since
        // completing a future can run chained code.
        List<MyCompletableFuture> pendings = new ArrayList<>(actionMap.values());
        actionMap.clear();
        for (MyCompletableFuture pending : pendings) {
            pending.complete(FindingError.EATTSER.getNo());
        }
        defaultCompletableFuture.complete(FindingError.ENONE.getNo());
        ((AbstractChannelHandler)channelHandler()).inactive();
    }

    @SuppressLint("MissingPermission")
    private void doWrite(DefaultCompletableFuture defaultCompletableFuture, BluetoothDevice bluetoothDevice, CharacteristicData characteristicTobeNotifyFromServer) {
        if (!oBluetoothGattServer.isPresent()) {
            Fog.e(TAG, "doWrite: failed. No GattServer");
            defaultCompletableFuture.complete(FindingError.EATTSER.getNo());
            return;
        }
        MyCompletableFuture previous = actionMap.put(MyFuture.Action.WRITE, defaultCompletableFuture);
        // An earlier write that is still pending is not failed. It is chained to finish with the
        // new write's result: if write A is pending and B arrives, A completes when B does, with
        // B's code.
        if (previous != null) {
            defaultCompletableFuture.thenAccept(previous::complete);
        }
        characteristicTobeNotifyFromServer.characteristic.setValue(characteristicTobeNotifyFromServer.value);
        boolean notifying = oBluetoothGattServer.get().notifyCharacteristicChanged(bluetoothDevice, characteristicTobeNotifyFromServer.characteristic, false);
        // Removing WRITE here also means any chained earlier write gets this EATTSER.
        if (!notifying) {
            Fog.e(TAG, "doWrite: failed. Notify not sent");
            actionMap.remove(MyFuture.Action.WRITE);
            defaultCompletableFuture.complete(FindingError.EATTSER.getNo());
        }
    }

    /**
     * Succeeds only when status is GATT_SUCCESS and the added UUID equals the one in the stored
     * config, and only then is the handler made active. With no START entry, as after a stop or a
     * failed addService, the callback is ignored.
     */
    private void finishAddService(int status, UUID serviceUuid) {
        Fog.i(TAG, "finishAddService: status: " + status);
        MyCompletableFuture<GattServerChannelConfig> myCompletableFuture = actionMap.remove(MyFuture.Action.START);
        if (myCompletableFuture == null) {
            Fog.i(TAG, "finishAddService: no start action, ignore");
            return;
        }
        UUID expectedUuid = myCompletableFuture.getValue().getServiceUuid();
        if (status == BluetoothGatt.GATT_SUCCESS && serviceUuid.equals(expectedUuid)) {
            myCompletableFuture.complete(FindingError.ENONE.getNo());
            ((AbstractChannelHandler)channelHandler()).active();
        } else {
            Fog.e(TAG, "finishAddService: failed, actual[" + serviceUuid + "]" + ", expected[" + expectedUuid + "], status: " + status);
            myCompletableFuture.complete(FindingError.EATTSER.getNo());
        }
    }

    /**
     * Completes the pending write with ENONE on GATT_SUCCESS and EATTSER otherwise. If the device
     * has no child, the pending write completes with EATTSER.
     */
    private void finishWrite(BluetoothDevice bluetoothDevice, int status) {
        BluetoothDeviceMyChannelId bluetoothDeviceMyChannelId = new BluetoothDeviceMyChannelId(bluetoothDevice);
        GattServerChildChannel childChannel = childMap.get(bluetoothDeviceMyChannelId);
        // There is one WRITE slot for all devices, so a notification-sent event from any device
        // settles whatever write is pending.
        DefaultCompletableFuture defaultCompletableFuture = (DefaultCompletableFuture)actionMap.remove(MyFuture.Action.WRITE);
        if (defaultCompletableFuture == null) {
            return;
        }
        defaultCompletableFuture.complete(childChannel != null && status == BluetoothGatt.GATT_SUCCESS ? FindingError.ENONE.getNo() : FindingError.EATTSER.getNo());
    }

    @Override
    public MyChannelFuture start() {
        MyCompletableFuture myCompletableFuture = new MyCompletableFuture();
        if (config instanceof GattServerChannelConfig) {
            hideLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    doStart(myCompletableFuture, (GattServerChannelConfig)config);
                }
            });
        } else {
            Fog.e(TAG, "start: Invalid Config");
            myCompletableFuture.complete(FindingError.EATTSER.getNo());
        }
        return myCompletableFuture;
    }

    @Override
    public MyChannelFuture stop() {
        Fog.i(TAG, "stop: ");
        DefaultCompletableFuture defaultCompletableFuture = new DefaultCompletableFuture();
        hideLoop().smartExecute(new Runnable() {
            @Override
            public void run() {
                doStop(defaultCompletableFuture);
            }
        });
        return defaultCompletableFuture;
    }

    /**
     * When a remote device has a client configuration descriptor for this characteristic, this method
     * sends a notification or indication that the local value of this characteristic has changed.
     */
    public MyChannelFuture write(BluetoothDevice bluetoothDevice, CharacteristicData characteristicTobeNotifyFromServer) {
        // Completes when onNotificationSent arrives, or at once with EATTSER if there is no server
        // or the notify call fails.
        DefaultCompletableFuture defaultCompletableFuture = new DefaultCompletableFuture();
        hideLoop().smartExecute(new Runnable() {
            @Override
            public void run() {
                doWrite(defaultCompletableFuture, bluetoothDevice, characteristicTobeNotifyFromServer);
            }
        });
        return defaultCompletableFuture;
    }

    /**
     * A callback used primarily for when Bluetooth devices are attempted to make a connection to our GATT server.
     */
    public class SimpleBluetoothGattServerCallback extends BluetoothGattServerCallback {
        /**
         * Private, so instances come only from doOpenGattServer.
         */
        private SimpleBluetoothGattServerCallback() {
        }

        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicReadRequest(device, requestId, offset, characteristic);
        }

        @Override
        public void onCharacteristicWriteRequest(
                BluetoothDevice device,
                int requestId,
                BluetoothGattCharacteristic characteristic,
                boolean preparedWrite,
                boolean responseNeeded,
                int offset,
                byte[] value
        ) {
            // The payload and offset go to the device's child. A response is sent when the client
            // asks for one.
            hideLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    doRead(device, characteristic, value, offset);
                    if (responseNeeded) {
                        oBluetoothGattServer.ifPresent(new Consumer<BluetoothGattServer>() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void accept(BluetoothGattServer bluetoothGattServer) {
                                bluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
                            }
                        });
                    }
                }
            });
            super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);
        }

        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            hideLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    BluetoothDeviceMyChannelId bluetoothDeviceMyChannelId = new BluetoothDeviceMyChannelId(device);
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        doConnected(bluetoothDeviceMyChannelId, device);
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        doDisconnected(bluetoothDeviceMyChannelId, device);
                    }
                }
            });
            super.onConnectionStateChange(device, status, newState);
        }

        @Override
        public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
            super.onDescriptorReadRequest(device, requestId, offset, descriptor);
        }

        @Override
        public void onDescriptorWriteRequest(
                BluetoothDevice device,
                int requestId,
                BluetoothGattDescriptor descriptor,
                boolean preparedWrite,
                boolean responseNeeded,
                int offset,
                byte[] value
        ) {
            // Every descriptor write gets GATT_SUCCESS with the same value echoed back, whatever
            // the descriptor, offset or responseNeeded. The value is not stored.
            hideLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    oBluetoothGattServer.ifPresent(new Consumer<BluetoothGattServer>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void accept(BluetoothGattServer bluetoothGattServer) {
                            // answer the client so its descriptor write completes
                            bluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
                        }
                    });
                }
            });
            super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value);
        }

        @Override
        public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
            super.onExecuteWrite(device, requestId, execute);
        }

        @Override
        public void onMtuChanged(BluetoothDevice device, int mtu) {
            super.onMtuChanged(device, mtu);
        }

        @Override
        public void onNotificationSent(BluetoothDevice device, int status) {
            hideLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    finishWrite(device, status);
                }
            });
            super.onNotificationSent(device, status);
        }

        @Override
        public void onPhyRead(BluetoothDevice device, int txPhy, int rxPhy, int status) {
            super.onPhyRead(device, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyUpdate(BluetoothDevice device, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(device, txPhy, rxPhy, status);
        }

        @Override
        public void onServiceAdded(int status, BluetoothGattService service) {
            hideLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    finishAddService(status, service.getUuid());
                }
            });
            super.onServiceAdded(status, service);
        }
    }
}
