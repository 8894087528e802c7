/*
 * Reacts to a Wi-Fi scan broadcast by reporting nearby networks through ReportNearbyWifiRequest.
 * onReceive checks location permission and whether Wi-Fi is on, then hands the scan results to
 * sendWifiList, which runs on a background thread. There the results are merged into scanResultMap
 * by SSID, turned into WifiSignalInfo entries and sorted strongest first before sending. Every
 * path except the missing-permission one asks WifiScanHelper to stop the scan.
 */
package com.coloros.galvetro.instruction.core.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.instruction2.WifiScanHelper;

import find.log.LogUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.instruction.model.WifiSignalInfo;

import app.instruction4.ReportNearbyWifiRequest;

import app.thread.Scheduler2;

public class WifiScanReceiver extends BroadcastReceiver {
    /**
     * Shared across broadcasts, and this class only adds or replaces entries, so an SSID seen in
     * an earlier scan is still reported later with its best recorded entry; a concurrent map
     * because the merge runs off the main thread.
     */
    public ConcurrentHashMap<String, ScanResult> scanResultMap = new ConcurrentHashMap<>();

    public final void sendWifiList(final Context context, final List<ScanResult> results) {
        Scheduler2.postBackground(new Runnable() {
            @Override
            public void run() {
                // Wi-Fi 列表为空
                if (results == null || results.isEmpty()) {
                    LogUtil2.logWarn("InstrumentUtil", "wifiList ==null");
                    WifiScanHelper.getInstance().stopWifiScan(context);
                    return;
                }

                // Wi-Fi 列表中存在重名,去重,保留信号最强的
                for (ScanResult bean : results) {
                    final String name = bean.SSID;
                    // Entries with an empty SSID, such as hidden networks, are skipped.
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    final boolean isContain = scanResultMap.containsKey(name);
                    if (isContain) {
                        final ScanResult value = scanResultMap.get(name);
                        // Level is in dBm, so higher is stronger: a stored -70 is replaced by a
                        // new -55, and on equal levels the later result wins.
                        if ((value != null) && (value.level <= bean.level)) {
                            scanResultMap.put(name, bean);
                        }
                    } else {
                        scanResultMap.put(name, bean);
                    }
                }

                final List<WifiSignalInfo> upList = new ArrayList<>();
                for (ScanResult bean : scanResultMap.values()) {
                    final WifiSignalInfo info = new WifiSignalInfo();
                    info.name = bean.SSID;
                    info.signalIntensity = bean.level;
                    upList.add(info);
                }

                Collections.sort(upList, new Comparator<WifiSignalInfo>() {
                    @Override
                    public int compare(WifiSignalInfo first, WifiSignalInfo second) {
                        // Comparing second before first sorts in descending order, so -40 comes
                        // ahead of -80.
                        return Integer.compare(second.signalIntensity, first.signalIntensity);
                    }
                });

                final ReportNearbyWifiRequest request = new ReportNearbyWifiRequest();
                request.sendTriggerRequest(context, upList);
            }
        });

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            // 没有位置权限, 不上报 Wi-Fi 列表
            LogUtil2.logDebug("InstrumentUtil", "WifiScanReceiver no ACCESS_FINE_LOCATION Permission");
            return;
        }
        final WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // 未开启 Wi—Fi,上报空 Wi–Fi 列表
        if (!wifiManager.isWifiEnabled()) {
            WifiScanHelper.getInstance().stopWifiScan(context);
            ReportNearbyWifiRequest request = new ReportNearbyWifiRequest();
            request.sendTriggerRequest(context, new ArrayList<>());
            LogUtil2.logDebug("InstrumentUtil", "onReceive WifiEnabled is false");
            return;
        }
        final List<ScanResult> resultList = wifiManager.getScanResults();
        // Passes the application context because the runnable uses it after onReceive has
        // returned.
        sendWifiList(context.getApplicationContext(), resultList);
        WifiScanHelper.getInstance().stopWifiScan(context);
    }
}
