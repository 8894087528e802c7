/*
 * Bound service that logs its lifecycle. When it is bound with the WEAR_TRY_AWAKEN action, it also
 * sends an "awake" message through WearSdkManager on the WearExecutor. onBind returns the same
 * memberless WearBinder for every intent, so clients get a handle but no methods to call.
 */
package com.oplus.findmyphone.wearmanagement.watch.wearsdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.heytap.wearable.oms.g;
import com.oplus.findmyphone.wearmanagement.util.WearExecutor;
import com.oplus.findmyphone.wearmanagement.util.WearLogger;

public class WearWorkService extends Service {
    private static final String TAG = "WearWorkService";

    /**
     * One binder instance per service, returned to every client that binds.
     */
    private IBinder binder = new WearBinder();

    public class WearBinder extends Binder {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WearLogger.log(TAG, "onCreate()");
    }

    @Override
    public void onDestroy() {
        WearLogger.log(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        WearLogger.log(TAG, "onBind()");
        // TextUtils.equals treats a null action as unequal, so a bind without an action only gets
        // the binder.
        if (TextUtils.equals("finddevice.intent.action.WEAR_TRY_AWAKEN", intent.getAction())) {
            // The node lookup and the send run on the executor, so onBind returns at once and the
            // client is never told the result.
            WearExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        g node =
                                WearSdkManager.getInstance().getConnectedNode(WearWorkService.this);
                        WearSdkManager.getInstance().sendMessage(WearWorkService.this, "awake",
                                node == null ? "" : node.getId());
                    } catch (Exception e) {
                        // Any failure in the lookup or the send is only logged and never reaches
                        // the binding client.
                        WearLogger.log(TAG, "onBind() bind callback e: " + e);
                    }
                }
            });
        }

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        WearLogger.log(TAG, "onUnbind()");
        return super.onUnbind(intent);
    }
}
