/*
 * Implements IFindmyManager on top of one FindmyDiscover, one FindmyNotifier and a context kept in
 * ContextUtil. getInstance must run first: its constructor stores the context that isSupportPTC
 * and the discovery IPC later read through ContextUtil.getContext(). Scan start and stop hand work
 * to FindmyDiscover, which runs it on its own thread. These methods return as soon as the request
 * is queued, and the later IPC outcome only reaches the log. Finding results go straight to the
 * notifier.
 */
package com.heytap.accessory.sdk.findmy;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.heytap.accessory.sdk.findmy.discovery.FindmyDiscResultReceiver;
import com.heytap.accessory.sdk.findmy.discovery.FindmyDiscover;
import com.heytap.accessory.sdk.findmy.logger.SdkLogger;
import com.heytap.accessory.sdk.findmy.utils.ContextUtil;

import java.util.concurrent.CompletableFuture;

import notify.FindmyNotifier;

public class FindmyManagerImpl implements IFindmyManager {

    private static final String TAG = "FindmyManagerImpl";
    private static final SdkLogger mSdkLogger = SdkLogger.getDefault(TAG);
    /**
     * The field is volatile so double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile FindmyManagerImpl sInstance = null;

    /**
     * A single discover per singleton, so every start and stop call shares its executor and its
     * stored IPC callback.
     */
    private final FindmyDiscover mFindmyDiscover = new FindmyDiscover();

    private final FindmyNotifier mFindmyNotify = new FindmyNotifier();

    private static final String PTC_PACKAGE_NAME = "com.heytap.accessory";
    /**
     * Meta-data key looked up in the application info of PTC_PACKAGE_NAME. Its integer value
     * decides PTC support.
     */
    private static final String PTC_VERSION_METADATA_KEY = "com.oplus.pantaconnect.support";

    /**
     * Only the context passed on the very first getInstance call is stored. Later contexts are
     * ignored.
     */
    private FindmyManagerImpl(Context context) {
        ContextUtil.setContext(context);
    }

    public static FindmyManagerImpl getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FindmyManagerImpl.class) {
                if (sInstance == null) {
                    sInstance = new FindmyManagerImpl(context);
                }
            }
        }
        mSdkLogger.debug("FindmyManagerImpl instance is initialized, not create");
        return sInstance;
    }

    @Override
    public void findingResultToCallFmp(BluetoothDevice device) {
        mFindmyNotify.notifyFindingResult(device);
    }

    @Override
    public Boolean isSupportPTC() {
        // Example: meta-data value 3 gives ptcVersion 3 and returns true. A missing key or missing
        // meta-data gives 0 and returns false. An uninstalled package returns false through the
        // catch.
        PackageManager packageManager = ContextUtil.getContext().getPackageManager();
        try {
            ApplicationInfo appInfo =
                packageManager.getApplicationInfo(PTC_PACKAGE_NAME, PackageManager.GET_META_DATA);
            // metaData is null when the package declares no meta-data at all
            int ptcVersion = appInfo.metaData != null
                ? appInfo.metaData.getInt(PTC_VERSION_METADATA_KEY, 0) : 0;
            SdkLogger.getDefault("isSupportPTC")
                .debug(
                    "isSupportPTC, packageName=" + PTC_PACKAGE_NAME + ", ptcVersion=" + ptcVersion);
            return ptcVersion > 0;
        } catch (PackageManager.NameNotFoundException e) {
            SdkLogger.getDefault("isSupportPTC")
                .error("Package not found: " + PTC_PACKAGE_NAME, e);
            return false;
        }
    }

    @Override
    public Boolean startAddDevicesScan(String scanAddress, FindmyDiscResultReceiver receiver) {
        mSdkLogger.debug("start add devices scan In");
        try {
            CompletableFuture<Boolean> future =
                mFindmyDiscover.startDiscovery(scanAddress, receiver);
            // The success log runs on another thread through thenAcceptAsync. exceptionally
            // catches a failure of either the discovery future or the log stage.
            future
                .thenAcceptAsync(
                    result -> mSdkLogger.debug("start add devices scan Out, start api successfully")
                )
                .exceptionally(
                    throwable -> {
                        mSdkLogger.error("start add devices scan failed", throwable);
                        return null;
                    }
                );
            // TRUE means only that the request was queued, not that the remote scan started. FALSE
            // comes only from an exception thrown while creating the future.
            return Boolean.TRUE;
        } catch (Exception e) {
            mSdkLogger.error("Failed to start add devices scan: " + e.getMessage());
            return Boolean.FALSE;
        }
    }

    @Override
    public Boolean stopAddDevicesScan(FindmyDiscResultReceiver receiver) {
        mSdkLogger.debug("stop add devices scan In");
        try {
            CompletableFuture<Boolean> future = mFindmyDiscover.stopDiscovery(receiver);
            // Same pattern as the start path: TRUE once the stop is queued, with the remote result
            // only logged.
            future
                .thenAcceptAsync(
                    result -> mSdkLogger.debug("stop add devices scan Out, stop api successfully")
                )
                .exceptionally(
                    throwable -> {
                        mSdkLogger.error("stop add devices scan failed", throwable);
                        return null;
                    }
                );
            return Boolean.TRUE;
        } catch (Exception e) {
            mSdkLogger.error("Failed to stop add devices scan: " + e.getMessage());
            return Boolean.FALSE;
        }
    }
}
