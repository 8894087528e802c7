/*
 * Drives turning the find-phone switch on or off from a screen, and publishes a two-value loading
 * status to registered listeners on the main thread. The open path checks sign-in, prompting
 * sign-in when a network is available, and rejects sell-mode builds. It then queries the password
 * state on a background thread and either verifies the account, shows a set-password dialog or
 * opens directly. The close path always verifies the account before it builds a close request.
 * Failed checks and the switch helper's result callback post STATUS_IDLE, and the lifecycle's
 * ON_DESTROY releases the dialog, the activity reference and the listeners.
 */
package com.oplus.findphone.client.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.coloros.findmyphone.api.interfaces.IAccountProvider;
import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.galvetro.findswitch.api.entity.SwitchCloseEntity;
import com.coloros.galvetro.findswitch.api.entity.SwitchOpenEntity;
import com.coloros.galvetro.findswitch.api.entity.UserDeviceClose;
import com.coloros.findmyphone.net.oldbean.Result;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.oplus.galvetro.model.bean.UserBaseInfoBean;

import find.log.LogUtil2;

import java.util.ArrayList;
import java.util.List;

import tracking.TrackIds;

import trace.report.TraceReporter;

import app.galvetro.request.ResultCallback;
import app.galvetro.request.PasswordStateRequest;

import find.helper.FindSwitchOperateHelper;
import find.helper.CommonUtils;

import app.util2.ToastUtil;
import app.util2.NetworkUtil;

import app.result.Result2;
import app.thread.Scheduler2;
import find.provider.FindProviders;

public class FindPhoneSwitchController {
    static final String TAG = "FindPhoneSwitchController";

    /**
     * These are the only two status values posted. Listeners receive them as (old, new) pairs.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;

    /**
     * This is the application context, so it outlives the activity. Toasts, the account provider
     * and the switch helper all use it.
     */
    public final Context context;
    /**
     * This is set to null by releaseResources, and showSetPasswordDialog checks it before building
     * a dialog.
     */
    public Activity activity;

    /**
     * This is read once at construction. When it is true, openFindPhone refuses to open and
     * reports the sell-mode error.
     */
    public final boolean sellMode;

    /**
     * Only updateLoadingStatus writes this, and it always runs through postStatus on the main
     * thread.
     */
    public int status = STATUS_IDLE;
    public final List<StatusListener> listeners = new ArrayList<>();
    /**
     * Holds the last set-password dialog. Its dismiss listener is detached before a programmatic
     * dismiss so that the dismissal does not post STATUS_IDLE.
     */
    public AlertDialog dialog;

