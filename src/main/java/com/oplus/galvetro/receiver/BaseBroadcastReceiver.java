/*
 * Base receiver whose onReceive schedules a process idle check on the application context;
 * subclasses call super.onReceive before acting on the intent.
 */
package com.oplus.galvetro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import process.ProcessManager;

import find.log.LogUtil2;

public class BaseBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null) {
            ProcessManager.scheduleIdleCheck(context.getApplicationContext());
        } else {
            LogUtil2.logError("BaseBroadcastReceiver", "onReceive context = null");
        }
    }

}
