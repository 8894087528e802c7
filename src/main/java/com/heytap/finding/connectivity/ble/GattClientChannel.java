/*
 * Runs one Bluetooth LE GATT client connection as a channel whose start, stop and write calls
 * return a future at once and do their work later as tasks on hideLoop(). Start connects, waits
 * for the connected callback, discovers services, can check for a required service and request an
 * MTU, and completes its future only when that chain ends or fails. Stop disconnects and closes
 * the connection, with a timed close as a backstop. Writes look up the target characteristic, and
 * notifying data first enables notifications through the client configuration descriptor. Pending
 * futures wait in actionMap by action kind until the GATT callbacks, posted to the same loop,
 * complete them, and incoming notifications reach the channel handler as CharacteristicData.
 */
package com.heytap.finding.connectivity.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import androidx.annotation.NonNull;

import com.heytap.finding.base.FindingError;
import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.connectivity.channel.AbstractChannel;
import com.heytap.finding.connectivity.channel.AbstractChannelHandler;
import com.heytap.finding.connectivity.concurrent.DefaultCompletableFuture;
import com.heytap.finding.connectivity.concurrent.MyChannelFuture;
import com.heytap.finding.connectivity.concurrent.MyCompletableFuture;
import com.heytap.finding.connectivity.concurrent.MyFuture;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class GattClientChannel extends AbstractChannel {
    private static final String TAG = GattClientChannel.class.getSimpleName();
    /**
     * Milliseconds doDisconnectGatt waits before closing the connection itself, for the case where
     * no disconnected callback has closed it by then.
     */
    private static final long CLOSE_GATT_TIMEOUT = 500;

    /**
     * Holds at most one pending future per action kind (START, STOP, WRITE), and put replaces an
     * earlier entry of the same kind. Entries are removed and completed by the matching finish
     * method, by a failure path, or in bulk by doCloseGatt.
     */
    private Map<MyFuture.Action, MyCompletableFuture> actionMap = new HashMap<>();

    /**
     * The connection object returned by connectGatt, replaced on each successful connect.
     * doDelayClose compares against it so that a scheduled close does nothing once a newer
     * connection has taken its place.
     */
    private Optional<BluetoothGatt> oBluetoothGatt = Optional.empty();
    /**
     * Its presence is the started flag. It is set before connecting and emptied by doCloseGatt, by
     * a connect that throws, and by doStop when no connection object exists.
     */
    private Optional<BluetoothGattCallback> oBluetoothGattCallback = Optional.empty();
    // Characteristics whose notifications have already been enabled
    private Map<UUID, Boolean> notifiableMap = new HashMap<>();

    /**
     * True only after the callback has been dropped (by close, by a connect that throws, or by a
     * stop with no connection), not while a requested disconnect is still pending.
     */
    public boolean isStopped() {
        return !oBluetoothGattCallback.isPresent();
    }

    /**
     * Receives GATT events for one connect attempt. Connection, discovery, MTU, write and
     * notification events are posted to the loop, and the remaining overrides only call super. Its
     * private constructor means only this class creates it.
     */
    public class SimpleBluetoothGattCallback extends BluetoothGattCallback {
        private SimpleBluetoothGattCallback() {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The value is taken from the characteristic at callback time, before a later
            // notification can replace it.
            byte[] value = characteristic.getValue();
            hideLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    doRead(characteristic, value);
                }
            });

            super.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            hideLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    // Only the service UUID, characteristic UUID and status are carried over,
                    // which is all finishWriteCharacteristic needs to match the event against the
                    // pending write.
                    finishWriteCharacteristic(characteristic.getService().getUuid(),
                            characteristic.getUuid(), status);
                }
            });

            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            hideLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    // Connecting is only the first step of start; discovery follows here, and its
                    // result arrives in finishDiscoverServices.
                    if (newState == BluetoothGatt.STATE_CONNECTED) {
                        doDiscoverServices(gatt);

                    } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                        // Any disconnect, whether requested by stop or caused by the remote side,
                        // closes the connection and settles the futures still waiting.
                        doCloseGatt(gatt);
                    }
                }
            });

            super.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            hideLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    finishWriteDescriptor(status, gatt, descriptor);
                }
            });

            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            hideLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    // When the config asks for an MTU, this callback is the last step of start and
                    // decides its result.
                    finishRequestMtu(status, mtu);
                }
            });

            super.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyRead(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onServiceChanged(@NonNull BluetoothGatt gatt) {
            super.onServiceChanged(gatt);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            hideLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    finishDiscoverServices(gatt, status);
                }
            });

            super.onServicesDiscovered(gatt, status);
        }
    }

    @Override
    public MyChannelFuture start() {
        // Completed with a FindingError number. A config of the wrong type fails at once, without
        // posting anything to the loop.
        MyCompletableFuture future = new MyCompletableFuture();

        if (config instanceof GattClientChannelConfig) {
            hideLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    doStart(future, (GattClientChannelConfig) config);
                }
            });
        } else {
            Fog.e(TAG, "start: Invalid Config");
            future.complete(FindingError.EATTCLI.getNo());
        }

        return future;
    }

    @Override
    public MyChannelFuture stop() {
        Fog.i(TAG, "stop: ");

        DefaultCompletableFuture future = new DefaultCompletableFuture();

        hideLoop().smartExecute(new Runnable() {
            @Override
            public void run() {
                doStop(future);
            }
        });

        return future;

    }

    /**
     * The future completes after the write callback for the matching characteristic arrives, or at
     * once if the connection, service, characteristic or descriptor lookup fails or the request
     * cannot be submitted.
     */
    public MyChannelFuture write(CharacteristicData data) {
        Fog.d(TAG, "write: ");

        MyCompletableFuture future = new MyCompletableFuture();

        hideLoop().smartExecute(new Runnable() {
            @Override
            public void run() {
                doWrite(future, data);
            }
        });

        return future;
    }

    @SuppressLint("MissingPermission")
    private void doCloseGatt(BluetoothGatt bluetoothGatt) {
        // Makes a second close a no-op. For example, when the timed close runs first and the
        // disconnected callback arrives later, the futures are not completed again and the handler
        // is not marked inactive twice.
        if (!oBluetoothGattCallback.isPresent()) {
            return;
        }

        Fog.d(TAG, "doCloseGatt: ");
        bluetoothGatt.close();

        oBluetoothGattCallback = Optional.empty();
        // Clearing the map means the next connection writes the client configuration descriptor
        // again before any notifying write.
        notifiableMap.clear();

        // A requested stop succeeds, while a start or write still waiting when the connection goes
        // away fails with EATTCLI.
        MyCompletableFuture future = actionMap.remove(MyFuture.Action.STOP);
        if (future != null) {
            future.complete(FindingError.ENONE.getNo());
        }
        MyCompletableFuture startFuture = actionMap.remove(MyFuture.Action.START);
        if (startFuture != null) {
            startFuture.complete(FindingError.EATTCLI.getNo());
        }
        MyCompletableFuture writeFuture = actionMap.remove(MyFuture.Action.WRITE);
        if (writeFuture != null) {
            writeFuture.complete(FindingError.EATTCLI.getNo());
        }

        ((AbstractChannelHandler) channelHandler()).inactive();
    }

    /**
     * Schedules a close of this connection after delay milliseconds. The identity check skips it
     * if another connection has replaced this one, and doCloseGatt's own guard skips it if the
     * connection was already closed.
     */
    private void doDelayClose(BluetoothGatt bluetoothGatt, long delay) {
        hideLoop().schedule(new Runnable() {
            @Override
            public void run() {
                if (oBluetoothGatt.orElse(null) == bluetoothGatt) {
                    doCloseGatt(bluetoothGatt);
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    @SuppressLint("MissingPermission")
    private void doDisconnectGatt(DefaultCompletableFuture future, BluetoothGatt bluetoothGatt) {
        // Registered before disconnecting, so either the disconnected callback or the timed close
        // can complete it with ENONE.
        actionMap.put(MyFuture.Action.STOP, future);
        bluetoothGatt.disconnect();
        // Close anyway after a timeout in case the disconnect callback never arrives
        doDelayClose(bluetoothGatt, CLOSE_GATT_TIMEOUT);
    }

    @SuppressLint("MissingPermission")
    private void doDiscoverServices(BluetoothGatt bluetoothGatt) {
        Fog.d(TAG, "doDiscoverServices: ");
        // A false return means the discovery request was not sent, so no onServicesDiscovered will
        // follow and start has to fail here.
        if (!bluetoothGatt.discoverServices()) {
            Fog.e(TAG, "doDiscoverServices: failed");
            MyCompletableFuture future = actionMap.remove(MyFuture.Action.START);
            if (future == null) {
                return;
            }
            future.complete(FindingError.EATTCLI.getNo());
        }
    }

    /**
     * Stores the config in the future so that later steps of start read the service and MTU
     * settings from the START entry in actionMap.
     */
    private void doGattConnect(MyCompletableFuture<GattClientChannelConfig> future, GattClientChannelConfig config) {
        Fog.i(TAG, "doGattConnect: ");

        BluetoothDevice bluetoothDevice = config.getBluetoothDevice();

        future.setValue(config);
        actionMap.put(MyFuture.Action.START, future);

        // A new callback for each attempt. Its presence also marks the channel as started, which
        // doStart checks.
        oBluetoothGattCallback = Optional.of(new SimpleBluetoothGattCallback());

        try {
            // connectGatt returns without waiting for the link; progress arrives later through
            // onConnectionStateChange.
            oBluetoothGatt = Optional.of(bluetoothDevice.connectGatt(
                    config.getContext(),
                    config.getAutoConnect(),
                    oBluetoothGattCallback.get(),
                    config.getTransport()));
        } catch (Exception e) {
            // Dropping the callback marks the channel as stopped again, so a later start passes
            // doStart's check.
            Fog.e(TAG, "doGattConnect: exception: " + e);
            oBluetoothGattCallback = Optional.empty();
            future.complete(FindingError.EATTCLI.getNo());
        }
    }

    private void doRead(BluetoothGattCharacteristic characteristic, byte[] value) {
        UUID serviceUuid = characteristic.getService().getUuid();
        UUID characteristicUuid = characteristic.getUuid();
        // Wraps the notified bytes with their service and characteristic UUIDs. The handler posts
        // the data to the channel's event loop once more before onRead.
        CharacteristicData data = new CharacteristicData(serviceUuid, characteristicUuid, value);
        channelHandler().handle(data);
    }

    @SuppressLint("MissingPermission")
    private void doRequestMtu(MyCompletableFuture<GattClientChannelConfig> future, BluetoothGatt bluetoothGatt, int mtu) {
        Fog.i(TAG, "doRequestMtu: ");
        // A false return means no onMtuChanged will follow, so the START entry is removed and the
        // future fails right away.
        if (!bluetoothGatt.requestMtu(mtu)) {
            Fog.e(TAG, "doRequestMtu: failed");
            actionMap.remove(MyFuture.Action.START);
            future.complete(FindingError.EATTCLI.getNo());
        }
    }

    private void doStart(MyCompletableFuture<GattClientChannelConfig> future, GattClientChannelConfig config) {
        Fog.i(TAG, "doStart: ");
        // Only one connection at a time: a start while the callback is present fails with EATTCLI
        // instead of replacing it.
        if (oBluetoothGattCallback.isPresent()) {
            Fog.e(TAG, "doStart: already started, should stop first");
            future.complete(FindingError.EATTCLI.getNo());
            return;
        }

        doGattConnect(future, config);
    }

    private void doStop(DefaultCompletableFuture future) {
        Fog.i(TAG, "doStop: ");
        // Stopping a channel that is already stopped is reported as success.
        if (!oBluetoothGattCallback.isPresent()) {
            Fog.e(TAG, "doStop: already stopped, ignore");
            future.complete(FindingError.ENONE.getNo());
            return;
        }

        if (oBluetoothGatt.isPresent()) {
            doDisconnectGatt(future, oBluetoothGatt.get());
        } else {
            // The callback exists but there is no connection object, so there is nothing to
            // disconnect and the channel is only marked stopped.
            oBluetoothGattCallback = Optional.empty();
            future.complete(FindingError.ENONE.getNo());
        }
    }

    @SuppressLint("MissingPermission")
    private void doWrite(MyCompletableFuture<CharacteristicData> future, CharacteristicData value) {
        Fog.d(TAG, "doWrite: ");

        if (!oBluetoothGatt.isPresent()) {
            Fog.e(TAG, "doWrite: failed, no BluetoothGatt");
            future.complete(FindingError.EATTCLI.getNo());
            return;
        }
        // The future carries the data so the completion callbacks can match UUIDs against it and
        // doWriteCharacteristic can take the bytes from it.
        future.setValue(value);

        BluetoothGatt bluetoothGatt = oBluetoothGatt.get();

        // There are three paths. Notifying data whose characteristic is not yet in notifiableMap
        // writes the descriptor first and then the characteristic. Notifying data already enabled
        // and non-notifying data both look up the service and characteristic and write directly.
        if (value.isNotify()) {
            if (!notifiableMap.containsKey(value.characteristic.getUuid())) {
                // Enable notifications through the client config descriptor first;
                // the characteristic is written once the descriptor write completes
                BluetoothGattService bluetoothGattService = bluetoothGatt.getService(future.getValue().getServiceUuid());
                if (bluetoothGattService == null) {
                    Fog.e(TAG, "doWrite: failed, no BluetoothGattService");
                    future.complete(FindingError.EATTCLI.getNo());
                    return;
                }

                BluetoothGattCharacteristic bluetoothGattCharacteristic =
                        bluetoothGattService.getCharacteristic(future.getValue().getCharacteristicUuid());
                if (bluetoothGattCharacteristic == null) {
                    Fog.e(TAG, "doWrite: failed, no BluetoothGattCharacteristic");
                    future.complete(FindingError.EATTCLI.getNo());
                    return;
                }

                BluetoothGattDescriptor bluetoothGattDescriptor =
                        bluetoothGattCharacteristic.getDescriptor(GattConstant.UUID_CLIENT_CONFIG_DESCRIPTOR);
                if (bluetoothGattDescriptor == null) {
                    Fog.e(TAG, "doWrite: failed, no BluetoothGattDescriptor");
                    future.complete(FindingError.EATTCLI.getNo());
                    return;
                }

                // Turns on local delivery of notifications for this characteristic; the descriptor
                // write that follows turns them on at the remote device.
                bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
                bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                doWriteDescriptor(future, bluetoothGatt, bluetoothGattDescriptor);

            } else {
                BluetoothGattService bluetoothGattService = bluetoothGatt.getService(future.getValue().getServiceUuid());
                if (bluetoothGattService == null) {
                    Fog.e(TAG, "doWrite: failed, no GattService");
                    future.complete(FindingError.EATTCLI.getNo());
                    return;
                }

                BluetoothGattCharacteristic bluetoothGattCharacteristic =
                        bluetoothGattService.getCharacteristic(future.getValue().getCharacteristicUuid());
                if (bluetoothGattCharacteristic == null) {
                    Fog.e(TAG, "doWrite: failed, no GattCharacteristic");
                    future.complete(FindingError.EATTCLI.getNo());
                    return;
                }

                // Registered before submission so that finishWriteCharacteristic finds it;
                // doWriteCharacteristic removes it again if submission fails.
                actionMap.put(MyFuture.Action.WRITE, future);

                doWriteCharacteristic(future, bluetoothGatt, bluetoothGattCharacteristic);
            }

        } else {
            BluetoothGattService bluetoothGattService = bluetoothGatt.getService(future.getValue().getServiceUuid());
            if (bluetoothGattService == null) {
                Fog.e(TAG, "doWrite: failed, no GattService");
                future.complete(FindingError.EATTCLI.getNo());
                return;
            }

            BluetoothGattCharacteristic bluetoothGattCharacteristic =
                    bluetoothGattService.getCharacteristic(future.getValue().getCharacteristicUuid());
            if (bluetoothGattCharacteristic == null) {
                Fog.e(TAG, "doWrite: failed, no GattCharacteristic");
                future.complete(FindingError.EATTCLI.getNo());
                return;
            }

            actionMap.put(MyFuture.Action.WRITE, future);

            doWriteCharacteristic(future, bluetoothGatt, bluetoothGattCharacteristic);
        }
    }

    @SuppressLint("MissingPermission")
    private void doWriteCharacteristic(MyCompletableFuture<CharacteristicData> future, BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        // Takes the bytes from the CharacteristicData held by the future, so the same method
        // serves both the direct path and the follow-up after a descriptor write.
        bluetoothGattCharacteristic.setValue(future.getValue().value);
        if (!bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic)) {
            Fog.e(TAG, "doWriteCharacteristic: failed");
            // The two-argument remove drops the entry only if it still maps to this future, so a
            // newer write registered in the meantime is left alone.
            actionMap.remove(MyFuture.Action.WRITE, future);
            future.complete(FindingError.EATTCLI.getNo());
        }
    }

    @SuppressLint("MissingPermission")
    private void doWriteDescriptor(MyCompletableFuture<CharacteristicData> future, BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor) {
        Fog.d(TAG, "doWriteDescriptor: ");
        // The descriptor step and the later characteristic step share this one WRITE entry and
        // future. The future completes only after the characteristic write, unless the descriptor
        // step fails.
        actionMap.put(MyFuture.Action.WRITE, future);
        if (!bluetoothGatt.writeDescriptor(bluetoothGattDescriptor)) {
            Fog.e(TAG, "doWriteDescriptor: failed");
            actionMap.remove(MyFuture.Action.WRITE, future);
            future.complete(FindingError.EATTCLI.getNo());
        }
    }

    /**
     * Second stage of start. It checks the discovery status, then the required service if one is
     * configured, and then either requests the MTU with START still pending or completes with
     * ENONE.
     */
    private void finishDiscoverServices(BluetoothGatt bluetoothGatt, int status) {
        Fog.d(TAG, "finishDiscoverServices: status: " + status);

        // Uses get rather than remove because the MTU step may still need the entry.
        MyCompletableFuture future = actionMap.get(MyFuture.Action.START);
        if (future == null) {
            Fog.i(TAG, "finishDiscoverServices: no start action, ignore");
            return;
        }

        if (status != BluetoothGatt.GATT_SUCCESS) {
            Fog.e(TAG, "finishDiscoverServices: failed");
            actionMap.remove(MyFuture.Action.START);
            future.complete(FindingError.EATTCLI.getNo());

        } else {
            // For example, with requestServiceUuid true and that service missing from the
            // discovered services, start fails with EATTCLI even though discovery itself
            // succeeded.
            if (((GattClientChannelConfig) future.getValue()).isRequestServiceUuid()) {
                UUID serviceUuid = ((GattClientChannelConfig) future.getValue()).getServiceUuid();
                BluetoothGattService bluetoothGattService = bluetoothGatt.getService(serviceUuid);
                if (bluetoothGattService == null) {
                    Fog.e(TAG, "finishDiscoverServices: no found expected serviceUuid: " + serviceUuid);
                    actionMap.remove(MyFuture.Action.START);
                    future.complete(FindingError.EATTCLI.getNo());
                    return;
                }
            }

            if (((GattClientChannelConfig) future.getValue()).isRequestMtu()) {
                int mtu = ((GattClientChannelConfig) future.getValue()).getMtu();
                doRequestMtu(future, bluetoothGatt, mtu);

            } else {
                actionMap.remove(MyFuture.Action.START);
                future.complete(FindingError.ENONE.getNo());
            }
        }
    }

    private void finishRequestMtu(int status, int mtu) {
        Fog.i(TAG, "finishRequestMtu: status: " + status + ", mtu: " + mtu);

        // Removed here because the MTU step always ends start. The negotiated mtu is logged but
        // not stored.
        MyCompletableFuture future = actionMap.remove(MyFuture.Action.START);
        if (future == null) {
            Fog.i(TAG, "finishRequestMtu: no start action, ignore");
            return;
        }

        // Only the status decides the result: GATT_SUCCESS gives ENONE whatever mtu was granted,
        // and any other status gives EATTCLI.
        future.complete(status == BluetoothGatt.GATT_SUCCESS ?
                FindingError.ENONE.getNo() : FindingError.EATTCLI.getNo());
    }

    /**
     * Completes the pending write only when the callback's service and characteristic UUIDs match
     * it. A callback for any other write is logged and ignored, and the pending future stays in
     * place.
     */
    private void finishWriteCharacteristic(UUID serviceUuid, UUID characteristicUuid, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Fog.d(TAG, "finishWriteCharacteristic: status: " + status);
        } else {
            Fog.e(TAG, "finishWriteCharacteristic: status: " + status);
        }

        // Uses get first so that a mismatch leaves the entry untouched.
        MyCompletableFuture future = actionMap.get(MyFuture.Action.WRITE);
        if (future == null) {
            Fog.d(TAG, "finishWriteCharacteristic: no write action, ignore");
            return;
        }

        UUID expectedServiceUuid = ((CharacteristicData) future.getValue()).getServiceUuid();
        UUID expectedCharacteristicUuid = ((CharacteristicData) future.getValue()).getCharacteristicUuid();

        if (!serviceUuid.equals(expectedServiceUuid) || !characteristicUuid.equals(expectedCharacteristicUuid)) {
            Fog.d(TAG, "finishWriteCharacteristic: unexpected write. " +
                    "actual[" + serviceUuid + ", " + characteristicUuid + "], " +
                    "expected[" + expectedServiceUuid + ", " + expectedCharacteristicUuid + "]");
            return;
        }

        actionMap.remove(MyFuture.Action.WRITE);
        future.complete(status == BluetoothGatt.GATT_SUCCESS ?
                FindingError.ENONE.getNo() : FindingError.EATTCLI.getNo());
    }

    /**
     * Middle step of a notifying write. After a matching, successful descriptor write, it records
     * the characteristic as enabled and starts the characteristic write with the same future.
     */
    private void finishWriteDescriptor(int status, BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor) {
        Fog.d(TAG, "finishWriteDescriptor: ");

        MyCompletableFuture future = actionMap.get(MyFuture.Action.WRITE);
        if (future == null) {
            Fog.i(TAG, "finishWriteDescriptor: no write action, ignore");
            return;
        }

        UUID descriptorUuid = bluetoothGattDescriptor.getUuid();
        UUID characteristicUuid = bluetoothGattDescriptor.getCharacteristic().getUuid();
        UUID expectedDescriptorUuid = GattConstant.UUID_CLIENT_CONFIG_DESCRIPTOR;
        UUID expectedCharacteristicUuid = ((CharacteristicData) future.getValue()).getCharacteristicUuid();

        // Matches on the client config descriptor UUID and the pending characteristic UUID; the
        // service UUID is not compared here.
        if (!descriptorUuid.equals(expectedDescriptorUuid) || !characteristicUuid.equals(expectedCharacteristicUuid)) {
            Fog.i(TAG, "finishWriteDescriptor: unexpected write. " +
                    "actual[" + characteristicUuid + ", " + descriptorUuid + "], " +
                    "expected[" + expectedCharacteristicUuid + ", " + expectedDescriptorUuid + "]");
            return;
        }

        if (status != BluetoothGatt.GATT_SUCCESS) {
            Fog.e(TAG, "finishWriteDescriptor: failed, status: " + status);
            // A failed descriptor write ends the whole write with EATTCLI, and the characteristic
            // is not added to notifiableMap.
            future.complete(FindingError.EATTCLI.getNo());
            return;
        }

        // Recorded before the characteristic write, so later notifying writes to this
        // characteristic skip the descriptor step even if this write then fails.
        notifiableMap.put(((CharacteristicData) future.getValue()).getCharacteristicUuid(), true);
        doWriteCharacteristic(future, bluetoothGatt, bluetoothGattDescriptor.getCharacteristic());
    }
}
