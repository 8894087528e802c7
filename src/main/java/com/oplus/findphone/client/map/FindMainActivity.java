/*
 * Main screen activity. After the licence is agreed it handles launch extras and attaches a single
 * FindMainFragment. It owns a FindPhoneSwitchController that fragments subscribe to for switch
 * status. A launch from a notification may schedule turning the find-phone switch on, and a launch
 * from the close notification reads the signed-in account to decide on a password-free switch
 * action. Back is intercepted when the view model's page status is 3, the switch is off and the
 * find function is enabled: a dialog then either leaves the app or requests the account and turns
 * the switch on through AccountObserver.
 */
package com.oplus.findphone.client.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.coloros.galvetro.baseui.BaseActivity;
import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.oplus.base.BaseCTALicenceActivity;
import com.oplus.common.utils.AppShortcutsUtils;
import com.oplus.findphone.client.ViewModel.FindMainViewModel;
import com.oplus.findphone.client.util.ActivityRefererUtils;

import find.log.LogUtil2;

import tracking.TrackIds;

import findswitch.api.FindSwitchApi;

import app.result.Result2;

import find.provider.FindProviders;

import find.helper.CommonUtils;

import app.ui2.WindowInsetsUtil;

import app.startup.StartupTraceHelper;

import app.crash.AppConfig;

import app.thread.Scheduler2;

import trace.report.TraceReporter;

import sau.SauAgent;

public class FindMainActivity extends BaseCTALicenceActivity {

    private static final String TAG = "FindMainActivity";

    public FindMainFragment mainFragment;

    public FindMainViewModel mainViewModel;

    public AlertDialog alertDialog;

    public FindPhoneSwitchController switchController;

    /**
     * Kept from onCreate so onLicenceAgreed can tell a fresh launch, where it is null, from a
     * restore.
     */
    public Bundle savedInstanceState;

    /**
     * Post-licence setup runs in this order: licence recheck, a self-update check only while terms
     * are pending, intent extras, then the main fragment.
     */
    @Override
    public void onLicenceAgreed() {
        super.onLicenceAgreed();
        recheckLicence();
        if (CommonUtils.isTermsPending()) {
            checkSelfUpdate();
        }
        // Passes the bundle saved in onCreate, so notification extras are acted on only on a fresh
        // launch, not after recreation.
        handleIntentExtras(getIntent(), savedInstanceState);
        setupMainFragment();
    }

    @Override
    public void handleLicenceResult() {
        super.handleLicenceResult();
    }

    @Override
    public void onBackInvoked() {
        // The fragment handles back first; if it consumes the event, nothing else runs.
        if (mainFragment != null && mainFragment.isVisible()
            && mainFragment.onBackPressed()) {
            return;
        }
        if (mainViewModel != null) {
            Integer pageStatus = mainViewModel.getPageStatus().getValue();
            // With page status 3, a switch queried as off and the find function enabled, back
            // shows the confirmation dialog instead of leaving.
            if (pageStatus != null && pageStatus == 3) {
                Result2<SwitchState> fpStatus = FindSwitchApi.queryState(this);
                if (FindSwitchApi.isOff(fpStatus) && mainViewModel.isFindFunctionEnabled()) {
                    showConfirmDialog();
                    return;
                }
            }
        }
        super.onBackInvoked();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String refererPkg = ActivityRefererUtils.getReferer(this);
        // Startup is reported before the intercept check, so it is recorded even when creation
        // stops at the next step.
        StartupTraceHelper.getInstance().reportStartup(refererPkg, refererPkg, refererPkg);
        // An intercepted create returns here and skips every setup step below.
        if (MainActivityTaskManager.INSTANCE.isInterceptOnCreate(this)) {
            return;
        }
        WindowInsetsUtil.setupWindow(getWindow(), true);
        this.savedInstanceState = savedInstanceState;
        String reqPkgName = MainActivityTaskManager.INSTANCE.getEnterFrom(this);
        AppConfig.getInstance().setTag(reqPkgName);
        LogUtil2.logDebug(TAG, "onCreate---> reqPkgName:" + reqPkgName);
        //创建ViewModel
        mainViewModel = new ViewModelProvider(this).get(FindMainViewModel.class);
        switchController = new FindPhoneSwitchController(this, this);
        Intent intent = getIntent();
        // Extras are handed over only when there is no saved state, so a recreated activity does
        // not apply them again.
        if (intent != null && savedInstanceState == null) {
            mainViewModel.setIntentExtras(intent.getExtras());
        }
        TraceReporter.reportTrace(TrackIds.buildEnterFindPhoneAppView());
        showLicence();
        // The shortcut launch-flag check runs on a background thread, off the create path.
        Scheduler2.postBackground(this::initCommonUtils);
        // Each change of the find-function state toggles the root view's back animation through
        // onFlagChanged.
        mainViewModel.getFindFunctionState().observe(this, this::onFlagChanged);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A confirm dialog still showing is dismissed so it does not outlive the activity's
        // window.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil2.logDebug(TAG, "onNewIntent:" + intent);
        // Null is passed as the saved state, so extras from a new intent are always acted on.
        handleIntentExtras(intent, null);
        if (intent != null) {
            mainViewModel.setIntentExtras(intent.getExtras());
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Called when the user chooses to leave the activity, for example with the home key; the
        // flag is recorded in the view model.
        mainViewModel.setFlag(true);
    }

    /**
     * Reuses a FindMainFragment already in the container, as after recreation, and adds a new one
     * only otherwise. The commit runs at once and is allowed after state has been saved.
     */
    public final void setupMainFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(BaseActivity.getContainerId());
        if (fragment instanceof FindMainFragment) {
            mainFragment = (FindMainFragment) fragment;
        } else {
            mainFragment = new FindMainFragment();
            fm.beginTransaction()
                .replace(BaseActivity.getContainerId(), mainFragment, "FindMainFragment")
                .commitNowAllowingStateLoss();
        }
    }

