/*
 * Shows a panel that asks the user to turn on phone finding, with a confirm button and a skip
 * button. Confirm first checks the network. It then signs the user in through the account provider
 * and asks GuideOpenViewModel for the account's open state. From there it opens the switch
 * directly, shows a set-password dialog, or runs account verification through VerifyRunnable and
 * OpenVerifyCallback. Results come back as messages to FragmentHandler: an open callback closes
 * the parent bottom sheet, and the ten-second timeout shows a toast and closes it. The
 * mIsOpenFinding flag, also cleared by OpenVerifyCallback, blocks a second confirm while a request
 * is running.
 */
package com.oplus.findphone.client.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.coloros.findmyphone.api.interfaces.IAccountProvider;
import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.galvetro.findswitch.api.entity.SwitchOpenEntity;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.scrollview.COUINestedScrollView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.oplus.FindMyPhoneApplication;
import com.oplus.findphone.client.ViewModel.GuideOpenViewModel;
import com.oplus.findphone.client.view.BaseCOUIPanelFragment;

import find.log.LogUtil2;

import tracking.TrackIds;
import app.tracking2.GuideFindPageLogs;

import widget.EraseButtonWrapper;

import trace.report.TraceReporter;

import find.helper.CommonUtils;
import find.helper.FindSwitchOperateHelper;

import app.prefs.KvUtil;
import app.reserve.LostIntentActions;
import app.util2.NetworkUtil;
import app.util2.ToastUtil;
import app.util2.WeakHandler2;

import find.provider.FindProviders;

/**
 * Views, the handler and the app context are only set in initView(View), so every other method
 * assumes that setup has already run.
 */
public class GuideOpenPanelFragment extends BaseCOUIPanelFragment implements View.OnClickListener {

    /**
     * OpenVerifyCallback logs under the same literal tag, so both classes show up together in the
     * log.
     */
    private static final String TAG = "BootOpeningPanelFragment";

    /**
     * Posted by the open-switch callback with the result in obj.
     */
    private static final int MSG_OPEN_FIND_PHONE = 1000;

    /**
     * Sent delayed before each open call and removed when the callback arrives, so it only fires
     * if no answer comes within OPEN_OR_CLOSE_TIMEOUT.
     */
    private static final int MSG_OPEN_FIND_PHONE_TIMEOUT = 1001;
    private static final int MSG_SHOW_SET_PASSWORD_DIALOG = 1010;
    private static final int GRADIENT_THRESHOLD = 80;
    /**
     * In milliseconds: 10 * 1000 = 10000, ten seconds.
     */
    private static final int OPEN_OR_CLOSE_TIMEOUT = 10 * 1000;
    private ConstraintLayout mCl_boot_opening_bottom;
    private View mRootView;
    private EraseButtonWrapper mConfirmButtonWrap;
    private EraseButtonWrapper mCancelButtonWrap;
    private COUIButton mNbt_boot_opening_cancel;
    private COUIButton mNbt_boot_opening_confirm;
    /**
     * Read from the "eventTag" argument and passed to each page-button click trace.
     */
    private String mEvent_Tag;
    private ViewStub mVs_security_chip;
    /**
     * Kept so onDestroyView can dismiss a dialog that is still showing.
     */
    private AlertDialog mSetPasswordDialog;


    /**
     * Package-private so OpenVerifyCallback can clear it; true from a confirm click until a
     * result, a failure path or any handler message resets it.
     */
    boolean mIsOpenFinding;
    /**
     * The application instance, used instead of the activity for network checks, toasts and
     * account calls.
     */
    Context mAppContext;
    /**
     * Null until initView(View) runs; every post and send in this class depends on it.
     */
    private FragmentHandler mMainHandler = null;
    private GuideOpenViewModel mGuideOpenViewModel;

    /**
     * Forwards each message to the fragment's handleMessage through WeakHandler2's
     * handleReferentMessage.
     */
    public static class FragmentHandler extends WeakHandler2<GuideOpenPanelFragment> {

        public FragmentHandler(GuideOpenPanelFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleReferentMessage(Message msg, GuideOpenPanelFragment fragment) {
            fragment.handleMessage(msg);
        }

    }

