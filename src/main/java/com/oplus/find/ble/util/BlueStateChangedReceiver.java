/*
 * Listens for the BLE adapter state broadcast and counts down a caller-supplied CountDownLatch
 * when the reported state is 15. A thread blocked in await on that latch can then proceed once the
 * count reaches zero. The latch is the only state; it is public and may be null, in which case
 * only logging happens.
 */
package com.oplus.find.ble.util;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import find.log.LogUtil2;
import app.thread.Scheduler2;

import java.util.concurrent.CountDownLatch;

/**
 * 蓝牙关闭、开启状态监听器。
 *
 */
public class BlueStateChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "BlueStateChangedReceiver";

    public CountDownLatch countDownLatch;

    public BlueStateChangedReceiver(CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
    }

    /**
     * 通知蓝牙开启。
     */
    public final void notifyBleOn() {
        // The countdown is posted to Scheduler2's background thread instead of running in
        // onReceive. The latch field is read when the task runs, not when it is posted.
        Scheduler2.postBackground(new Runnable() {
            @Override
            public void run() {
                LogUtil2.logDebug(TAG,
                        "notifyBleOn mCountDownLatch:" + countDownLatch);
                if (countDownLatch != null) {
                    LogUtil2.logDebug(TAG,
                            "notifyBleOn mCountDownLatch count"
                                    + countDownLatch.getCount());
                    countDownLatch.countDown();
                }
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == context || null == intent) {
            LogUtil2.logError(TAG,
                    "onReceive context:" + context + ",intent:" + intent);
            return;
        }
        String action = intent.getAction();
        LogUtil2.logDebug(TAG, "onReceive action:" + action);
        if (TextUtils.equals(action,
                "android.bluetooth.adapter.action.BLE_STATE_CHANGED")) {
            // A broadcast without EXTRA_STATE reads as STATE_OFF, which differs from 15, so it
            // never triggers notifyBleOn.
            int blueState = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.STATE_OFF);
            // 15: BLE已开启
            if (blueState == 15) {
                notifyBleOn();
            }
        }
    }
}
