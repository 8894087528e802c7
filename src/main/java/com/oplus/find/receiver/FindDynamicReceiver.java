/*
 * Forwards the user-present broadcast, sent once the keyguard is gone, as a userPresent event with
 * no payload; other actions are only logged.
 */
package com.oplus.find.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.event.DeviceEvents;
import app.event.KeyedValue;
import app.eventdispatch.EventDispatchRouter;

import find.log.LogUtil2;

public class FindDynamicReceiver extends BroadcastReceiver {
    private static final String TAG = "FindDynamicReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            LogUtil2.logError(TAG, "onReceive() context or intent is null");
            return;
        }
        String action = intent.getAction();
        LogUtil2.logInfo(TAG, "=== receive action:" + action);
        if (Intent.ACTION_USER_PRESENT.equals(action)) {
            KeyedValue evt = new KeyedValue<>(DeviceEvents.userPresent, null);
            // Dispatched with the application context rather than the receiver's context, unlike
            // the other receivers here.
            EventDispatchRouter.dispatch(context.getApplicationContext(), evt, null);
        }
    }
}