    @Override
    public boolean isBackAnimDisabled() {
        // The back animation is disabled whenever the find-phone switch is queried as off.
        return FindSwitchApi.isOff(FindSwitchApi.queryState(this));
    }

    public void registerSwitchListener(FindPhoneSwitchController.StatusListener listener) {
        switchController.addStatusListener(listener);
    }

    public void unregisterSwitchListener(FindPhoneSwitchController.StatusListener listener) {
        switchController.removeStatusListener(listener);
    }

    /**
     * The negative button closes the app's task; the positive one requests account info and passes
     * the result to AccountObserver. The message is centred after show(), because the dialog's
     * views exist only from then on.
     */
    public final void showConfirmDialog() {
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(this);
        builder.setMessage(com.oplus.galvetro.baseui.R.string.find_device_backgroud_switch_tip)
            .setTitle(com.oplus.galvetro.baseui.R.string.find_device_off_confirm_title)
            .setNegativeButton(com.oplus.galvetro.baseui.R.string.find_device_off_cancel,
                this::onNegativeClick)
            .setPositiveButton(R.string.device_off_confirm,
                this::onPositiveClick);

        alertDialog = builder.show();
        TextView alertContent = alertDialog.findViewById(android.R.id.message);
        if (alertContent != null) {
            alertContent.setGravity(Gravity.CENTER);
        }
    }

    private void initCommonUtils() {
        AppShortcutsUtils.checkNeedUpdateShortcutsLaunchFlag(this);
    }

    private void onFlagChanged(Boolean modified) {
        setRootViewBackAnim(modified);
    }

