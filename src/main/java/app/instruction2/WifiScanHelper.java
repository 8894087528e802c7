/*
 * Starts Wi-Fi scans through one shared instance: startWifiScan registers a WifiScanReceiver for
 * scan results and starts a scan, or reports an empty list through ReportNearbyWifiRequest when
 * Wi-Fi is off. stopWifiScan unregisters the receiver. A flag set when a scan starts and cleared
 * by a task posted 10 seconds later blocks new scans within that window.
 */
package app.instruction2;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.coloros.galvetro.instruction.core.receiver.WifiScanReceiver;

import java.util.ArrayList;

import app.instruction4.ReportNearbyWifiRequest;
import app.thread.HandlerThreadManager;
import find.log.LogUtil2;

/**
 * Description: WIFI扫描监听。
 */
public class WifiScanHelper {
    private static final String TAG = "WifiScanHelper";
    private WifiScanReceiver wifiScanReceiver;
    /**
     * Cleared by time only, not by scan results; it stays true for 10 seconds after each started
     * scan.
     */
    private boolean scanInProgress = false;

    private static class InstanceHolder {
        /**
         * Created when the holder class first loads, that is, on the first getInstance call.
         */
        private static WifiScanHelper instance = new WifiScanHelper();

        private static WifiScanHelper getInstance() {
            return instance;
        }
    }

    public static WifiScanHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    private WifiScanHelper() {
    }

    /**
     * 开启扫描wifi，并监听wifi状态
     */
    public void startWifiScan(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            LogUtil2.logError(TAG, "wifi scan wifiManager==null ");
            return;
        }
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        if (!wifiEnabled) {
            // With Wi-Fi off no scan runs, and an empty list is reported at once.
            new ReportNearbyWifiRequest().sendTriggerRequest(context, new ArrayList<>());
            LogUtil2.logDebug(TAG, "WifiEnabled is false");
            return;
        }
        // 如果正在扫描过程中，就不再扫描
        if (scanInProgress) {
            LogUtil2.logDebug(TAG, "wifi scan in progress ");
            return;
        }

        //注册监听
        wifiScanReceiver = new WifiScanReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(wifiScanReceiver, intentFilter);
        //开始扫描
        wifiManager.startScan();
        scanInProgress = true;
        // 10秒后重置 scanInProgress 状态
        HandlerThreadManager.getInstance(context).postDelayed(new Runnable() {
            @Override
            public void run() {
                scanInProgress = false;
            }
        }, 10 * 1000L);
    }

    /**
     * 取消扫描wifi
     */
    public void stopWifiScan(Context context) {
        try {
            if (wifiScanReceiver == null) {
                LogUtil2.logDebug(TAG, "stopWifiScan wifiScanReceiver==null");
                return;
            }
            context.unregisterReceiver(wifiScanReceiver);
            // Nulling the field makes a second stop call return early instead of unregistering
            // again.
            wifiScanReceiver = null;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "stopWifiScan has exception" + e);
        }
    }
}
