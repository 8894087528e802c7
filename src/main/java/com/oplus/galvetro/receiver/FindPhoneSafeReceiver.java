/*
 * Handles account logout and open-find-phone broadcasts. Logout clears the watch list cache,
 * refreshes account state, disables AppConfig and refreshes the thing list. Opening runs on a
 * background thread. If the switch is off and the device is not in sell mode, it records consent,
 * initializes the main process, allows network use and starts sign-in. AccountLoginCallback and
 * OpenFindPhoneTask then bring control back to openFindPhone, which either posts a set-password
 * notification or opens the switch through FindSwitchOperateHelper.
 */
package com.oplus.galvetro.receiver;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.crash.AppConfig;
import app.galvetro.AgreeUserNetCache;
import app.galvetro.request.PasswordStateRequest;
import app.galvetro.request.ResultCallback;
import app.galvetro2.MainProcessInitializer;
import app.prefs.KvUtil;
import app.result.Result2;
import app.startup.StartupTraceHelper;
import com.coloros.findmyphone.R;
import tracking.TrackIds;
import app.util2.BuildVersionUtils;
import app.util2.ToastUtil;
import app.thread.Scheduler2;

import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.coloros.galvetro.findswitch.api.entity.SwitchOpenEntity;
import com.coloros.findmyphone.net.oldbean.Result;
import com.oplus.FindMyPhoneApplication;
import com.oplus.galvetro.model.bean.UserBaseInfoBean;
import com.oplus.findphone.client.map.FindMainActivity;

import find.helper.CommonUtils;
import find.helper.FindSwitchOperateHelper;
import find.log.LogUtil2;
import find.provider.FindProviders;
import findswitch.api.FindSwitchApi;
import syberix.SybeRixManager;
import trace.report.TraceReporter;

public final class FindPhoneSafeReceiver extends BaseBroadcastReceiver {
    /**
     * Time of the previous logout broadcast in milliseconds, shared by all instances because it is
     * static. It is only used to log the interval and starts at 0, so the first logged interval
     * equals the current time.
     */
    public static long lastLogoutTime;

    /**
     * Runs on a Scheduler2 background thread. The statement acceptance, main-process init and
     * network consent all happen before signIn is started.
     */
    private void processOpenFindAction(Context context, Intent intent) {
        Result2<SwitchState> switchState = FindSwitchApi.queryState(context);
        if (FindSwitchApi.isOn(switchState)) {
            LogUtil2.logWarn("FindPhoneSafeReceiver", "processOpenFindAction switch on");
            return;
        }
        // Sell mode shows a toast and returns before any consent is recorded.
        if (CommonUtils.isSellModeVersion(context)) {
            LogUtil2.logWarn("FindPhoneSafeReceiver",
                    "onReceive,is sell mode,open findphone is not allowed");
            ToastUtil.showShortToastResId(context, R.string.sell_mode_tip);
            return;
        }
        CommonUtils.setStatementAccepted(true, 2);
        MainProcessInitializer.initAfterAgreeCta(context.getApplicationContext());
        AgreeUserNetCache.INSTANCE.setAgreeUseNetWork(FindMyPhoneApplication.getAppContext(), true);

        FindProviders.getAccountProvider(context)
                .signIn(context, new AccountLoginCallback(this, context, intent));

    }

    /**
     * Acts on the status string that checkPasswordState returns; the callback only logs. FREE_PWD
     * posts a notification with openFlag 10 instead of opening the switch. Any other status, null
     * included, opens the switch with scene boot_guide, the broadcast's from_package, and one
     * fresh trace key shared by the click trace and the open request.
     */
    @WorkerThread
    public final void openFindPhone(Context context, Intent intent, String token) {
        String status = PasswordStateRequest.checkPasswordState(context, true, token,
                new ResultCallback<UserBaseInfoBean>() {
                    @Override
                    public void onResult(@NonNull Result<UserBaseInfoBean> result) {
                        LogUtil2.logWarn("FindPhoneSafeReceiver",
                                "onReqFinish checkPasswordState onResult code = " + result.getCode()
                                        + ",msg =" + result.getCodeMsg());
                    }
                });
        LogUtil2.logDebug("FindPhoneSafeReceiver", "result onReqFinish status = " + status);
        if (TextUtils.equals("FREE_PWD", status)) {
            showFindPhoneNotification(context, 10);
        } else {
            LogUtil2.logDebug("FindPhoneSafeReceiver", "openFindPhone, isLogin = relOpenFindPhone");
            String traceId = TraceReporter.getTraceKey();
            TraceReporter.reportTrace(
                    TrackIds.buildTurnOnClick("1", "boot_guide", traceId, ""));
            String fromPackage = intent.getStringExtra("from_package");
            SwitchOpenEntity openEntity = new SwitchOpenEntity();
            openEntity.setTraceId(traceId);
            openEntity.setFromPackage(fromPackage);
            openEntity.setScene("boot_guide");
            FindSwitchOperateHelper.handleOpenFindSwitch(context, openEntity, null);
        }
    }