    private void onNegativeClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity.
        this.finishAffinity();
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        mainViewModel.requestAccountInfo(this, true).observe(this,
                new AccountObserver(this));
    }

    /**
     * Static entry point used by AccountObserver to reach the instance method.
     */
    public static void handleLoginAccount(FindMainActivity activity, SignInAccount signInAccount) {
        activity.handleRetentionAccount(signInAccount);
    }

    public final void handleRetentionAccount(SignInAccount info) {
        // One trace id is shared by the click report and the open request, so both carry the same
        // key.
        final String key = TraceReporter.switchTraceId();
        TraceReporter.reportTrace(
                TrackIds.buildTurnOnClick("1", "retention_click", key, ""));
        if (switchController != null) {
            switchController.openFindPhone(info, key, "retention_click",
                    null);
        }
    }

    /**
     * Works out the account status. A non-empty status in the result is saved under the account
     * name; otherwise the stored status is used, and if that is empty too it stays FREE_PWD. Only
     * FREE_PWD triggers the switch action, with isOpen and withAccountInfo both false. Example: an
     * empty status with nothing stored gives FREE_PWD, so the action runs.
     */
    private void handleSignInAccount(SignInAccount info) {
        String accountStatus = "FREE_PWD";
        if (info != null) {
            LogUtil2.logWarn(TAG, info.toString());
        }

        if (info != null && info.userInfo != null) {
            String status = info.userInfo.status;
            String acctname = info.userInfo.accountName;
            if (!TextUtils.isEmpty(status)) {
                FindProviders.getAccountProvider(this).saveAccountStatus(acctname, status);
                accountStatus = status;
            } else {
                status = FindProviders.getAccountProvider(this).getAccountStatus(acctname);
                LogUtil2.logDebug(TAG, "prefUtil accountStatus: " + status);
                if (!TextUtils.isEmpty(status)) {
                    accountStatus = status;
                }
            }
            LogUtil2.logDebug(TAG, "accountStatus: " + accountStatus);
            if (TextUtils.equals("FREE_PWD", accountStatus)) {
                String key = TraceReporter.switchTraceId();
                TraceReporter.reportTrace(TrackIds.buildTurnOnClick("1",
                        "free_pwd", key, ""));
                triggerSwitchAction(false, false, key,
                        "free_pwd");
            }
        } else {
            LogUtil2.logWarn(TAG, "result info is null");
        }
    }

    public final void checkSelfUpdate() {
        LogUtil2.logDebug(TAG, "checkSauSelfUpdate");
        new SauAgent.Builder(this, R.style.SUIT_UpdatePopup_Loading)
                .setThemeColor(getResources().getColor(R.color.sau_dialog_background))
                .build()
                .checkUpdate();
    }

    /**
     * The caller package and boot-guide flag are logged for every intent, but nothing is acted on
     * when restoring from saved state.
     */
    public final void handleIntentExtras(Intent intent, Bundle savedInstanceState) {
        if (intent == null) {
            return;
        }

        String callPackage = intent.getStringExtra(
                "navigate_parent_package");
        boolean isFirstPackageBootGuideEnter = intent.getBooleanExtra(
                "isfirst_package_boot_guide", false);

        LogUtil2.logInfo(TAG, "cloudGuideEnter: " + isFirstPackageBootGuideEnter + ", callPackage: " + callPackage);

        if (savedInstanceState != null) {
            return;
        }

        boolean sFromNotification = intent.getBooleanExtra("from_notification", false);
        boolean sFromCloseNotification = intent.getBooleanExtra(
                "from_close_notification", false);
        int type = intent.getIntExtra("open_type", 0);
        LogUtil2.logDebug(TAG, "isFromNotification: " + sFromNotification
                + "--------sFromCloseNotification: " + sFromCloseNotification);
        // The switch state is queried once and reused for both notification branches.
        Result2<SwitchState> mySwitchState = FindSwitchApi.queryState(getApplicationContext());
        if (sFromNotification) {
            // An open_type of 20 reports a different click trace, and later passes isOpen as true
            // to triggerSwitchAction through onMainClick.
            if (type == 20) {
                TraceReporter.reportTrace(TrackIds.buildCheckPasswordNoticeClick("1"));
            } else {
                TraceReporter.reportTrace(TrackIds.buildLeadSetPasswordClick("1"));
            }
            // The switch action is scheduled only when the switch is off. It runs 300 ms later on
            // the main thread, with withAccountInfo true.
            if (FindSwitchApi.isOff(mySwitchState)) {
                String key = TraceReporter.switchTraceId();
                TraceReporter.reportTrace(
                        TrackIds.buildTurnOnClick("1", "main_click", key, ""));
                Scheduler2.postMainDelayed(() -> onMainClick(type, key), 300L);
            }
        }
        // The close notification counts only when the switch is on; the account arrives through a
        // callback and is handled in handleSignInAccount.
        if (sFromCloseNotification && FindSwitchApi.isOn(mySwitchState)) {
            FindProviders.getAccountProvider(this)
                .getSignInAccount(this, accountInfo -> handleSignInAccount(accountInfo));
        }
    }

    private void onMainClick(int type, String traceKey) {
        triggerSwitchAction(type == 20, true, traceKey, "main_click");
    }

    /**
     * Forwards to verifyAndCloseFindPhone with a null extra argument and a final flag of true. It
     * does nothing if the controller was never created.
     */
    public final void triggerSwitchAction(boolean isOpen, boolean withAccountInfo, String key, String source) {
        if (switchController != null) {
            switchController.verifyAndCloseFindPhone(isOpen, withAccountInfo, key, source, null,
                    true);
        }
    }

    /**
     * This method and notifySwitchEvent call switchController directly, so they expect onCreate to
     * have created it.
     */
    public void notifySwitchAction(String traceKey, String source, String callPackage) {
        switchController.openFindPhoneWithLogin(traceKey, source, callPackage);
    }

    public void notifySwitchEvent(String traceKey, String source, String callPackage) {
        switchController.closeFindPhone(traceKey, source, callPackage);
    }
}
