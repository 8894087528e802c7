/*
 * Connects the phone to the paired watch and runs the flow that switches the watch feature on or
 * off. The current watch node address and its MD5 form, deviceId, come from a background query at
 * start-up and from channel messages. A switch request goes through account sign-in and then
 * either identity verification, a login dialog or a direct command. Open and close commands are
 * sent as JSON messages through MessageTransceiver, and receipts or errors are handled on the main
 * thread, where the result reaches every StateListener and stateMap. When the owning lifecycle
 * reaches ON_DESTROY, dialogs, listeners and the package receiver are released.
 */
package app.watch;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.channel.MessageCallback;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.api.interfaces.IAccountProvider;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.oplus.common.utils.ClientIdUtils;
import com.oplus.find.instruct.common.UserDeviceStatus;
import com.oplus.findphone.client.device.DeviceInfoNew;

import app.findchannel.FindChannelApi;
import app.galvetro.request.PasswordStateRequest;

import find.helper.ErrorMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import find.log.LogUtil2;

import message.MessageFactory;
import message.MessageIdGenerator;
import message.MessageInfo;
import message.MessageProcessorFactory;
import message.MessageTransceiver;
import message.UpdateStateProcessor;

import org.json.JSONException;
import org.json.JSONObject;

import find.provider.FindProviders;

import app.push.FindPushManager;

import trace.report.TraceReporter;

import app.thread.Scheduler2;

import tracking.TrackIds;

import message.base.MessageData;
import message.base.SendCallback;

import app.util2.Md5Util;
import app.util2.ToastUtil;

/**
 * 手表管理类，用于和手表交互
 */
public final class WatchManager implements UpdateStateProcessor.ResponseCallback, MessageCallback {

    /**
     * Created and registered by registerPackageReceiver from the constructor, then unregistered
     * and set to null in release.
     */
    public PackageRemovedReceiver packageReceiver;
    /**
     * Used to build dialogs, start activities and register the receiver. release sets it to null,
     * so that work has to happen before release.
     */
    public Context hostContext;
    public final Context appContext;
    /**
     * Written on a background thread by loadCurrentNode and by the channel callback onMessage, and
     * read on other threads, so it is volatile. Both writers replace a null or empty id with "",
     * which means no watch is connected.
     */
    public volatile String nodeAddress = "";//节点地址
    /**
     * Always rewritten together with nodeAddress. It is the key used for stateMap, for listener
     * callbacks and for isCurrentDevice.
     */
    public volatile String deviceId = "";//节点地址的MD5，作为设备唯一标识
    /**
     * Saved in onSignInResult before any command is sent, because sendOpenCloseCommand puts it in
     * the message data.
     */
    public String token = "";

    /**
     * Iterated on the main thread by the notify methods. addStateListener stops the same listener
     * from being added twice.
     */
    public final List<StateListener> stateListeners = new ArrayList<>();
    /**
     * Maps a hashed device id to the last busy flag given to updateNodeState. getOpenState turns
     * that flag into an open or close code.
     */
    public final Map<String, Boolean> stateMap = new HashMap<>();
    //各类弹窗
    public AlertDialog marketDialog, upgradeDialog, healthAppDialog, loginDialog, openFailDialog;
    /**
     * May be null after release, and getDeviceName then returns "".
     */
    public DeviceNameProvider deviceNameProvider;