    /**
     * Observes the view model's open state for the token, bound to the view lifecycle. Three
     * outcomes follow. An empty or null state falls back to account verification, a state equal to
     * "FREE_PWD" asks for the set-password dialog, and any other value opens the switch at once.
     * Trace codes "2", "3" and "1" record which branch ran.
     */
    private void checkEmptyPasswordAccount(Context context, String token, String scene, String traceId) {
        mGuideOpenViewModel.getOpenFindPhoneState(context, token).observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String state) {
                if(TextUtils.isEmpty(state)) {
                    TraceReporter.reportTrace(TrackIds.buildOpenPasswordStatusClick("2"));
                    startVerify(context, token, scene, traceId);
                } else {
                    if (TextUtils.equals("FREE_PWD", state)) { //设备未设置开机密码
                        TraceReporter.reportTrace(TrackIds.buildOpenPasswordStatusClick("3"));
                        // Goes through the handler, so handleMessage clears mIsOpenFinding before
                        // showSetPasswordDialog runs.
                        mMainHandler.sendEmptyMessage(MSG_SHOW_SET_PASSWORD_DIALOG);
                    } else { //设备已设置开机密码
                        LogUtil2.logDebug(TAG, "openFindPhone, isLogin = relOpenFindPhone");
                        TraceReporter.reportTrace(TrackIds.buildOpenPasswordStatusClick("1"));
                        relOpenFindPhone(context, scene, traceId);
                    }
                }

            }
        });
    }

    /**
     * mIsOpenFinding is cleared for every message before dispatch. arg1 is read as closeResult,
     * but only the timeout branch passes it on.
     */
    private void handleMessage(Message msg) {
        int what = msg.what;
        LogUtil2.logInfo(TAG, "handleMessage, what = " + what);
        int closeResult = msg.arg1;
        mIsOpenFinding = false;
        switch (what) {
            case MSG_OPEN_FIND_PHONE:
                // Closes the panel only when the parent is a BottomSheetDialogFragment, and stores
                // pref_boot_open as false only in that case.
                if (getParentFragment() instanceof BottomSheetDialogFragment) {
                    ((BottomSheetDialogFragment) getParentFragment()).dismiss();
                    KvUtil.putBoolean("", "pref_boot_open", false, true);

                }
                break;
            // The timeout message is built with obtainMessage(what) alone, so its arg1 is 0 here.
            case MSG_OPEN_FIND_PHONE_TIMEOUT:
                updateOpenFindUI(true, closeResult);
                break;
            case MSG_SHOW_SET_PASSWORD_DIALOG:
                showSetPasswordDialog();
                break;
            default:
                break;

        }
    }

    private void initListener() {
        mNbt_boot_opening_confirm.setOnClickListener(this);
        mNbt_boot_opening_cancel.setOnClickListener(this);
    }

    /**
     * initView(View) reads these arguments without a null check, so the fragment has to be created
     * here and not with the bare constructor.
     */
    public static GuideOpenPanelFragment newInstance(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("eventTag", tag);
        GuideOpenPanelFragment fragment = new GuideOpenPanelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Arms a fresh timeout and builds the open request from the trace id, a fixed source package
     * and the scene. It then passes the request to FindSwitchOperateHelper. The callback cancels
     * the timeout and posts MSG_OPEN_FIND_PHONE. If the timeout fires first, a later callback
     * still posts that message and closes the panel again.
     */
    final void relOpenFindPhone(Context context, String scene, String traceId) {
        LogUtil2.logDebug(TAG, "relOpenFindPhone");
        // Drops any earlier pending timeout so at most one is ever queued, and a stale one cannot
        // cut a new request short.
        if (mMainHandler.hasMessages(MSG_OPEN_FIND_PHONE_TIMEOUT)) {
            mMainHandler.removeMessages(MSG_OPEN_FIND_PHONE_TIMEOUT);
        }
        mMainHandler.sendMessageDelayed(mMainHandler.obtainMessage(MSG_OPEN_FIND_PHONE_TIMEOUT), OPEN_OR_CLOSE_TIMEOUT);
        SwitchOpenEntity entity = new SwitchOpenEntity();
        entity.setTraceId(traceId);
        entity.setFromPackage("com.android.guide.open");
        entity.setScene(scene);
        FindSwitchOperateHelper.handleOpenFindSwitch(context, entity, (result, productCode) -> {
            LogUtil2.logDebug(TAG, "onOpenFindPhone findResult=" + result);
            mMainHandler.removeMessages(MSG_OPEN_FIND_PHONE_TIMEOUT);
            Message msg = mMainHandler.obtainMessage(MSG_OPEN_FIND_PHONE);
            msg.obj = result;
            msg.sendToTarget();
        });
    }

    /**
     * Does nothing when the parent is missing or is not a bottom sheet.
     */
    private void setGuideOpenDialogDissmiss() {
        if (getParentFragment() instanceof BottomSheetDialogFragment) {
            ((BottomSheetDialogFragment) getParentFragment()).dismiss();        }
    }

    /**
     * Posts through the handler so it can be called from the sign-in callback. Only the cancel
     * button is toggled; repeat confirms are blocked by mIsOpenFinding instead.
     */
    private void setPanelButtonStatus(boolean isEnable) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Guards against a call made before initView() looked the button up.
                if (mNbt_boot_opening_cancel == null) {
                    LogUtil2.logDebug(TAG, "setPanelButtonStatus mNbt_boot_opening_cancel==null");
                    return;
                }
                mNbt_boot_opening_cancel.setEnabled(isEnable);
            }
        });

    }


    /**
     * Returns early while the fragment is being removed or the activity is gone or finishing,
     * because the dialog needs a live activity. Cancel records trace "4". "Go set" records trace
     * "5" and binds the account through the provider using mAppContext. A successful bind starts a
     * new trace id and opens the switch with scene "free_pwd". Failure only toasts a non-empty
     * message, and cancel only logs. Neither touches mIsOpenFinding, which handleMessage already
     * cleared when this dialog was requested.
     */
    @UiThread
    private void showSetPasswordDialog() {
        LogUtil2.logDebug(TAG, "show Set Password Dialog");
        Activity activity = getActivity();
        if (isRemoving() || activity == null || activity.isFinishing()) {
            LogUtil2.logDebug(TAG, "cancel show Set Password Dialog because activity is not running");
            return;
        }
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(activity);
        builder.setTitle(R.string.set_password_title);
        builder.setMessage(R.string.set_password_message);
        builder.setNegativeButton(R.string.dialog_cancel, (dialog, which) -> {
            dialog.dismiss();
            TraceReporter.reportTrace(TrackIds.buildOpenPasswordStatusClick("4"));
        });
        builder.setPositiveButton(R.string.go_set, (dialog, which) -> {
            dialog.dismiss();
            final Context context = mAppContext;
            TraceReporter.reportTrace(TrackIds.buildOpenPasswordStatusClick("5"));
            IAccountProvider iAccountProvider = FindProviders.getAccountProvider(context);
            iAccountProvider.bindAccount(context, true, false, "5200", new IAccountProvider.VerifyCallback() {
                @Override
                public void onVerifyFailure(String code, String errMsg) {
                    LogUtil2.logDebug(TAG, "verify fail, code = " + code + ", errorMsg = " + errMsg);
                    if(!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showShortToast(context, errMsg);
                    }
                }

                @Override
                public void onVerifyCancel() {
                    LogUtil2.logDebug(TAG, "verify cancel!");
                }

                @Override
                public void onVerifySuccess(String accountNo) {
                    LogUtil2.logDebug(TAG, "verify success, no = " + accountNo);
                    final String traceId = TraceReporter.switchTraceId();
                    TraceReporter.reportTrace(TrackIds.buildTurnOnClick("1", "free_pwd", traceId, ""));

                    relOpenFindPhone(context, "free_pwd", traceId);
                }
            });
        });
        // Held so onDestroyView can close it along with the view.
        mSetPasswordDialog = builder.show();

    }

    /**
     * Logs and returns when detached, since the toast is built on the activity.
     */
    private void showToast(int resId) {
        if (getActivity() == null) {
            LogUtil2.logError(TAG, "showToast getActivity ==null");
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts a VerifyRunnable that binds the account; its OpenVerifyCallback clears mIsOpenFinding
     * and, on success, calls relOpenFindPhone with the same scene and trace id.
     */
    @SuppressLint("HandlerLeak")
    @UiThread
    private void startVerify(Context context, String token, String scene, String traceId) {
        mMainHandler.post(new VerifyRunnable(this, context, scene, traceId));
    }

    /**
     * On timeout it shows a toast and closes the panel. Otherwise it only logs when closeResult
     * equals the ordinal of OPEN_SUCCESS.
     */
    private void updateOpenFindUI(boolean isTimeout, int closeResult) {
        LogUtil2.logInfo(TAG, "updateOpenFindUI, isTimeout=" + isTimeout + " closeResult = " + closeResult);
        if (isTimeout) {
            showToast(R.string.open_timeout);
            setGuideOpenDialogDissmiss();
            return;
        }
        if (closeResult == LostIntentActions.RpmbCode.OPEN_SUCCESS.ordinal()) {
            LogUtil2.logInfo(TAG, "updateOpenFindUI, open success>>> ");
        }
    }


    /**
     * Asks the provider for the current sign-in and reports to cb. A null result gives cb(null). A
     * logged-out account with executeIfLogin true passes cb on to requestSignIn. Every other case
     * hands cb the account as received. For example, a logged-out account with executeIfLogin
     * false reaches cb still logged out.
     */
    public void checkLoginAndExecute(boolean executeIfLogin, IAccountProvider.SignInResultCallback cb) {
        final Context context = mAppContext;
        IAccountProvider iAccountProvider = FindProviders.getAccountProvider(context);
        iAccountProvider.signIn(context, new IAccountProvider.SignInCallback() {
            @Override
            public void onSignInSuccess(SignInAccount reqResult) {
                LogUtil2.logDebug(TAG, "checkLoginAndExecute reqResult = " + reqResult);
                if (reqResult == null) {
                    LogUtil2.logDebug(TAG, "checkLoginAndExecute reqResult is NULL");
                    cb.onSignInResult(null);
                    return;
                }
                if (!reqResult.isLogin && executeIfLogin) {
                    //请求触发登陆框去登陆
                    FindProviders.getAccountProvider(context).requestSignIn(context, cb);
                    return;
                }

                cb.onSignInResult(reqResult);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nbt_boot_opening_confirm:
                TraceReporter.reportTrace(GuideFindPageLogs.buildGuideFindPageBtnClick("0", "开启", mEvent_Tag));

                // Checked before any state changes, so this early return has nothing to undo.
                if (!NetworkUtil.isValidWifiOrMobile(mAppContext)) {
                    LogUtil2.logError(TAG, "network not available");
                    ToastUtil.showShortToastResId(mAppContext, R.string.network_unavailable);
                    return;
                }
                // A second tap while a request is running is ignored.
                if (mIsOpenFinding) {
                    LogUtil2.logDebug(TAG, "onclick  isStartingSearch");
                    return;
                }
                // Saved so the label can be restored if sign-in fails.
                final CharSequence confirmText = mNbt_boot_opening_confirm.getText();
                mNbt_boot_opening_confirm.setText(R.string.opening);
                setPanelButtonStatus(false);
                mIsOpenFinding = true;
                checkLoginAndExecute(true, new IAccountProvider.SignInResultCallback() {
                    @Override
                    public void onSignInResult(SignInAccount account) {
                        String traceId = TraceReporter.switchTraceId();
                        String sceneId = "main_guide";
                        TraceReporter.reportTrace(TrackIds.buildTurnOnClick("1", sceneId, traceId, ""));
                        // A missing or logged-out account ends the attempt. The user gets the
                        // network toast, the flag is reset, and the label and cancel button are
                        // restored.
                        if (account == null || !account.isLogin) {
                            ToastUtil.showShortToastResId(mAppContext, R.string.network_unavailable);
                            mIsOpenFinding = false;
                            // The label change is posted through the handler, like
                            // setPanelButtonStatus.
                            mMainHandler.post(() -> mNbt_boot_opening_confirm.setText(confirmText));
                            setPanelButtonStatus(true);
                            return;
                        }
                        // Continues with openFindPhone using the signed-in account and this
                        // attempt's scene and trace id.
                        openFindPhone(mAppContext, account, sceneId, traceId);
                    }
                });
                break;
            // Skip closes the panel first, then records the click.
            case R.id.nbt_boot_opening_cancel:
                setGuideOpenDialogDissmiss();
                TraceReporter.reportTrace(GuideFindPageLogs.buildGuideFindPageBtnClick("0", "跳过", mEvent_Tag));
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil2.logDebug(TAG, "onConfigurationChanged");
        // The wrappers are null after onDestroyView, so each one is checked.
        if (mConfirmButtonWrap != null) {
            mConfirmButtonWrap.onConfigurationChanged(newConfig);
        }
        if (mCancelButtonWrap != null) {
            mCancelButtonWrap.onConfigurationChanged(newConfig);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Releases the button wrappers and closes an open set-password dialog so neither outlives the
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil2.logDebug(TAG, "onDestroyView");

        if (mConfirmButtonWrap != null) {
            mConfirmButtonWrap.release();
            mConfirmButtonWrap = null;
        }
        if (mCancelButtonWrap != null) {
            mCancelButtonWrap.release();
            mCancelButtonWrap = null;
        }
        if (mSetPasswordDialog != null) {
            mSetPasswordDialog.dismiss();
            mSetPasswordDialog = null;
        }
    }

    /**
     * The checks run in a fixed order. A missing userInfo resets the flag and the cancel button.
     * In sell mode, the UI thread shows a tip, closes the panel, resets the state and reports
     * ERROR_PARAM_SELL_MODE. A null context returns. Otherwise the account token goes to
     * checkEmptyPasswordAccount.
     */
    @SuppressLint("HandlerLeak")
    public void openFindPhone(Context context, SignInAccount account, String scene, String traceId) {
        if (account.userInfo == null) {
            LogUtil2.logWarn(TAG, "openFindPhone, userInfo == null, return!!");
            mIsOpenFinding = false;
            setPanelButtonStatus(true);
            return;
        }
        LogUtil2.logDebug(TAG, "status: " + account.userInfo.status);
        if (CommonUtils.isSellModeVersion(context)) {
            LogUtil2.logWarn(TAG,
                    "mFindPhonePreference onPreferenceChange,current is sell mode ,return it.");
            final Activity activity = getActivity();
            // The sell-mode reset and report only run when an activity is attached.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShortToastResId(activity, R.string.sell_mode_tip);
                        setGuideOpenDialogDissmiss();
                        mIsOpenFinding = false;
                        setPanelButtonStatus(true);
                        FindResult findResult = FindResult.ERROR_PARAM_SELL_MODE;
                        TraceReporter.reportDetailedResult("" + findResult.getErrCode(),
                                findResult, mAppContext, "3", scene, traceId);
                    }
                });
            }
            return;
        }
        if (context == null) {
            LogUtil2.logWarn(TAG, "openFindPhone, context == null, return!!");
            return;
        }
        checkEmptyPasswordAccount(context, account.token, scene, traceId);
    }


    public void initView() {
        // The view model is scoped to the host activity through NewInstanceFactory, so it comes
        // from the activity's store and not this fragment's.
        mGuideOpenViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(GuideOpenViewModel.class);
        mNbt_boot_opening_confirm = mRootView.findViewById(R.id.nbt_boot_opening_confirm);
        mNbt_boot_opening_cancel = mRootView.findViewById(R.id.nbt_boot_opening_cancel);
        mCl_boot_opening_bottom = mRootView.findViewById(R.id.cl_boot_opening_bottom);
        mVs_security_chip = mRootView.findViewById(R.id.vs_security_chip);

        COUINestedScrollView coui_nestedscrollview = mRootView.findViewById(R.id.coui_nestedscrollview);
        coui_nestedscrollview.setScrollbarFadingEnabled(true);
        coui_nestedscrollview.setNestedScrollingEnabled(true);

        // The security-chip stub is inflated only on devices that report a chip.
        if (CommonUtils.hasSecurityChip()) {
            try {
                // ViewStub.inflate throws when the stub cannot be inflated, and in that case the
                // stub is hidden instead of ending view setup.
                mVs_security_chip.inflate();
                mVs_security_chip.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                LogUtil2.logError(TAG, "mVs_security_chip inflate error:" + e.getMessage());
                mVs_security_chip.setVisibility(View.GONE);
            }
        }
        // Created after both buttons are found and released in onDestroyView.
        mConfirmButtonWrap = new EraseButtonWrapper(mNbt_boot_opening_confirm, EraseButtonWrapper.TYPE_SMALL);
        mCancelButtonWrap = new EraseButtonWrapper(mNbt_boot_opening_cancel, EraseButtonWrapper.TYPE_SMALL);


    }

    /**
     * Order matters here. The layout is inflated without a parent and attached only when the
     * content view is a ViewGroup. Then the tag and app context are read and the handler is
     * created. The handler comes before the listeners are set, because click paths post to it.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        if (getDragView() != null) {
            getDragView().setVisibility(View.GONE);
        }
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_guide_open_panel, null, false);
        if (mRootView == null) {
            LogUtil2.logDebug(TAG, "initView mRootView==null");
            return;
        }
        if (getContentView() instanceof ViewGroup) {
            ((ViewGroup) getContentView()).addView(mRootView);
        }
        // Falls back to an empty tag when the key is absent.
        mEvent_Tag = getArguments().getString("eventTag", "");
        mAppContext = FindMyPhoneApplication.getInstance();
        mMainHandler = new FragmentHandler(this);
        initView();
        initListener();
    }
}
