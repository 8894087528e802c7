/*
 * Bound service that hands out an empty local binder. It can also trigger a wake-up message to a
 * paired watch. Only a bind with the WEAR_TRY_AWAKEN action starts the wake-up, and that work runs
 * on a background thread, so onBind returns the binder without waiting. Every other lifecycle
 * callback only logs and defers to Service.
 */
package com.coloros.galvetro.channel.watch;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.findchannel4.FindChannelWatchManager;
import app.thread.Scheduler2;
import com.heytap.wearable.oms.Node;
import find.log.LogUtil2;

public class WearWorkService extends Service {
    private static final String TAG = "WearWorkService";
    /**
     * LocalBinder has no members, so clients get only a handle that proves the bind succeeded,
     * with no methods to call.
     */
    public IBinder binder = new LocalBinder();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil2.logDebug(TAG, "onBind()");
        if (TextUtils.equals("finddevice.intent.action.WEAR_TRY_AWAKEN", intent.getAction())) {
            // The node lookup and send run off the main thread. Any exception is only logged, so a
            // failed wake-up never affects the bind.
            Scheduler2.postBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        Node node = FindChannelWatchManager.getInstance().getNode(WearWorkService.this);
                        // With no node found, the message is still sent with an empty node id.
                        LogUtil2.logDebug(TAG, "send ret:" + FindChannelWatchManager.getInstance().sendMessage(WearWorkService.this,
                                "awake", node == null ? "" : node.getId()));
                    } catch (Exception e) {
                        LogUtil2.logDebug(TAG, "onBind() bind callback e: " + e);
                    }
                }
            });
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil2.logDebug(TAG, "onCreate()");
    }

    @Override
    public void onDestroy() {
        LogUtil2.logDebug(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil2.logDebug(TAG, "onUnbind()");
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {

    }

}
