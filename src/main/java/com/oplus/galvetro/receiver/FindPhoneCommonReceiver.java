/*
 * Turns system broadcasts into app events. Account login, power-off find, low-battery find and
 * Bluetooth adapter state changes are each dispatched through EventDispatchRouter as a KeyedValue.
 * Only the power-off and low-battery actions first pass BroadcastInterceptorManager, which can
 * drop them. Every intent that is not dropped, whether it matched an action or not, is logged and
 * reported as a startup.
 */
package com.oplus.galvetro.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import app.event.AccountEvents;
import app.event.BleEvents;
import app.event.DeviceEvents;
import app.event.KeyedValue;
import app.eventdispatch.EventDispatchRouter;
import app.startup.StartupTraceHelper;

import com.oplus.findmyphone.receiver.interceptor.BroadcastInterceptorManager;
import com.oplus.findmyphone.receiver.interceptor.BroadcastInterceptorManager.BroadcastType;
import com.oplus.findmyphone.receiver.interceptor.BroadcastInterceptorManager.InterceptResult;

import find.log.LogUtil2;

public final class FindPhoneCommonReceiver extends BaseBroadcastReceiver {
    /**
     * Maps only the two interceptable actions to a BroadcastType; any other action, null included,
     * gives null and skips interception.
     */
    public final BroadcastType getBroadcastType(String action) {
        BroadcastType type = null;

        if ("oplus.find.intent.action.POWER_OFF_TO_FIND_PHONE".equals(action)) {
            type = BroadcastType.POWER_OFF;
        } else if ("power.intent.action.BATTERY_LOW_TO_FIND_PHONE".equals(action)) {
            type = BroadcastType.BATTERY_LOW;
        }
        return type;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (context == null || intent == null) {
            return;
        }
        // 检查是否应该拦截广播
        String action = intent.getAction();
        BroadcastType type = getBroadcastType(action);
        if (type != null) {
            InterceptResult interceptResult = BroadcastInterceptorManager.getInstance()
                    .shouldIntercept(context, type, intent);

            // An intercepted broadcast returns before dispatch and before the startup report.
            if (interceptResult.isIntercepted()) {
                LogUtil2.logWarn("FindPhoneCommonReceiver",
                        "onReceive: intercepted - type: " + type + ", reason: " + interceptResult
                                .getReason() + ", logId: " + interceptResult.getLogId());
                return;
            }
        }

        if ("oppo.intent.action.usercenter.ACCOUNT_LOGIN".equals(action)) {
            EventDispatchRouter.dispatch(context,
                    new KeyedValue<>(AccountEvents.accountLogin, null), null);
        } else if ("oplus.find.intent.action.POWER_OFF_TO_FIND_PHONE".equals(action)) {
            EventDispatchRouter.dispatch(context,
                    new KeyedValue<>(DeviceEvents.powerOff, null), null);
        } else if ("power.intent.action.BATTERY_LOW_TO_FIND_PHONE".equals(action)) {
            EventDispatchRouter.dispatch(context,
                    new KeyedValue<>(DeviceEvents.batteryLow, null), null);
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // A missing EXTRA_STATE is read as 0 and passed on unchanged as the event value.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            EventDispatchRouter.dispatch(context,
                    new KeyedValue<>(BleEvents.bleStateChanged, state), null);
        }
        LogUtil2.logWarn("FindPhoneCommonReceiver",
                "onReceive action:" + action + " type: " + null);
        StartupTraceHelper.getInstance().reportStartup(action, action, null);
    }
}