    /**
     * The lifecycle observer is added first so that ON_DESTROY always reaches release. initWearBiz
     * starts the transceiver and schedules the node lookup. The receiver is registered while
     * hostContext is still set.
     */
    public WatchManager(Context context, LifecycleOwner lifecycleOwner, DeviceNameProvider deviceNameProvider) {
        hostContext = context;
        appContext = context.getApplicationContext();
        this.deviceNameProvider = deviceNameProvider;
        lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver)
                (source, event) -> onLifecycleEvent(source, event));
        initWearBiz();
        registerPackageReceiver();
    }

    /**
     * Does nothing without a node. Otherwise it asks the watch for a snapshot, tagged with the
     * push register id, and passes the receipt's data.spState to notifyBusyState. A reply that is
     * not JSON is only logged.
     */
    public final void updateCurrent() {
        if (!TextUtils.isEmpty(nodeAddress)) {
            MessageTransceiver.getInstance().sendMessage2(MessageFactory.createSnapshotMessage(nodeAddress,
                    FindPushManager.getInstance().fetchRegisterId()), new SendCallback() {
                @Override
                public void onReceipt(MessageData messageData) {
                    String message = messageData.getMessage();
                    LogUtil2.logDebug("WatchManager",
                            "onReceipt envelope : " + messageData.getEnvelope() + " ,Message =  " + message);
                    try {
                        JSONObject messageJson = new JSONObject(message);
                        JSONObject data = messageJson.optJSONObject("data");
                        boolean state = data.optBoolean("spState");
                        notifyBusyState(state);
                    } catch (JSONException e) {
                        LogUtil2.logDebug("WatchManager", "updateCurrent JSONException" + e);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    LogUtil2.logDebug("WatchManager", "onError code: " + errorCode);
                }
            });
        }
    }


    /**
     * Uses the contains check so that one listener never gets each notification twice.
     */
    public void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * Compares against the MD5 form, so callers must pass the hashed address, as held in
     * DeviceInfoNew.deviceAddress. TextUtils.equals also treats two nulls as equal.
     */
    public boolean isCurrentDevice(String deviceAddress) {
        return TextUtils.equals(deviceAddress, deviceId);
    }

    /**
     * 手表切换交互
     *
     * @param deviceInfo
     * @param enable
     */
    @UiThread
    public void switchDeviceStatus(DeviceInfoNew deviceInfo, boolean enable) {
        // For the current watch, enabling first posts state 1 to listeners and then starts
        // sign-in. For any other watch, no command is sent; a dialog points the user to the health
        // app, or to the app store when that app lacks the service.
        LogUtil2.logDebug("WatchManager", "switchDeviceStatus, deviceInfo:" + deviceInfo + ", isOpen:" + enable);
        boolean isCurrentDevice = isCurrentDevice(deviceInfo.deviceAddress);
        if (isCurrentDevice) {
            if (enable) {
                postStateChange(this.deviceId, 1);
            }
            requestSignInState(enable);
        } else {
            if (isHealthAppSupported(appContext)) {
                showHealthAppDialog(deviceInfo.deviceName);
            } else {
                showMarketDialog(deviceInfo.deviceName);
            }
        }
    }

    /**
     * 查看登陆状态
     *
     * @param open true 打开 false 关闭
     */
    public final void requestSignInState(boolean open) {
        // The signIn result is passed on to onSignInResult together with the requested direction.
        FindProviders.getAccountProvider(appContext).signIn(appContext, openAccount -> onSignInResult(open, openAccount));
    }


    /**
     * When no listener is registered, nothing is posted and stateMap is left unchanged. Otherwise
     * the update runs on the main thread, where the listeners are iterated.
     */
    public final void notifyBusyState(boolean busy) {
        if (stateListeners.size() > 0) {
            Scheduler2.postMain(() -> notifyBusyStateAsync(busy));
        }
    }

    /**
     * 检查登录状态
     */
    public final void checkLoginState() {
        // The result only goes to onLoginResult, which logs it or shows a toast. It does not
        // restart the open or close request.
        FindProviders.getAccountProvider(appContext).requestSignIn(appContext,
                signInAccount -> onLoginResult(signInAccount));
    }

    /**
     * 发送open命令
     *
     * @param context
     */
    private void sendOpenCommand(Context context) {
        // Message type 1 makes sendOpenCloseCommand route the receipt to handleOpenResult.
        sendOpenCloseCommand(context, "AAAABBBBCCCC", 1);
    }

    /**
     * Returns true only when the package is installed, has meta-data, and the integer
     * SUPPORT_SERVICE entry equals 1. A missing entry reads as -1, and a missing package is
     * caught, so both give false.
     */
    public final boolean isHealthAppSupported(Context context) {
        if (context == null) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo("com.heytap.health",
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                return false;
            }
            int result = appInfo.metaData.getInt("com.heytap.health.watch.thirdparty.SUPPORT_SERVICE", -1);
            LogUtil2.logDebug("WatchManager", "checkApplication value = " + result);
            return result == 1;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil2.logDebug("WatchManager", "health package not exist");
            return false;
        }
    }

    /**
     * 关闭设备前完成身份认证
     */
    @UiThread
    public final void closeDevice() {
        LogUtil2.logDebug("WatchManager", "closeDevice");
        // Asks the account provider to verify the user before closing. Failure shows the
        // provider's message, and cancel is only logged. Success passes the returned value to
        // postCloseCommand.
        FindProviders.getAccountProvider(appContext).bindAccount(appContext, false,
                false, "5200", new IAccountProvider.VerifyCallback() {
                    @Override
                    public void onVerifyFailure(String code, String msg) {
                        LogUtil2.logDebug("WatchManager", "verify fail, code = " + code + ", errorMsg = " + msg);
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.showShortToast(appContext, msg);
                        }
                    }

                    @Override
                    public void onVerifyCancel() {
                        LogUtil2.logDebug("WatchManager", "verify cancel!");
                    }

                    @Override
                    public void onVerifySuccess(String no) {
                        LogUtil2.logDebug("WatchManager", "verify success, no = " + no);
                        postCloseCommand(no);
                    }
                });
    }

    /**
     * 发送关闭命令
     */
    private void sendValidateTicket(String no) {
        // For example, a verification value of abc becomes the ticket
        // 【accountValidateVersion=1】abc. It is sent as message type 2, so the receipt goes to
        // handleCloseResult.
        String ticket = "【accountValidateVersion=1】" + no;
        sendOpenCloseCommand(appContext, ticket, 2);
    }

    public final void postCloseCommand(String no) {
        // sendOpenCloseCommand is a worker-thread method, so both post methods hand it to the
        // background scheduler.
        Scheduler2.postBackground(() -> sendValidateTicket(no));
    }

    public final void postOpenCommand(Context context) {
        Scheduler2.postBackground(() -> sendOpenCommand(context));
    }

    @UiThread
    public final void notifyStatusChanged(String deviceId, boolean isEnabel, boolean isOpen) {
        for (StateListener stateListener : stateListeners) {
            stateListener.onStatusChanged(deviceId, isEnabel, isOpen);
        }
    }

    /**
     * uithread
     *
     * @param deviceId
     */
    @UiThread
    public final void notifyDeviceSelected(String deviceId) {
        for (StateListener stateListener : stateListeners) {
            stateListener.onDeviceSelected(deviceId);
        }
    }


    @UiThread
    public final void updateNodeState(String nodeKey, boolean isLowPower) {
        // The map is written before listeners are called, so a listener that calls getOpenState
        // already sees the new value.
        stateMap.put(nodeKey, isLowPower);
        for (StateListener stateListener : stateListeners) {
            stateListener.onNodeStateChanged(nodeKey, isLowPower);
        }
    }

    private void openDeviceForAccount(SignInAccount signInAccount) {
        // Runs on a background thread through postOpenDeviceForAccount and uses the status string
        // returned by checkPasswordState. The callback object only logs.
        String status = PasswordStateRequest.checkPasswordState(appContext, true, signInAccount.token,
                new OpenDeviceCallback(WatchManager.this));
        LogUtil2.logDebug("WatchManager", "openDevice status = " + status);
        // An empty status leads to identity verification, FREE_PWD leads to the login dialog, and
        // any other value sends the open command straight away. The UI paths are posted to the
        // main thread because those methods are UI-thread methods.
        if (TextUtils.isEmpty(status)) {
            Scheduler2.postMain(() -> launchVerifyForOpen());
            return;
        }
        if (TextUtils.equals("FREE_PWD", status)) {
            Scheduler2.postMain(() -> showLoginDialog());
        } else {
            postOpenCommand(appContext);
        }
    }

    private void onSignInResult(boolean open, SignInAccount openAccount) {
        // The token is stored before either path starts, because every later command reads it.
        // When the user is not logged in, only a sign-in request is made.
        if (openAccount.isLogin) {
            token = openAccount.token;
            if (open) {
                postOpenDeviceForAccount(openAccount);
            } else {
                closeDevice();
            }
        } else {
            checkLoginState();
        }
    }

    public final void postOpenDeviceForAccount(SignInAccount signInAccount) {
        Scheduler2.postBackground(() -> openDeviceForAccount(signInAccount));
    }

    private void launchVerifyForOpen() {
        // Uses the application context because it is run from a posted task, not from a UI
        // element.
        verifyAndOpenDevice(appContext);
    }

    /**
     * 开启设备前完成身份认证
     */
    @SuppressLint("HandlerLeak")
    @UiThread
    public final void verifyAndOpenDevice(final Context context) {
        // The first boolean is true here and false in closeDevice and verifyAndOpenFromDialog.
        // Failure and cancel clear the busy flag through notifyBusyState(false). Success posts the
        // open command with the application context.
        FindProviders.getAccountProvider(context).bindAccount(context.getApplicationContext(), true,
                false, "5200", new IAccountProvider.VerifyCallback() {
                    @Override
                    public void onVerifyFailure(String code, String msg) {
                        LogUtil2.logDebug("WatchManager", "verify fail, code = " + code + ", errorMsg = " + msg);
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.showShortToast(context.getApplicationContext(), msg);
                        }
                        notifyBusyState(false);
                    }

                    @Override
                    public void onVerifyCancel() {
                        LogUtil2.logDebug("WatchManager", "verify cancel!");
                        notifyBusyState(false);
                    }

                    @Override
                    public void onVerifySuccess(String no) {
                        LogUtil2.logDebug("WatchManager", "verify success, no = " + no);
                        postOpenCommand(context.getApplicationContext());
                    }
                });
    }

    public final String getDeviceName() {
        // Returns "" after release. Otherwise the provider resolves the name from the hashed
        // deviceId.
        if (deviceNameProvider == null) {
            return "";
        }
        return deviceNameProvider.resolveDeviceName(deviceId);
    }

    @UiThread
    public final void showLoginDialog() {
        // Cancel, the negative button and back-cancel all clear the busy flag. The positive button
        // dismisses the dialog and starts verifyAndOpenFromDialog.
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(hostContext);
        builder.setMessage(R.string.alert_dialog_macc_verify_messages);
        builder.setTitle(R.string.alert_dialog_login);
        builder.setNegativeButton(R.string.dialog_cancel, (dialog, which) -> onLoginDialogNegative(dialog, which));
        builder.setPositiveButton(R.string.login, (dialog, which) -> onLoginDialogPositive(dialog, which));
        builder.setOnCancelListener(dialog -> onLoginDialogCancel(dialog));
        loginDialog = builder.show();
        //加锁屏密码icon
        TextView textView = loginDialog.findViewById(android.R.id.message);
        // When the message view or the icon cannot be found, the dialog keeps its plain message.
        if (textView == null) {
            return;
        }
        String secondText = appContext.getString(R.string.dialog_passcode_content);
        // The "\n\r" pair separates the two texts. For example, message "A" and second text "B"
        // give "A\n\rB", where indexNum is 1.
        String lastText = textView.getText() + "\n\r" + secondText;
        SpannableString spannableString = new SpannableString(lastText);
        Drawable drawable = ContextCompat.getDrawable(appContext, R.drawable.ic_passcode);
        if (drawable == null) {
            return;
        }
        // The icon is 80 pixels high and keeps its aspect ratio. For example, an intrinsic size of
        // 48 by 64 gives a width of 48*80/64 = 60.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 80 / drawable.getIntrinsicHeight(), 80);
        int indexNum = lastText.indexOf("\n\r");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#8C000000"));
        // Colours everything after the separator, which is the second text. For "A\n\rB" the span
        // runs from 3 to 4, over "B".
        spannableString.setSpan(colorSpan, indexNum + 2, lastText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ImageSpan imageSpan = new ImageSpan(drawable);
        // The image replaces the single '\r' character, which is index 2 in "A\n\rB". So the icon
        // starts the second line, and the colour span does not cover it.
        spannableString.setSpan(imageSpan, indexNum + 1, indexNum + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setGravity(Gravity.CENTER);
    }

    @UiThread
    public final void showUpgradeDialog() {
        // No dialog appears when no name can be resolved, for example after release or when the
        // provider returns an empty string.
        String deviceName = getDeviceName();
        if (TextUtils.isEmpty(deviceName)) {
            return;
        }
        DialogInterface.OnClickListener upgradeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is already dismissed above. Only the positive button does more: it
                // opens the health app through its deep link.
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        openUri("healthap://app/path=100?extra_launch_type=7&tab=0&source_app=com.coloros.findmyphone");
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                    default:
                        break;
                }
            }
        };
        // Kept in a field so that release can dismiss it if it is still showing.
        upgradeDialog = new COUIAlertDialogBuilder(hostContext).setTitle(R.string.watch_upgrade_title)
                .setMessage(String.format(appContext.getString(R.string.dialog_upgrade_findphone_watch), deviceName))
                .setPositiveButton(R.string.dialog_upgrade_now, upgradeClickListener)
                .setNegativeButton(R.string.dialog_cancel, upgradeClickListener).show();
    }

    //登录dialog跳转
    private void onLoginDialogPositive(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The dialog is closed before verification starts, so the verification screen is not
        // placed under it.
        verifyAndOpenFromDialog();
    }

    private void onLoginDialogCancel(DialogInterface dialog) {
        dialog.dismiss();
        notifyBusyState(false);

    }

    private void onLoginDialogNegative(DialogInterface dialog, int which) {
        dialog.dismiss();
        notifyBusyState(false);

    }

    private void onLoginResult(SignInAccount signInAccount) {
        // Shows a toast only when the user is still not logged in and the provider gave a
        // non-empty message. A null result is only logged.
        if (signInAccount == null) {
            LogUtil2.logDebug("WatchManager", "reqLogin result is NULL");

        } else {
            LogUtil2.logDebug("WatchManager", "reqLogin isLogin:" + signInAccount.isLogin
                    + ",resultCode:" + signInAccount.resultCode + ",resultMsg:" + signInAccount.resultMsg);
            if (!(signInAccount.isLogin || TextUtils.isEmpty(signInAccount.resultMsg))) {
                ToastUtil.showShortToast(appContext, signInAccount.resultMsg);
            }
        }
    }

    /**
     * 认证操作
     */
    @UiThread
    public final void verifyAndOpenFromDialog() {
        //认证页面入口
        TraceReporter.reportTrace(TrackIds.buildWatchSettingPopupPage("view", "empty",
                "", getDeviceName(), ""));
        // Each outcome clears the busy flag or sends the open command, and each is traced with a
        // result of 0 or 1 and a button value. Cancel uses 1, while failure and success use 2.
        FindProviders.getAccountProvider(appContext).bindAccount(appContext, false,
                false, "5200", new IAccountProvider.VerifyCallback() {
                    @Override
                    public void onVerifyFailure(String code, String msg) {
                        notifyBusyState(false);
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.showShortToast(appContext, msg);
                        }
                        //认证弹窗点击失败上报
                        TraceReporter.reportTrace(TrackIds.buildWatchSettingPopupPage("click", "page",
                                "0", getDeviceName(), "2"));
                    }

                    @Override
                    public void onVerifyCancel() {
                        notifyBusyState(false);
                        LogUtil2.logDebug("WatchManager", "verify cancel!");
                        TraceReporter.reportTrace(TrackIds.buildWatchSettingPopupPage("click", "page",
                                "0", getDeviceName(), "1"));

                    }

                    @Override
                    public void onVerifySuccess(String no) {
                        LogUtil2.logDebug("WatchManager", "verify success, no = " + no);
                        postOpenCommand(appContext);
                        //认证弹窗点击成功上报
                        TraceReporter.reportTrace(TrackIds.buildWatchSettingPopupPage("click", "page",
                                "1", getDeviceName(), "2"));
                    }
                });

    }


    @UiThread
    public final void showHealthAppDialog(String deviceName) {
        //拨号页面上报
        TraceReporter.reportTrace(TrackIds.buildWatchConnectPopupPage("view", "empty",
                "0", getDeviceName(), ""));
        DialogInterface.OnClickListener marketClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        // Trace reports run on the background scheduler, so the click handler on
                        // the UI thread only dismisses the dialog and opens the link.
                        Scheduler2.postBackground(() -> {
                            //取消页面
                            TraceReporter.reportTrace(TrackIds.buildWatchConnectPopupPage("click", "page",
                                    "0", getDeviceName(), "1"));
                        });
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        Scheduler2.postBackground(() -> {
                            //去拨号上报
                            TraceReporter.reportTrace(TrackIds.buildWatchConnectPopupPage("click", "page",
                                    "0", getDeviceName(), "2"));
                        });
                        openUri("healthap://app/path=100?extra_launch_type=7&tab=3");
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                    default:
                        break;
                }
            }
        };
        healthAppDialog = new COUIAlertDialogBuilder(hostContext).setTitle(R.string.hint_prompt)
                .setMessage(String.format(appContext.getString(R.string.dialog_dial_findmyphonewatch), deviceName))
                .setPositiveButton(R.string.dialog_dial_go, marketClickListener)
                .setNegativeButton(R.string.cancel, marketClickListener).show();
    }


    /**
     * 弹出安装经理跳转弹窗
     *
     * @param deviceName
     */
    @UiThread
    public final void showMarketDialog(String deviceName) {

        // The positive button opens the health app's store details page, and only the negative
        // button is traced.
        DialogInterface.OnClickListener marketClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        Scheduler2.postBackground(()->{
                            //取消上报
                            TraceReporter.reportTrace(TrackIds.buildWatchConnectPopupPage("click", "page",
                                    "0", getDeviceName(), "1"));
                        });
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        openUri("market://details?id=com.heytap.health");
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                    default:
                        break;
                }
            }
        };
        marketDialog = new COUIAlertDialogBuilder(hostContext).setTitle(R.string.hint_prompt)
                .setMessage(String.format(appContext.getString(R.string.tip_search_findmywatch), deviceName))
                .setPositiveButton(R.string.get_it_now, marketClickListener)
                .setNegativeButton(R.string.cancel, marketClickListener).show();
    }

    public final void openUri(String market) {
        // The intent carries only data, so the system picks the target from the URI. Any failure,
        // such as no app handling the scheme, is logged instead of thrown.
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(market));
            hostContext.startActivity(intent);
        } catch (Exception e) {
            LogUtil2.logDebug("WatchManager", "skip to app error " + e);
        }

    }

    /**
     * 关闭错误信息
     *
     * @param close
     */
    @UiThread
    public final void handleCloseResult(int close) {
        // Codes at or below -1000 show a toast built from the error text and the "off" word, and
        // -1002 also offers an upgrade. The listeners then always hear the result. For example,
        // -1002 gives enable false and busy true, and 0 gives enable true and busy false.
        if (close <= -1000) {
            if (close == -1002) {
                showUpgradeDialog();
            }
            String error = ErrorMessages.getErrorMessage(appContext, close);
            ToastUtil.showShortToast(appContext, String.format(error, appContext.getString(R.string.off_str)));
            TraceReporter.reportTrace(TrackIds.buildMatchDeviceSwitchView("0",
                    getDeviceName(), "close fail return code " + close));

        }
        notifyStatusChanged(this.deviceId, close == 0, false);
        notifyBusyState(!(close == 0));
        TraceReporter.reportTrace(TrackIds.buildMatchDeviceSwitchView("0", getDeviceName(), "success"));
    }

    /**
     * 打开错误信息
     *
     * @param open 结果码，0 表示成功
     */
    @UiThread
    public final void handleOpenResult(int open) {
        // -999 shows its own information dialog. Codes at or below -1000 show a toast with the
        // "open" word, and -1002 or -1004 also show the upgrade dialog.
        if (open == -999) {
            openFailDialog = new COUIAlertDialogBuilder(hostContext)
                    .setTitle(R.string.facp_tip_size_limit)
                    .setMessage(R.string.generate_ticket_avoid_fool_tips)
                    .setPositiveButton(R.string.btn_ok, null)
                    .show();
        }
        if (open <= -1000) {
            if (open == -1002 || open == -1004) {
                showUpgradeDialog();
            }
            String error = ErrorMessages.getErrorMessage(appContext, open);
            ToastUtil.showShortToast(appContext, String.format(error, appContext.getString(R.string.open_str)));
            //拨号失败结果上报
            TraceReporter.reportTrace(TrackIds.buildMatchDeviceSwitchView("1",
                    getDeviceName(), "open fail return code " + open));

        }
        TraceReporter.reportTrace(TrackIds.buildMatchDeviceSwitchView("1", getDeviceName(), "success"));
        // The open flag is true here. State 0 ends the pending state posted by switchDeviceStatus,
        // and busy is set only when the code is 0.
        notifyStatusChanged(this.deviceId, open == 0, true);
        postStateChange(this.deviceId, 0);
        //当打开操作成功后，同步状态信息刷新UI
        notifyBusyState(open == 0);
    }

    /**
     * 获取打开离开状态，用于loading展示
     *
     * @param addr
     */
    public int getOpenState(String addr) {
        // A stored true maps to the OPEN code and a stored false to the CLOSE code. An address
        // never stored gives -1.
        if (stateMap.containsKey(addr)) {
            Boolean aBoolean = stateMap.get(addr);
            if (Boolean.TRUE.equals(aBoolean)) {
                return UserDeviceStatus.OPEN.getCode();
            } else if (Boolean.FALSE.equals(aBoolean)) {
                return UserDeviceStatus.CLOSE.getCode();
            }
        }
        return -1;
    }

    public final void registerPackageReceiver() {
        // Both install and removal broadcasts arrive, but the receiver acts only on removal.
        packageReceiver = new PackageRemovedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        //应用包广播需要指定 package scheme
        filter.addDataScheme("package");
        hostContext.registerReceiver(packageReceiver, filter, Context.RECEIVER_EXPORTED);
    }


    /**
     * 初始化手表功能
     */
    @WorkerThread
    public final void initWearBiz() {
        // This object becomes both the channel-state listener and the update-state listener. The
        // node lookup is posted to the background scheduler, so the constructor does not wait for
        // the transceiver query.
        LogUtil2.logDebug("WatchManager", "initWearBiz");
        MessageTransceiver.getInstance().init(appContext, new MessageProcessorFactory());
        FindChannelApi.registerChannelStateListener(appContext, this);
        UpdateStateProcessor.getInstance().setListener(this);
        Scheduler2.postBackground(() -> loadCurrentNode());
    }

    private void loadCurrentNode() {
        //首次启动主动请求一次
        if (TextUtils.isEmpty(nodeAddress)) {
            // Runs only when no node is known yet, so an address already set by onMessage is not
            // overwritten. Listeners hear the chosen device on the main thread, and updateCurrent
            // then fetches its state.
            nodeAddress = MessageTransceiver.getInstance().getWatchNodeId();
            if (TextUtils.isEmpty(nodeAddress)) {
                nodeAddress = "";
                deviceId = "";
            } else {
                deviceId = Md5Util.md5(nodeAddress);
            }
            if (stateListeners.size() > 0) {
                Scheduler2.postMain(() -> notifyDeviceChanged());
            }
            updateCurrent();
        }

    }

    private void notifyDeviceChanged() {
        notifyDeviceSelected(deviceId);
    }

    public final void postStateChange(String deviceId, int open) {
        // Always posted to the main thread, because this method is also called from background
        // receipt callbacks.
        Scheduler2.postMain(() -> notifyStateChanged(deviceId, open));
    }

    private void notifyStateChanged(String deviceId, int open) {
        for (StateListener stateListener : stateListeners) {
            stateListener.onStateChanged(deviceId, open);
        }
    }

    @WorkerThread
    public final void sendOpenCloseCommand(final Context context, final String ticket, final int type) {
        // Addressed to the current node. The data carries the account token, ticket, phone id,
        // push id, the node and the user id. The envelope holds a new message id, the type (1
        // opens and 2 closes) and a life of 2. A JSONException is only logged, and sending still
        // goes ahead.
        MessageInfo info = new MessageInfo();

        info.setDeviceId(nodeAddress);
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("token", token);
            dataJson.put("ticket", ticket);
            dataJson.put("relateDeviceId", ClientIdUtils.getDeviceId2(context));
            dataJson.put("mobileRegId", FindPushManager.getInstance().fetchRegisterId());
            dataJson.put("appPackage", "com.coloros.findmyphone");
            dataJson.put("relateBluetoothId", nodeAddress);
            IAccountProvider accountProvider = FindProviders.getAccountProvider(context);
            dataJson.put("userId", accountProvider.getAccountId(appContext));
            JSONObject rootJson = new JSONObject();
            rootJson.put("data", dataJson);
            info.setMessage(rootJson.toString());
            JSONObject envelopeJson = new JSONObject();
            String id = MessageIdGenerator.generateId();
            envelopeJson.put("messageId", id);
            envelopeJson.put("messageType", type);
            envelopeJson.put("life", 2);
            info.setEnvelope(envelopeJson.toString());
        } catch (JSONException e) {
            LogUtil2.logDebug("WatchManager", " openOrCloseFindWatchOnPhone JSONException" + e);
        }
        LogUtil2.logInfo("WatchManager", "openOrCloseFindWatchOnPhone() " + Thread.currentThread());
        MessageTransceiver.getInstance().sendMessage2(info, new SendCallback() {
            @Override
            public void onReceipt(MessageData messageData) {
                String data = messageData.getMessage();
                LogUtil2.logDebug("WatchManager", "openOrCloseFindWatchOnPhone onReceipt() " + data);
                try {
                    JSONObject json = new JSONObject(data);
                    // The receipt's data field holds the result code as a string, for example "0",
                    // which is parsed and handled on the main thread. A type other than 1 or 2 is
                    // ignored.
                    String stateStr = json.optString("data");
                    int resultState = Integer.parseInt(stateStr);
                    if (type == 1) {
                        Scheduler2.postMain(() -> handleOpenResultCode(resultState));
                    } else if (type == 2) {
                        Scheduler2.postMain(() -> handleCloseResultCode(resultState));
                    }
                } catch (JSONException e) {
                    // A receipt that is not JSON resets the listener state to 0, so the UI leaves
                    // the pending state.
                    postStateChange(deviceId, 0);
                    LogUtil2.logDebug("WatchManager", "openOrCloseFindWatchOnPhone JSONException " + e);
                }
            }

            private void handleCloseResultCode(int resultState) {
                handleCloseResult(resultState);
            }

            private void handleOpenResultCode(int resultState) {
                handleOpenResult(resultState);
            }

            @Override
            public void onError(int errorCode) {
                // Errors are passed to the main thread because the handler shows a toast and
                // notifies listeners.
                Scheduler2.postMain(() -> handleSendError(errorCode, type));
            }

            private void handleSendError(int errorCode, int type) {
                // The toast uses the "open" or "off" word to match the type. A close failure
                // leaves busy true and an open failure sets it false. Only an open failure also
                // resets the listener state to 0.
                String error = ErrorMessages.getErrorMessage(appContext, errorCode);

                String tip = String.format(error, appContext.getString(type == 1 ? R.string.open_str : R.string.off_str));
                ToastUtil.showShortToast(appContext, tip);
                notifyBusyState(type == 2);
                if (type == 1) {
                    //开关失败上报
                    TraceReporter.reportTrace(TrackIds.buildMatchDeviceSwitchView("1",
                            getDeviceName(), "open fail wear sdk return code " + errorCode));

                    postStateChange(deviceId, 0);
                } else {

                    TraceReporter.reportTrace(TrackIds.buildMatchDeviceSwitchView("0",
                            getDeviceName(), "close fail wear sdk return code " + errorCode));
                }
            }
        });

    }

    private void notifyNodeChanged() {
        notifyDeviceSelected(deviceId);
    }

    private void notifyBusyStateAsync(boolean state) {
        // Records the flag under the current hashed deviceId, so listeners and getOpenState see it
        // for the connected watch.
        updateNodeState(deviceId, state);
    }

    /**
     * 监听生命周期
     *
     * @param source
     * @param event
     */
    private void onLifecycleEvent(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_DESTROY matters, and it triggers release.
        if (Lifecycle.Event.ON_DESTROY.equals(event)) {
            release();
        }
    }

    /**
     * Dialogs are dismissed while hostContext still exists, and the channel listener is removed on
     * the background scheduler. After the receiver is unregistered, the context, name provider and
     * listeners are dropped.
     */
    public final void release() {
        dismissDialog(marketDialog);
        dismissDialog(upgradeDialog);
        dismissDialog(healthAppDialog);
        dismissDialog(loginDialog);
        dismissDialog(openFailDialog);
        Scheduler2.postBackground(() -> unregisterWearCallbacks());
        UpdateStateProcessor.getInstance().clearListener();
        hostContext.unregisterReceiver(packageReceiver);
        packageReceiver = null;
        hostContext = null;
        deviceNameProvider = null;
        stateListeners.clear();
    }

    public final void dismissDialog(AlertDialog dialog) {
        // Skips a dialog that was never created or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void unregisterWearCallbacks() {
        FindChannelApi.unregisterChannelStateListener(appContext, this);
    }

    /**
     * 手表状态变化监听
     */
    public interface StateListener {

        /**
         * Called with the result of an open or close command: enable is true when the code was 0,
         * and op is true for open.
         */
        void onStatusChanged(String deviceId, boolean enable, boolean op);

        void onDeviceSelected(String deviceId);

        /**
         * Gets the busy flag stored in stateMap under the given hashed id.
         */
        void onNodeStateChanged(String deviceId, boolean low);

        /**
         * Gets state 1 when enabling starts, and 0 after an open result or an open failure.
         */
        void onStateChanged(String deviceId, int state);

    }

    public interface DeviceNameProvider {

        /**
         * Given the hashed deviceId, not the raw node address.
         */
        String resolveDeviceName(String deviceId);

    }

    /**
     * 监听应用程序安装与卸载
     */
    public class PackageRemovedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The package name is the scheme-specific part of the package: data URI. The process
            // is killed only when the health app is removed while a watch node is known.
            String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
                    && !TextUtils.isEmpty(nodeAddress) && "com.heytap.health".equals(packageName)) {
                LogUtil2.logDebug("WatchManager", "uninstall :" + packageName);
                Process.killProcess(Process.myPid());//健康应用卸载时结束当前进程
            }
        }
    }

    @Override
    public void onMessage(String type, boolean enabled, Map<String, Object> map) {
        // Takes the node id from the map's NodeId entry. When disabled, or when the id is missing
        // or empty, both fields become "". Otherwise deviceId is the MD5 of the address. Listeners
        // are then told on the main thread.
        String addr = (String) map.get("NodeId");
        LogUtil2.logDebug("WatchManager", "addr : " + addr + " , enable : " + enabled);
        if (!enabled) {
            nodeAddress = "";
            deviceId = "";
        } else {
            nodeAddress = addr;
            if (TextUtils.isEmpty(nodeAddress)) {
                nodeAddress = "";
                deviceId = "";
            } else {
                deviceId = Md5Util.md5(nodeAddress);
            }
        }
        if (stateListeners.size() > 0) {
            Scheduler2.postMain(() -> notifyNodeChanged());
        }
        LogUtil2.logDebug("WatchManager", "updatePreferenceSummary " +
                "mCurNodeAddr : " + (nodeAddress == null ? "null" : nodeAddress));
    }

    @Override
    public void onResponse(String addr) {
        // The raw address is hashed to match deviceId. An empty address is logged and dropped.
        // Otherwise that node is marked not busy on the main thread, but only when listeners
        // exist.
        String addrMd5 = TextUtils.isEmpty(addr) ? "" : Md5Util.md5(addr);
        if (TextUtils.isEmpty(addrMd5)) {
            LogUtil2.logWarn("WatchManager", "onUpdate " + "node:" + addr + " nodeMd5:" + addrMd5);
            return;
        }
        if (stateListeners.size() > 0) {
            Scheduler2.postMain(() -> markNodeDisabled(addrMd5));
        }
    }

    private void markNodeDisabled(String addrMd5) {
        updateNodeState(addrMd5, false);
    }

}
