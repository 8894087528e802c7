/*
 * Runs a Bluetooth LE scan as a channel. start() and stop() return futures at once and hand the
 * real work to doStart and doStop through hideLoop(). Each scan result, single or batched, is
 * wrapped in a BleSearchResult and passed to the channel handler through that same loop. A scan
 * counts as running while oScanCallback holds a callback, which is what isScanning reports and
 * what makes a second start fail. A successful start marks the handler active and schedules an
 * automatic stop after the config's duration in seconds; doStop marks the handler inactive again.
 */
package com.heytap.finding.connectivity.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.heytap.finding.base.FindingError;
import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.connectivity.channel.AbstractChannel;
import com.heytap.finding.connectivity.channel.AbstractChannelHandler;
import com.heytap.finding.connectivity.concurrent.DefaultCompletableFuture;
import com.heytap.finding.connectivity.concurrent.MyChannelFuture;
import com.heytap.finding.connectivity.concurrent.MyCompletableFuture;
import com.heytap.finding.connectivity.concurrent.MyFuture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

public class BleScannerChannel extends AbstractChannel {
    private static final String TAG = "BleScannerChannel";
    private Map<MyFuture.Action, MyCompletableFuture> actionMap = new HashMap<>();
    /**
     * Filled the first time the default adapter yields a scanner, then reused by later starts;
     * doStop never clears it.
     */
    private Optional<BluetoothLeScanner> oBluetoothLeScanner = Optional.empty();
    /**
     * Holds the callback of the running scan. The same instance must go to stopScan, because
     * Android finds the scan to stop by its callback.
     */
    private Optional<ScanCallback> oScanCallback = Optional.empty();

    /**
     * Moves results onto hideLoop() before doRead, and turns a scan failure into a channel stop.
     */
    public class SimpleScanCallback extends ScanCallback {
        private SimpleScanCallback() {}

        @Override
        public void onScanFailed(int errorCode) {
            Fog.i(TAG, "onScanFailed: " + errorCode);
            // Goes through doStop, which clears oScanCallback and marks the handler inactive, so a
            // later start() can begin a new scan instead of failing as already started.
            stop();
            super.onScanFailed(errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            hideLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    doRead(result);
                }
            });
            super.onScanResult(callbackType, result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            hideLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    // Each result in the batch reaches the handler separately, in list order.
                    for (ScanResult result : results) {
                        doRead(result);
                    }
                }
            });
            super.onBatchScanResults(results);
        }
    }

    /**
     * Raised once per successful start; each auto-stop timer keeps the value it saw, so only the
     * latest start's timer can stop the scan.
     */
    private AtomicLong startId = new AtomicLong(0);

    /**
     * delay is in seconds. Example: a start with duration 60 sets startId to 1; after a stop and
     * restart at 10 s startId is 2, so the first timer at 60 s sees 2 ≠ 1 and does nothing, and
     * the second one stops the scan at 70 s.
     */
    private void doDelayStop(long delay) {
        long scheduledId = startId.incrementAndGet();
        hideLoop().schedule(new Runnable() {
            @Override
            public void run() {
                // only stop if no newer start happened since this was scheduled
                if (startId.get() == scheduledId) {
                    Fog.i(TAG, "doDelayStop: ");
                    stop();
                }
            }
        }, delay, TimeUnit.SECONDS);
    }

    private void doRead(ScanResult result) {
        channelHandler().handle(new BleSearchResult(result));
    }

    @SuppressLint("MissingPermission")
    private void doStart(MyCompletableFuture<BleScannerChannelConfig> future, BleScannerChannelConfig config) {
        Fog.i(TAG, "doStart: ");
        // Failing here keeps the first scan's callback; replacing it would leave that scan with no
        // callback to pass to stopScan.
        if (oScanCallback.isPresent()) {
            Fog.e(TAG, "doStart: already started, should stop first");
            future.complete(FindingError.EBLESCA.getNo());
        } else {
            if (!oBluetoothLeScanner.isPresent()) {
                // The adapter is null on devices without Bluetooth, and the LE scanner is null
                // while Bluetooth is off; either case fails the start with EBLESCA and changes no
                // state.
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter == null) {
                    Fog.e(TAG, "doStart: failed, no BluetoothAdapter");
                    future.complete(FindingError.EBLESCA.getNo());
                    return;
                }
                BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                if (bluetoothLeScanner == null) {
                    Fog.e(TAG, "doStart: failed, no BluetoothLeScanner");
                    future.complete(FindingError.EBLESCA.getNo());
                    return;
                }
                oBluetoothLeScanner = Optional.of(bluetoothLeScanner);
            }
            // Set before startScan so the callback exists when results arrive; the catch below
            // clears it so a failed start does not count as scanning.
            oScanCallback = Optional.of(new SimpleScanCallback());
            try {
                oBluetoothLeScanner.get().startScan(config.getScanFilterList(), config.getScanSettings(), oScanCallback.get());
                // Success is reported as soon as startScan returns; a later scan failure reaches
                // onScanFailed, not this future.
                future.complete(FindingError.ENONE.getNo());
                actionMap.put(MyFuture.Action.START, future);
                ((AbstractChannelHandler) channelHandler()).active();
                doDelayStop(config.getDuration());
            } catch (Exception ex) {
                Fog.i(TAG, "doStart: exception: " + ex);
                oScanCallback = Optional.empty();
                future.complete(FindingError.EBLESCA.getNo());
            }
        }
    }

    private void doStop(DefaultCompletableFuture future) {
        Fog.i(TAG, "doStop: ");
        // Stopping when not scanning still completes with ENONE, so repeated stops succeed, such
        // as the auto-stop timer firing after a manual stop.
        if (!oScanCallback.isPresent()) {
            Fog.i(TAG, "doStop: already stopped, ignore");
            future.complete(FindingError.ENONE.getNo());
        } else {
            oBluetoothLeScanner.ifPresent(new Consumer<BluetoothLeScanner>() {
                @SuppressLint("MissingPermission")
                @Override
                public void accept(BluetoothLeScanner bluetoothLeScanner) {
                    bluetoothLeScanner.stopScan(oScanCallback.get());
                }
            });
            // Cleared only after stopScan, because the consumer above calls get(), which throws on
            // an empty Optional.
            oScanCallback = Optional.empty();
            future.complete(FindingError.ENONE.getNo());
            ((AbstractChannelHandler) channelHandler()).inactive();
        }
    }

    public boolean isScanning() {
        return oScanCallback.isPresent();
    }

    @Override
    public MyChannelFuture start() {
        MyCompletableFuture<BleScannerChannelConfig> future = new MyCompletableFuture<>();
        // config is inherited from the base channel. If it is the wrong type, the future fails at
        // once with EBLESCA on the caller's thread and nothing is queued.
        if (config instanceof BleScannerChannelConfig) {
            hideLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    doStart(future, (BleScannerChannelConfig) config);
                }
            });
        } else {
            Fog.e(TAG, "start: Invalid Config");
            future.complete(FindingError.EBLESCA.getNo());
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
}
