/*
 * Turns SIM state broadcasts into an internal simStateChange event. onReceive checks its inputs
 * and records a startup trace, then dispatchAction parses the SIM details from the intent and
 * sends them through the event router.
 */
package com.oplus.find.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.event.DeviceEvents;
import app.event.KeyedValue;
import app.eventdispatch.EventDispatchRouter;
import app.startup.StartupTraceHelper;

import com.coloros.findmyphone.api.interfaces.IFindAppLogicProvider;

import find.log.LogUtil2;

import galvetro.sim.SimChangeHelper;

public class FindConditionReceiver extends BroadcastReceiver {
    private static final String TAG = "FindConditionReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            LogUtil2.logError(TAG, "onReceive() context or intent is null");
            return;
        }
        String action = intent.getAction();
        LogUtil2.logWarn(TAG, "onReceive() action: " + action);
        // The action is passed as both of the first two trace arguments, and the reason text is
        // fixed at sim state changed whatever action arrived.
        StartupTraceHelper.getInstance().reportStartup(action, action, "sim state changed");
        dispatchAction(context, intent, action);
    }

    public final void dispatchAction(Context context, Intent intent, String action) {
        // Other actions are logged and traced but otherwise ignored.
        if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
            IFindAppLogicProvider.CodeMessage codeMessage = SimChangeHelper.INSTANCE.parseSimInfo(intent);
            EventDispatchRouter.dispatch(context,
                    new KeyedValue<>(DeviceEvents.simStateChange, codeMessage), null);
        }
    }
}
