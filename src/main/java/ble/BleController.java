/*
 * A process-wide singleton, created lazily, that owns two watchers built on first use. One is the
 * network-state manager, whose disconnect delay comes from the cloud config; the other is the
 * screen-state manager for device-state listeners. Six inner-class facades forward mostly to
 * static state in BleAdvertiseManager, BluetoothFindUtils and FindDaemonService. release() tears
 * down both watchers, and later use of the getters builds new ones. The synchronized methods guard
 * the watcher fields and the delay.
 */
package ble;

import android.content.Context;
import android.content.Intent;

import com.coloros.findmyphone.api.lost.StartBleBroadcastType;
import com.oplus.find.cloudconfig.FindCloudConfigBean;
import com.oplus.find.service.FindDaemonService;

import app.network.NetworkListener;
import app.network.NetworkStateManager;
import app.screen.DeviceStateListener;
import app.screen.ScreenStateManager;
import bluetooth.find.BluetoothFindUtils;
import find.log.LogUtil2;
import pelletia.BleAdvertiseManager;

/**
 * Hub of the phone's offline-finding machinery, one per process: the network-state watch that
 * lost mode listens to, the screen-state watch of the daemon service, and the lost-mode services
 * (advertising session, advertiser, lost service, find page). Imported under several packages in
 * the code; this is the one class.
 */
public class BleController {
    private static final String TAG = "BleController";
    private static final String ACTION_BATCH_REPORT = "com.oplus.galvetro.action.ALM_BATCH_REPORT_LOCATION";
    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile BleController sInstance;

    private final Context mContext;
    private NetworkStateManager mNetworkStateManager;
    private ScreenStateManager mScreenStateManager;
    /**
     * The delay stays 0 until updateConfig runs, so a network manager built earlier starts with a
     * delay of 0.
     */
    private long mDisconnectDelayMillis;

    /**
     * The facades are inner, non-static classes so they can reach mContext and this instance's
     * watcher fields. Each one is created once, together with the controller.
     */
    private final LostService mLostService = new LostService();
    private final Session mSession = new Session();
    private final Advertiser mAdvertiser = new Advertiser();
    private final FindPageService mFindPageService = new FindPageService();
    private final Manager mManager = new Manager();
    private final Controller mController = new Controller();

