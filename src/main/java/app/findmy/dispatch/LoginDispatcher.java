/*
 * Handles an account login: notifies the account provider, reports a login trace when terms are
 * pending and the previous login was over 1000 ms earlier, then cancels find switch work for the
 * current trace id.
 */
package app.findmy.dispatch;

import android.content.Context;

import com.coloros.galvetro.trace.FindTraceManager;

import app.tracking2.FindDeviceEvents;
import find.provider.FindProviders;
import find.helper.CommonUtils;
import findswitch.api.FindSwitchApi;
import find.log.LogUtil2;
import trace.report.TraceReporter;

public class LoginDispatcher {

    /**
     * Starting at 0 makes the first interval the whole current epoch time, so the first login
     * always passes the 1000 ms check.
     */
    public static long lastLoginTime = 0;

    public static void onLogin(Context context) {
        handleLogin(context);
    }

    public static void handleLogin(Context context) {
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastLoginTime;
        FindProviders.getAccountProvider(context).onAccountLogin();
        LogUtil2.logDebug("AccountLoginDispatcher", "broadcast login interval time " + interval);
        // Updated before the check, so each login restarts the window. With logins at t, t+800 and
        // t+1600 ms, only the first can report, because the later two each see 800 ms.
        lastLoginTime = currentTime;
        // 登录广播间隔超过1秒才上报
        if (interval > 1000L && CommonUtils.isTermsPending()) {
            TraceReporter.reportTrace(FindDeviceEvents.trackAccountLogin(""));
        }
        FindSwitchApi.cancel(context, FindTraceManager.Companion.getInstance().switchTraceId());

    }
}
