/*
 * Runs BLE advertising as a channel. start() and stop() post doStart and doStop to hideLoop(), and
 * the platform callback posts its result to finishStart on the same loop, so the fields below are
 * changed on that loop. doStart parks the future under Action.START and starts advertising with a
 * new callback. finishStart completes that future, marks the handler active and schedules an
 * automatic stop after the configured duration. doStop stops advertising with the same callback
 * instance, clears it and marks the handler inactive.
 */
package com.heytap.finding.connectivity.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

public class BleAdvertiserChannel extends AbstractChannel {
    private static final String TAG = BleAdvertiserChannel.class.getSimpleName();

    /**
     * Pending futures by action; only START is used here. doStart puts it and finishStart removes
     * it, so a start future is completed by finishStart at most once.
     */
    private Map<MyFuture.Action, MyCompletableFuture> actionMap = new HashMap<>();

    /**
     * Cached on the first start that reaches the platform call and reused for every later start
     * and stop.
     */
    private Optional<BluetoothLeAdvertiser> oBluetoothLeAdvertiser = Optional.empty();
    /**
     * Present from the moment a start is attempted until it fails or stop runs, so isAdvertising()
     * also reports true while a start is still pending.
     */
    private Optional<AdvertiseCallback> oAdvertiseCallback = Optional.empty();

    public boolean isAdvertising() {
        return oAdvertiseCallback.isPresent();
    }

    /**
     * Bumped on each successful start. The scheduled auto-stop compares it with the value it
     * captured: start A gets 1, A is stopped, start B gets 2, and A's timer then sees 2 != 1 and
     * does nothing.
     */
    private AtomicLong startId = new AtomicLong(0);


    /**
     * resultCode 0 means success; any other value is the platform's advertise error code. Taking
     * START out of the map first makes any further result for the same start a logged no-op.
     */
    private void finishStart(int resultCode) {
        if (resultCode == 0) {
            Fog.i(TAG, "finishStart: errorCode: " + resultCode);
        } else {
            Fog.e(TAG, "finishStart: errorCode: " + resultCode);
        }

        MyCompletableFuture<BleAdvertiserChannelConfig> future = actionMap.remove(MyFuture.Action.START);

        if (future == null) {
            Fog.e(TAG, "finishStart: no start action, ignore");
            return;
        }

        // The future receives only the error number: ENONE on success, EBLEADV for any platform
        // failure.
        future.complete((resultCode == 0 ? FindingError.ENONE : FindingError.EBLEADV).getNo());
        if (resultCode == 0) {
            ((AbstractChannelHandler) channelHandler()).active();
            long thisStartId = startId.incrementAndGet();


            // Stop automatically after the configured duration, unless a newer start happened meanwhile
            hideLoop().schedule(new Runnable() {
                @Override
                public void run() {
                    if (startId.get() == thisStartId)
                        stop();
                }
            }, future.getValue().getDuration(), TimeUnit.SECONDS);
        } else {
            // Clearing the callback on failure lets the next doStart proceed instead of being
            // refused as already started.
            oAdvertiseCallback = Optional.empty();
        }
    }

    /**
     * Forwards both platform results onto hideLoop(), so finishStart never runs on the platform's
     * callback thread. The private constructor keeps creation inside this channel.
     */
    public class SimpleAdvertiseCallback extends AdvertiseCallback {
        private SimpleAdvertiseCallback() {
        }

        @Override
        public void onStartFailure(int errorCode) {
            hideLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    finishStart(errorCode);
                }
            });
            super.onStartFailure(errorCode);
        }

        @Override
        public void onStartSuccess(AdvertiseSettings advertiseSettings) {
            hideLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    finishStart(0);
                }
            });
            super.onStartSuccess(advertiseSettings);
        }
    }

    /**
     * Checks run in order and each completes the future at once: already started or no adapter
     * gives EBLEADV, and no LE advertiser gives EBTTOFF. Otherwise the future stays pending until
     * finishStart, unless startAdvertising throws.
     */
    @SuppressLint("MissingPermission")
    private void doStart(MyCompletableFuture<BleAdvertiserChannelConfig> future, BleAdvertiserChannelConfig config) {
        Fog.i(TAG, "doStart: ");
        if (oAdvertiseCallback.isPresent()) {
            Fog.e(TAG, "doStart: already started, should stop first");
            future.complete(FindingError.EBLEADV.getNo());
            return;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Fog.e(TAG, "doStart: failed, no BluetoothAdapter");
            future.complete(FindingError.EBLEADV.getNo());
            return;
        }

        BluetoothLeAdvertiser bluetoothLeAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
        if (bluetoothLeAdvertiser == null) {
            Fog.e(TAG, "doStart: failed, no BluetoothLeAdvertiser");
            future.complete(FindingError.EBTTOFF.getNo());
            return;
        }

        if (!oBluetoothLeAdvertiser.isPresent()) {
            oBluetoothLeAdvertiser = Optional.of(bluetoothLeAdvertiser);
        }

        // Stored on the future so finishStart can read the auto-stop duration through
        // future.getValue().
        future.setValue(config);

        actionMap.put(MyFuture.Action.START, future);
        // Set before the platform call because the same instance must later be passed to
        // stopAdvertising in doStop.
        oAdvertiseCallback = Optional.of(new SimpleAdvertiseCallback());
        try {
            oBluetoothLeAdvertiser.get().startAdvertising(config.getAdvertiseSettings(), config.getAdvertiseData(), config.getResponseData(), oAdvertiseCallback.get());
        } catch (Exception ex) {
            Fog.e(TAG, "doStart: exception: " + ex);
            oAdvertiseCallback = Optional.empty();
            // An exception from startAdvertising is reported as EPERDEN and the callback is
            // cleared, so isAdvertising() is false again.
            future.complete(FindingError.EPERDEN.getNo());
        }
    }


    /**
     * A config that is not a BleAdvertiserChannelConfig fails at once with EBLEADV, without
     * touching the loop.
     */
    @Override
    public MyChannelFuture start() {
        MyCompletableFuture future = new MyCompletableFuture();
        if (config instanceof BleAdvertiserChannelConfig) {
            hideLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    doStart(future, (BleAdvertiserChannelConfig) config);
                }
            });
        } else {
            Fog.e(TAG, "start: Invalid Config");
            future.complete(FindingError.EBLEADV.getNo());
        }

        return future;
    }

    @Override
    public MyChannelFuture stop() {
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
     * Completes with ENONE whether or not advertising was active; only the active case calls
     * stopAdvertising and marks the handler inactive.
     */
    private void doStop(DefaultCompletableFuture future) {
        Fog.i(TAG, "doStop: ");
        if (!oAdvertiseCallback.isPresent()) {
            Fog.i(TAG, "doStop: already stopped, ignore");
            future.complete(FindingError.ENONE.getNo());
            return;
        }

        oBluetoothLeAdvertiser.ifPresent(new Consumer<BluetoothLeAdvertiser>() {
            @Override
            @SuppressLint("MissingPermission")
            public void accept(BluetoothLeAdvertiser bluetoothLeAdvertiser) {
                bluetoothLeAdvertiser.stopAdvertising(oAdvertiseCallback.get());
            }
        });
        oAdvertiseCallback = Optional.empty();
        future.complete(FindingError.ENONE.getNo());
        ((AbstractChannelHandler) channelHandler()).inactive();
    }
}
