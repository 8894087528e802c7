/*
 * Bound service that hands out the binder of an UnlockController it owns. The controller is built
 * and initialised in onCreate, then released and cleared in onDestroy. onBind rebuilds it if it is
 * absent, so a bind always reaches a controller.
 */
package com.oplus.galvetro.instruction.lockdead.account.unlock;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import find.log.LogUtil2;
import com.oplus.findmyphone.service.BaseService;

public class UnlockService extends BaseService {
    private static final String TAG = "UnlockService";
    private UnlockController controller;

    @Override
    public void onCreate() {

        super.onCreate();
        initController();
    }

    @Override
    public void onDestroy() {
        releaseController();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Covers a bind that arrives after releaseController has cleared the field.
        if (controller == null) {
            initController();
        }
        // Logs both the package name mapped to the calling uid and the raw uid.
        LogUtil2.log(TAG, "onBind() callingApp: "
            + getPackageManager().getNameForUid(Binder.getCallingUid())
            + ", " + Binder.getCallingUid());
        return controller.getBinder();
    }

    private void initController() {
        controller = new UnlockController();
        controller.init(this);
    }

    private void releaseController() {
        if (controller != null) {
            controller.release();
            // Clearing the field is what lets onBind see that the controller is gone and build a
            // new one.
            controller = null;
        }
    }
}