    public final void handleLogout(Context context) {
        long time = System.currentTimeMillis();
        LogUtil2.logDebug("FindPhoneSafeReceiver",
                "broadcast logout interval time " + (time - lastLogoutTime));
        lastLogoutTime = time;
        // Both branches only log, so the cleanup below is the same on every version.
        if (BuildVersionUtils.isAtLeastQ()) {
            LogUtil2.logDebug("FindPhoneSafeReceiver", "onReceive at least Q do nothing");
        } else {
            LogUtil2.logDebug("FindPhoneSafeReceiver", "onReceive isP do updateAccountMsgBoxInfo");
        }
        // The watch list cache is overwritten with an empty string rather than removed.
        KvUtil.putString("", "watch_list_cache", "", true);

        FindProviders.getAccountProvider(context).refreshAccountState();
        AppConfig.getInstance().setEnabled(false);
        SybeRixManager.getInstance().refreshFindMyThingList(null);
    }

    /**
     * Moves the open flow off the broadcast thread; onReceive returns before processOpenFindAction
     * runs.
     */
    public final void handleOpenFindPhoneAction(Context context, Intent intent) {
        LogUtil2.logDebug("FindPhoneSafeReceiver", "onReceive ACTION_OPEN_FIND_PHONE ");
        Scheduler2.postBackground(() -> processOpenFindAction(context, intent));
    }

    /**
     * openFlag picks the body text and the trace: 10 gives the first text and the set-password
     * lead trace, and any other value gives the second text and the check-password notice trace.
     * The flag also reaches FindMainActivity as open_type.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public final void showFindPhoneNotification(Context context, int openFlag) {
        LogUtil2.logDebug("FindPhoneSafeReceiver", "showFindPhoneNotification ");
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling and then notifying with the same id 1 keeps at most one such notification on
        // screen.
        notificationManager.cancel(1);

        Intent intent = new Intent(context, FindMainActivity.class);
        intent.putExtra("from_notification", true);
        intent.putExtra("open_type", openFlag);

        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with request code
        // 0, so a later call's open_type replaces an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String appName = context.getString(2131952624);

        Notification.Builder builder = new Notification.Builder(context, "galvetro_id").setContentTitle(appName)
                .setContentText(context.getString(openFlag == 10 ? 2131952452 : 2131952453)).setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent).setAutoCancel(true).setSmallIcon(2131231829);

        // Runs on every call; creating a channel whose id already exists does not add a second
        // channel.
        NotificationChannel channel = new NotificationChannel("galvetro_id", appName, NotificationManager.IMPORTANCE_HIGH);

        notificationManager.createNotificationChannel(channel);

        notificationManager.notify(1, builder.build());

        if (openFlag == 10) {
            TraceReporter.reportTrace(TrackIds.buildLeadSetPasswordView("1"));
        } else {
            TraceReporter.reportTrace(TrackIds.buildCheckPasswordNoticeView("1"));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        LogUtil2.logWarn("FindPhoneSafeReceiver", "onReceive action: " + action);
        StartupTraceHelper.getInstance().reportStartup(action, action, "");
        // Two logout actions share one handler; any other action is only logged and reported.
        if ("com.heytap.usercenter.account_logout".equals(action)
                || "oppo.intent.action.usercenter.ACCOUNT_LOGOUT".equals(action)) {
            handleLogout(context);
        } else if ("oppo.intent.action.OPEN_FINDPHONE".equals(action)) {
            handleOpenFindPhoneAction(context, intent);
        }
    }
}