    private BleController(Context context) {
        // The application context is held so the singleton does not keep an activity alive. If
        // getApplicationContext returns null, the given context is kept instead.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first caller's context is used; the context passed in any later call is ignored.
     */
    public static BleController getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BleController.class) {
                if (sInstance == null) {
                    sInstance = new BleController(context);
                }
            }
        }
        return sInstance;
    }

    public synchronized NetworkStateManager getNetworkStateManager() {
        if (mNetworkStateManager == null) {
            // The manager is built with the delay as it stands now. After release() has cleared
            // the field, the next call builds a new manager.
            mNetworkStateManager = new NetworkStateManager(mContext, mDisconnectDelayMillis);
        }
        return mNetworkStateManager;
    }

    public void addListener(NetworkListener listener) {
        getNetworkStateManager().addListener(listener);
    }

    public void removeListener(NetworkListener listener) {
        getNetworkStateManager().removeListener(listener);
    }

    public synchronized void registerStateListener(DeviceStateListener listener) {
        if (mScreenStateManager == null) {
            // The screen manager is created on the first registration. Unregistering before any
            // registration does nothing.
            mScreenStateManager = new ScreenStateManager(mContext, 0);
        }
        mScreenStateManager.addListener(listener);
    }

    public synchronized void unregisterStateListener(DeviceStateListener listener) {
        if (mScreenStateManager != null) {
            mScreenStateManager.removeListener(listener);
        }
    }

    public synchronized void updateConfig(FindCloudConfigBean config) {
        // A missing config, or one without the PelleTia section, leaves the current delay
        // unchanged.
        if (config == null || config.getPelleTiaConfig() == null) {
            return;
        }
        // The seconds are converted to milliseconds, so 30 s becomes 30000 ms. The long literal
        // makes the product a long, which keeps a large value from overflowing an int.
        mDisconnectDelayMillis = config.getPelleTiaConfig().getNetworkDisconnectTimeSec() * 1000L;
        if (mNetworkStateManager != null) {
            // A manager that already exists gets the new delay at once; a manager built later
            // picks it up in its constructor.
            mNetworkStateManager.setDelayMillis(mDisconnectDelayMillis);
        }
    }

    public synchronized void release() {
        LogUtil2.logDebug(TAG, "release");
        if (mNetworkStateManager != null) {
            // The pending delay check is stopped and the monitor unregistered before the reference
            // is dropped.
            mNetworkStateManager.stopDelayCheck();
            mNetworkStateManager.unregisterMonitor();
            mNetworkStateManager = null;
        }
        if (mScreenStateManager != null) {
            mScreenStateManager.release();
            mScreenStateManager = null;
        }
    }

    public LostService getLostService() {
        return mLostService;
    }

    public Session getSession() {
        return mSession;
    }

    public Advertiser getAdvertiser() {
        return mAdvertiser;
    }

    public FindPageService getFindPageService() {
        return mFindPageService;
    }

    public Manager getManager() {
        return mManager;
    }

    public Controller getController() {
        return mController;
    }

    /** Lost mode of this phone. */
    public class LostService {
        public void startPelleTia() {
            // The text "lostService" is passed as the start type.
            BleAdvertiseManager.startBleAdvertise("lostService");
        }

        /** Stops the lost thing's advertising without touching the lost-mode flags. */
        public void stopAdvertise() {
            // With no lost thing, there is nothing to stop.
            if (BleAdvertiseManager.getLostThing2() != null) {
                BleAdvertiseManager.getLostThing2().pelleTia(false);
            }
        }

        /** Drops the lost thing, so the next start builds it again from the stored keys. */
        public void resetAdvertise() {
            BleAdvertiseManager.lostThing = null;
        }

        /** Makes the in-memory lost flag match the stored one. */
        public void syncFindState() {
            // The stored flag is copied into BleAdvertiseManager's in-memory flag.
            BleAdvertiseManager.setPelleTia(BluetoothFindUtils.isPelleTia());
        }

        public void stopAlarm() {
            // Only the two stored alarm flags are set false.
            BluetoothFindUtils.saveBatchReportAlarm(false);
            BluetoothFindUtils.saveClearLocationAlarm(false);
        }

        /** Asks the daemon service to upload the finder locations kept so far. */
        public void startLocationUpload() {
            // This is an explicit intent to the daemon service, and the batch-report action tells
            // the service what to do.
            Intent intent = new Intent(mContext, FindDaemonService.class).setAction(ACTION_BATCH_REPORT);
            mContext.startService(intent);
        }

        public void closeFindPage() {
            FindDaemonService.stopDaemonService(mContext, "closeFindPage");
        }
    }

    /** The running lost-mode advertising session. */
    public class Session {
        public void stop() {
            // Only the in-memory flag is cleared; the stored flag keeps its value.
            BleAdvertiseManager.setPelleTia(false);
        }
    }

    public class Advertiser {
        /** Re-runs the lost-mode advertising (new keys) when lost mode is on. */
        public void refresh() {
            // The guard reads the stored flag, not the in-memory one.
            if (!BluetoothFindUtils.isPelleTia()) {
                return;
            }
            // Dropping lostThing before the start is what makes the start rebuild it instead of
            // reusing the current one.
            BleAdvertiseManager.lostThing = null;
            BleAdvertiseManager.startBleAdvertise(StartBleBroadcastType.BLUETOOTH_SWITCH_ON.toString());
        }
    }

    public class FindPageService {
        public void openFindPage() {
            FindDaemonService.startDaemonService(mContext, false);
        }
    }

    public class Manager {
        public void release() {
            // This runs the same teardown as the outer release.
            BleController.this.release();
        }
    }

    public class Controller {
        public void stopAll() {
            // Unlike release, this only stops the pending delay check: the monitor stays
            // registered and the manager is kept.
            if (mNetworkStateManager != null) {
                mNetworkStateManager.stopDelayCheck();
            }
        }
    }
}
