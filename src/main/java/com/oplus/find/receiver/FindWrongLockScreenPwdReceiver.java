/*
 * Reacts to the broadcast for repeated wrong lock-screen passwords. After recording traces, it
 * raises a wrongLockScreenPwd event carrying a true flag and the WRONG_LOCK_SCREEN_PWD
 * start-broadcast reason, then turns the find switch on.
 */
package com.oplus.find.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.event.DeviceEvents;
import app.event.KeyedValue;
import app.eventdispatch.EventDispatchRouter;
import app.startup.StartupTraceHelper;
import app.tracking2.FindEventLogger;

import com.coloros.findmyphone.api.interfaces.IFindAppLogicProvider;
import com.coloros.findmyphone.api.lost.StartBleBroadcastType;

import find.log.LogUtil2;
import find.provider.FindProviders;

import trace.report.TraceReporter;

/**
 * input wrong lock screen pwd much times
 */
public class FindWrongLockScreenPwdReceiver extends BroadcastReceiver {
    private static final String TAG = "FindWrongLockScreenPwdReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            LogUtil2.logError(TAG, "onReceive() context or intent is null");
            return;
        }
        String action = intent.getAction();
        LogUtil2.logWarn(TAG, "onReceive() action: " + action);
        // The startup trace and the system UI trace are reported for every action this receiver
        // gets, not only the password-lock one.
        StartupTraceHelper.getInstance().reportStartup(action, action, "input wrong lock screen pwd much times");
        TraceReporter.reportTrace(FindEventLogger.buildGetSystemUi());
        // Only this exact action triggers the event and the switch change, and the event is
        // dispatched before the find switch is set.
        if ("oplus.intent.action.findphone.password_lock".equals(action)) {
            IFindAppLogicProvider.FlagMessage flagMessage = new IFindAppLogicProvider.FlagMessage(true,
                    StartBleBroadcastType.WRONG_LOCK_SCREEN_PWD.toString());
            EventDispatchRouter.dispatch(context,
                    new KeyedValue<>(DeviceEvents.wrongLockScreenPwd, flagMessage), null);
            // The daemon service runs in the foreground while the phone may be lost and ends it when the user unlocks.
            FindProviders.getAppLogicProvider(context).setFindSwitch(context, true);
        }
    }
}