    /**
     * Registers an observer on the owner's lifecycle, so ON_DESTROY releases this controller
     * without the caller having to do it. The observer is not removed here.
     */
    public FindPhoneSwitchController(@NonNull Activity activity, @NonNull LifecycleOwner lifecycleOwner) {
        context = activity.getApplicationContext();
        this.activity = activity;
        sellMode = CommonUtils.isSellModeVersion(context);
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (Lifecycle.Event.ON_DESTROY == event) {
                    dispatchDestroy(FindPhoneSwitchController.this);
                }
            }
        });
    }

    /**
     * A duplicate registration is ignored. A new listener is immediately told (STATUS_IDLE,
     * current status): registering while loading reports 0 to 1, and registering while idle
     * reports 0 to 0.
     */
    public void addStatusListener(StatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            listener.onStatusChanged(STATUS_IDLE, status);
        }
    }

    public void removeStatusListener(StatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * The listener is detached before dismiss so the dismissal posts no STATUS_IDLE. Only a
     * showing dialog is dismissed and cleared; a dialog that is not showing keeps its reference.
     */
    public final void releaseResources() {
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
        activity = null;
        listeners.clear();
    }

    /**
     * Moves the account lookup off the calling thread. checkLoginAndExecute either posts the
     * callback to the main thread or hands the callback to requestSignIn.
     */
    public final void checkLoginAsync(boolean callNet, IAccountProvider.SignInResultCallback callback) {
        Scheduler2.postBackground(() -> checkLoginAndExecute(context, callback, callNet));
    }

    /**
     * This runs on the main thread via postStatus. Listeners are called even when the old and new
     * values are equal.
     */
    private void updateLoadingStatus(final int newStatus) {
        final int oldStatus = this.status;
        LogUtil2.logDebug(TAG, "updateCurrentSwitchLoadingStatus, currentStatus:" + oldStatus + ", newStatus:" + newStatus);
        status = newStatus;
        for (StatusListener listener : listeners) {
            listener.onStatusChanged(oldStatus, newStatus);
        }
    }

    /**
     * Every status change goes through here, so listeners are called on the main thread in posting
     * order. A LOADING post followed by an IDLE post reaches them as 0 to 1, then 1 to 0.
     */
    public final void postStatus(final int newStatus) {
        Scheduler2.postMain(() -> updateLoadingStatus(newStatus));
    }

    /**
     * Posts LOADING first, so each early return below must post IDLE. The blocking password query
     * then runs on a background thread with the account token.
     */
    @UiThread
    public void openFindPhone(final SignInAccount reqResult, final String trackId, final String scene, final String fromPackage) {
        postStatus(STATUS_LOADING);
        if (reqResult.userInfo == null) {
            LogUtil2.logWarn(TAG, "openFindPhone, userInfo == null,  return!! reqResult = " + reqResult);
            // The account's result message is toasted only when it is non-empty; IDLE is posted
            // either way.
            if (!TextUtils.isEmpty(reqResult.resultMsg)) {
                ToastUtil.showLongToast(context, reqResult.resultMsg);
            }
            postStatus(STATUS_IDLE);
            return;
        }

        LogUtil2.logDebug(TAG, "status: " + reqResult.userInfo.status);
        if (sellMode) {
            LogUtil2.logWarn(TAG, "mFindPhonePreference onPreferenceChange,current is sell mode ,return it.");
            ToastUtil.showShortToastResId(context, R.string.find_sale_model_tip);
            FindResult result = FindResult.ERROR_PARAM_SELL_MODE;
            // The sell-mode error's code, converted to a string, is reported as the error value.
            TraceReporter.reportDetailedResult(result.getErrCode() + "", result, context, "", scene, trackId);
            postStatus(STATUS_IDLE);
            return;
        }

        final String token = reqResult.token;
        Scheduler2.postBackground(new Runnable() {
            @Override
            public void run() {
                runCheckPasswordAndOpen(FindPhoneSwitchController.this, token, trackId, scene, fromPackage);
            }
        });
    }

    /**
     * Passes callNet as true, so a signed-out user with a usable network is asked to sign in. On a
     * signed-in result, openFindPhone posts LOADING again, and listeners see 1 to 1.
     */
    public void openFindPhoneWithLogin(final String trackId, final String fromPackage, final String scene) {
        postStatus(STATUS_LOADING);
        checkLoginAsync(true, new IAccountProvider.SignInResultCallback() {

            @Override
            public void onSignInResult(SignInAccount reqResult) {
                // A null account or a signed-out result ends the attempt with IDLE and the offline
                // toast.
                if (reqResult != null && reqResult.isLogin) {
                    openFindPhone(reqResult, trackId, scene, fromPackage);
                } else {
                    setStatus(FindPhoneSwitchController.this, STATUS_IDLE);
                    ToastUtil.showShortToastResId(getContext(FindPhoneSwitchController.this), R.string.find_is_net_offline);
                }
            }

        });
    }

    /**
     * Must run off the main thread because checkPasswordState returns its value synchronously; the
     * callback only logs. An empty state leads to account verification, "FREE_PWD" leads to the
     * set-password dialog on the main thread, and any other value opens directly. Each branch
     * reports its own status-click trace code.
     */
    @WorkerThread
    public final void checkPasswordStateAndOpen(final String userToken, final String trackId, final String scene, final String fromPackage) {

        String passwordState = PasswordStateRequest.checkPasswordState(context, true, userToken,
                new ResultCallback<UserBaseInfoBean>() {
                    @Override
                    public void onResult(@NonNull Result<UserBaseInfoBean> result) {
                        if (result != null) {
                            LogUtil2.logWarn(TAG, "openFindPhone checkPasswordState onResult code = " + result.getCode() + ",msg = " + result.getCodeMsg());
                        }
                    }
                });

        if (TextUtils.isEmpty(passwordState)) {
            TraceReporter.reportTrace(TrackIds.buildOpenPasswordStatusClick("2"));
            postVerifyAndRelOperate(trackId, scene, fromPackage, true);
        } else if (TextUtils.equals("FREE_PWD", passwordState)) {
            TraceReporter.reportTrace(TrackIds.buildOpenPasswordStatusClick("3"));
            Scheduler2.postMain(() -> showSetPasswordDialogAsync(fromPackage));
        } else {
            LogUtil2.logDebug(TAG, "openFindPhone, isLogin = relOpenFindPhone");
            TraceReporter.reportTrace(TrackIds.buildOpenPasswordStatusClick("1"));
            relOpenFindPhone(trackId, scene, fromPackage);
        }
    }

    /**
     * These static forwarders let callbacks and other classes reach the instance methods through a
     * controller reference.
     */
    public static void setStatus(FindPhoneSwitchController controller, int status) {
        controller.postStatus(status);
    }

    public static void dispatchDestroy(FindPhoneSwitchController controller) {
        controller.releaseResources();
    }

    private void showSetPasswordDialogAsync(String trackId) {
        showSetPasswordDialog(trackId);
    }

    /**
     * Moves verification to the main thread, because checkPasswordStateAndOpen calls this from a
     * background thread.
     */
    @SuppressLint("HandlerLeak")
    public final void postVerifyAndRelOperate(String trackId, String scene, String fromPackage, boolean isOpen) {
        Scheduler2.postMain(() -> verifyAndRelOperate(trackId, scene, fromPackage, isOpen));
    }

    /**
     * The callback forwards a successful verification to relOperateFindPhone with the given
     * direction. On failure or cancel it reports and posts IDLE.
     */
    private void verifyAndRelOperate(String trackId, String scene, String fromPackage,
                                     boolean isOpen) {
        FindProviders.getAccountProvider(context).bindAccount(context, true, false, "5200",
                new VerifyResultCallback(this, trackId, scene, fromPackage, isOpen));
    }

    public static void runCheckPasswordAndOpen(FindPhoneSwitchController controller, String token,
                                               String trackId, String scene,
                                               String fromPackage) {
        controller.checkPasswordStateAndOpen(token, trackId, scene, fromPackage);
    }

    public static void runRelOperateFindPhone(FindPhoneSwitchController controller, String trackId, String scene, String fromPackage,
                                              boolean isOpen, String no) {
        controller.relOperateFindPhone(trackId, scene, fromPackage, isOpen, no);
    }

    public final void relOpenFindPhone(String trackId, String scene, String fromPackage) {
        relOperateFindPhone(trackId, scene, fromPackage, true, "");
    }

    public static void reportResult(String trackId, FindResult result, boolean isOpen,
                                    Context context, String scene, String srcPackage) {
        reportFindResult(trackId, result, isOpen, context, scene, srcPackage);
    }

    /**
     * Does nothing, not even a status change, when verifyIdentity is false. Otherwise it posts
     * LOADING and binds the account with the given direction and account check. The verification's
     * no is then passed to the close request.
     */
    @UiThread
    public void verifyAndCloseFindPhone(boolean checkAccount, boolean verifyIdentity, String trackId,
                                        String scene, String fromPackage, boolean isOpen) {

        if (!verifyIdentity) {
            return;
        }

        postStatus(STATUS_LOADING);

        final Context ctx = context;
        FindProviders.getAccountProvider(ctx).bindAccount(ctx, isOpen, checkAccount, "5200", new IAccountProvider.VerifyCallback() {
            @Override
            public void onVerifySuccess(final String no) {
                runRelOperateFindPhone(FindPhoneSwitchController.this, trackId, scene, fromPackage, isOpen, no);
            }

            @Override
            public void onVerifyFailure(final String code, final String errorMsg) {
                String msg = "verify fail, code = " + code + ", errorMsg  = " + errorMsg;
                LogUtil2.logDebug(TAG, msg);
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.showLongToast(ctx, errorMsg);
                }
                // The sub-message holding the code and error text is set on the object that copy()
                // returns.
                FindResult result = FindResult.ERROR_ACCOUNT_VERIFY_FAIL.copy();
                result.setSubErrMsg(msg);

                // reportFindResult picks the report kind from isOpen. For closeFindPhone, isOpen
                // is false, so this becomes a command-result report.
                reportResult(code, result, isOpen, ctx, scene, trackId);

                setStatus(FindPhoneSwitchController.this, STATUS_IDLE);
            }

            @Override
            public void onVerifyCancel() {
                LogUtil2.logDebug(TAG, "verify cancel!");
                FindResult result = FindResult.ERROR_ACCOUNT_VERIFY_CANCEL;
                reportResult(result.getErrCode() + "", result, isOpen, ctx, scene, trackId);
                setStatus(FindPhoneSwitchController.this, STATUS_IDLE);
            }
        });
    }

    /**
     * Closing always requires both the account check and identity verification, with isOpen set to
     * false.
     */
    public void closeFindPhone(String trackId, String fromPackage, String scene) {
        LogUtil2.logDebug(TAG, "closeFindPhone trackId:" + trackId + ", scene:" + scene);
        verifyAndCloseFindPhone(true, true, trackId, scene, fromPackage, false);
    }

    /**
     * Builds an open or a close entity and hands it to the switch helper. Both directions finish
     * through onSwitchOperateResult, which posts IDLE.
     */
    public final void relOperateFindPhone(final String trackId, final String scene, String fromPackage,
                                          final boolean isOpen, final String no) {
        LogUtil2.logDebug(TAG,
                "relOperateFindPhone trackId:" + trackId + ", scene:" + scene + ", fromPackage:" + fromPackage);

        FindSwitchOperateHelper.ResultCallback callback =
                (result, operateType) -> onSwitchOperateResult(result, operateType);

        if (isOpen) {
            // An empty source package defaults to "com.android.settings" for open, and to this
            // app's own package name for close.
            if (TextUtils.isEmpty(fromPackage)) {
                fromPackage = "com.android.settings";
            }
            SwitchOpenEntity entity = new SwitchOpenEntity();
            entity.setTraceId(trackId);
            entity.setFromPackage(fromPackage);
            entity.setScene(scene);
            FindSwitchOperateHelper.handleOpenFindSwitch(context, entity, callback);
        } else {
            if (TextUtils.isEmpty(fromPackage)) {
                fromPackage = context.getPackageName();
            }
            Result2<UserDeviceClose>
                    userDeviceCloseResult = UserDeviceClose.createByDefault(context, fromPackage, no, true);
            // When the close record cannot be built, its code and message go straight to the
            // result callback with operateType 0. Status still returns to IDLE, and the helper is
            // never called.
            if (Result2.isFailure(userDeviceCloseResult)) {
                callback.onResult(new FindResult(userDeviceCloseResult.getCode(), userDeviceCloseResult.getMessage()), 0);
                return;
            }
            SwitchCloseEntity entity = new SwitchCloseEntity();
            entity.setTraceId(trackId);
            entity.setFromPackage(fromPackage);
            entity.setScene(scene);
            entity.setUserDeviceClose(userDeviceCloseResult.getData());
            FindSwitchOperateHelper.handleCloseFindSwitch(context, entity, callback);
        }
    }

    /**
     * Runs on a background thread via checkLoginAsync. A null account gives the callback null on
     * the main thread. A signed-out account with callNet set and either transport check true goes
     * to requestSignIn, which receives the same callback. Every other case, for example signed out
     * with callNet false, posts the current account to the main thread.
     */
    public static void checkLoginAndExecute(Context context, IAccountProvider.SignInResultCallback callback, boolean callNet) {
        SignInAccount result = FindProviders.getAccountProvider(context).getSignInAccount(context);
        LogUtil2.logDebug(TAG, "checkLoginAndExecute reqResult = " + result);
        if (result == null) {
            LogUtil2.logDebug(TAG, "checkLoginAndExecute reqResult is NULL");
            Scheduler2.postMain(() -> notifyAccountNull(callback));
            return;
        }
        if (!result.isLogin && callNet) {
            boolean validConnected = NetworkUtil.hasCapabilityForTransport(context, 2);
            boolean validDataConnected = NetworkUtil.hasCapabilityForTransport(context, 1);
            LogUtil2.logWarn(TAG, "checkLoginAndExecute validConnected = " + validConnected + ",validDataConnected = " + validDataConnected);
            if (validConnected || validDataConnected) {
                FindProviders.getAccountProvider(context).requestSignIn(context, callback);
                return;
            }
        }
        Scheduler2.postMain(() -> notifyAccount(callback, result));
    }

    /**
     * These run on the main thread through Scheduler2.postMain.
     */
    public static void notifyAccountNull(IAccountProvider.SignInResultCallback callback) {
        callback.onSignInResult(null);
    }

    public static void notifyAccount(IAccountProvider.SignInResultCallback callback, SignInAccount result) {
        callback.onSignInResult(result);
    }

    public static Context getContext(FindPhoneSwitchController controller) {
        return controller.context;
    }

    public static void runRelOpenFindPhone(FindPhoneSwitchController controller, String traceKey, String mainClick, String trackId) {
        controller.relOpenFindPhone(traceKey, mainClick, trackId);
    }

    /**
     * Detaches the stored dialog's dismiss listener before dismissing, so status stays LOADING
     * until the verification callback or the open result posts IDLE. A fresh key from
     * switchTraceId is passed on as the open request's trackId.
     */
    private void confirmSetPassword(String trackId, DialogInterface dialog, int which) {
        if (this.dialog != null) {
            this.dialog.setOnDismissListener(null);
        }
        dialog.dismiss();
        final Context ctx = context;
        final String traceKey = TraceReporter.switchTraceId();
        TraceReporter.reportTrace(
                TrackIds.buildTurnOnClick(
                        "1",
                        "main_click",
                        traceKey,
                        ""
                )
        );
        TraceReporter.reportTrace(TrackIds.buildOpenPasswordStatusClick("5"));
        FindProviders.getAccountProvider(ctx).bindAccount(ctx, true, false, "5200",
                new VerifyCancelCallback(this, traceKey, trackId, ctx));
    }

    /**
     * Dismissing here fires the dialog's dismiss listener, which posts IDLE.
     */
    public static void onSetPasswordCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        TraceReporter.reportTrace(TrackIds.buildOpenPasswordStatusClick("4"));
    }

    /**
     * When the activity is null, finishing or destroyed, this returns without showing a dialog and
     * without touching the status.
     */
    @UiThread
    public final void showSetPasswordDialog(String trackId) {
        LogUtil2.logDebug(TAG, "show Set Password Dialog");
        Activity activity = this.activity;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            LogUtil2.logDebug(TAG, "cancel show Set Password Dialog because activity is not running");
            return;
        }
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(activity);
        builder.setTitle(R.string.find_free_password_title);
        builder.setMessage(R.string.set_password_message);
        // Any dismissal that still has this listener attached, such as the cancel button, posts
        // IDLE.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setStatus(FindPhoneSwitchController.this, STATUS_IDLE);
            }
        });
        builder.setNegativeButton(R.string.action_cancel, (dialog, which) -> onSetPasswordCancel(dialog, which));
        builder.setPositiveButton(R.string.action_go_to_set, (dialog, which) -> confirmSetPassword(trackId, dialog, which));
        // The dialog is stored so that releaseResources and confirmSetPassword can detach its
        // listener.
        dialog = builder.show();
    }

    /**
     * The result and operate type are only logged; every outcome resets the status to IDLE.
     */
    private void onSwitchOperateResult(FindResult result, int operateType) {
        LogUtil2.logDebug(TAG, "onSwitchOperateResult operateType:" + operateType + ", findResult:" + result);
        postStatus(STATUS_IDLE);
    }

    /**
     * Listener for changes of the switch loading status.
     */
    public interface StatusListener {
        /**
         * Called when the loading status changes.
         *
         * @param oldStatus oldStatus
         * @param status    status
         */
        void onStatusChanged(int oldStatus, int status);
    }

    /**
     * The open direction sends a detailed result with an empty fourth argument, and the close
     * direction sends a command result. In both cases the first argument is reported as the error
     * value.
     */
    public static void reportFindResult(String error, FindResult result, boolean isOpen, Context context, String scene, String srcPackage) {
        if (isOpen) {
            TraceReporter.reportDetailedResult(error, result, context, "", scene, srcPackage);
        } else {
            TraceReporter.reportCommandResult(error, result, scene, srcPackage);
        }
    }
}
