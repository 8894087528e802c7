/*
 * Reads and writes secure-settings flags for the device-finding switch and the activation-lock
 * page. isGalveTroSwitchOn wraps the switch value and a FindResult into a FindPhoneState instead
 * of throwing. setGalveTroSwitch writes 1 or 0 with up to three attempts. setInActivationLockPage
 * writes 1 or 2 and reports the outcome as a trace event.
 */
package com.oplus.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import app.findphone.FindPhoneState;
import app.tracking2.FindDeviceEvents;

import com.coloros.galvetro.basecommon.error.FindResult;

import find.log.LogUtil2;

import trace.report.TraceReporter;

public final class SettingsUtil {

    /**
     * The switch counts as on only when the stored value equals 1. A null context, a null resolver
     * or any exception, such as the key being absent, leaves it off. In those cases an
     * ERROR_READ_SWITCH_SETTINGS result carries the reason as its sub-message.
     */
    public static FindPhoneState isGalveTroSwitchOn(Context context) {
        boolean isSwitchOpenToSettings = false;
        FindResult findResult;
        final FindPhoneState findPhoneState = new FindPhoneState();
        try {
            if (context != null) {
                ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver != null) {
                    isSwitchOpenToSettings = Settings.Secure.getInt(
                            contentResolver, "galvetro_switch") == 1;
                    findResult = FindResult.SUCCESS;
                } else {
                    findResult = FindResult.ERROR_READ_SWITCH_SETTINGS.copy();
                    String extMsg = "isGalveTroSwitchOpenToSettings contentResolver = null";
                    findResult.setSubErrMsg(extMsg);
                    LogUtil2.logError("SettingsUtil", extMsg);
                }
            } else {
                findResult = FindResult.ERROR_READ_SWITCH_SETTINGS.copy();
                String extMsg = "isGalveTroSwitchOpenToSettings context = null";
                findResult.setSubErrMsg(extMsg);
                LogUtil2.logError("SettingsUtil", extMsg);
            }
        } catch (Exception e) {
            // Unlike the null cases, this path does not log, and the error is carried only in the
            // returned result.
            findResult = FindResult.ERROR_READ_SWITCH_SETTINGS.copy();
            findResult.setSubErrMsg("isGalveTroSwitchOpenToSettings e = " + e);
        }
        findPhoneState.setFound(isSwitchOpenToSettings);
        findPhoneState.setResult(findResult);
        LogUtil2.logDebug("SettingsUtil",
                "isGalveTroSwitchOpenToSettings isSwitchOn = " + isSwitchOpenToSettings);
        return findPhoneState;
    }

    /**
     * 同步开关状态到settings
     * @param context the context
     * @param isOn turn on or not
     */
    public static void setGalveTroSwitch(Context context, boolean isOn) {
        // Without a context or resolver nothing is written, and the caller gets no signal beyond
        // the log.
        if (context == null) {
            LogUtil2.logError("SettingsUtil", "setGalveTroSwitchToSettings context = null");
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            LogUtil2.logError("SettingsUtil", "setGalveTroSwitchToSettings contentResolver = null");
            return;
        }
        boolean result = Settings.Secure.putInt(
                contentResolver, "galvetro_switch", isOn ? 1 : 0);
        LogUtil2.logDebug("SettingsUtil",
                "setGalveTroSwitchToSettings put phone switch result = " + result + ",isSwitchOn = " + isOn);
        // A false putInt is retried twice more. The third attempt's return value is not looked at,
        // and the method ends there.
        if (!result) {
            LogUtil2.logDebug("SettingsUtil",
                    "setGalveTroSwitchToSettings put phone switch fail try second!!!");
            result = Settings.Secure.putInt(
                    contentResolver, "galvetro_switch", isOn ? 1 : 0);
            if (!result) {
                LogUtil2.logDebug("SettingsUtil",
                        "setGalveTroSwitchToSettings put phone switch fail try third!!!");
                Settings.Secure.putInt(
                        contentResolver, "galvetro_switch", isOn ? 1 : 0);
            }
        }
    }

    /**
     * 记录是否处于激活锁页面
     * @param inActivationLockPage 是否处于激活锁页面
     */
    public static boolean setInActivationLockPage(Context context, boolean inActivationLockPage) {
        // Page state is encoded as 1 inside the lock page and 2 outside. The same value is used
        // for the stored integer and for the string status sent with the trace.
        String status = inActivationLockPage ? "1" : "2";
        boolean result = false;
        String reason;
        try {
            // A null context throws here and is caught, so the result stays false and the reason
            // becomes fail: followed by the exception message.
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                reason = "fail:contentResolver == null";
            } else {
                result = android.provider.Settings.Secure.putInt(contentResolver,
                        "in_activation_lock_page", inActivationLockPage ? 1 : 2);
                reason = result ? "success" : "fail";
            }
        } catch (Exception e) {
            LogUtil2.logError("SettingsUtil",
                    "setInActivationLockPage e:" + e.getMessage());
            reason = "fail:" + e.getMessage();
        }
        LogUtil2.logInfo("SettingsUtil",
                "setInActivationLockPage result:" + reason + ",inActivationLockPage:" + inActivationLockPage);
        // The trace is sent on every path, success or failure, with the same reason that is
        // logged.
        TraceReporter.reportTrace(FindDeviceEvents.trackActivationLockPage(reason, status));
        return result;
    }
}
