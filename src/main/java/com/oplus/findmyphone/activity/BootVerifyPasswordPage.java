/*
 * Runs a boot-time screen where the user enters a password. Once the password is verified, the
 * screen turns off the find switch and hands over to the next boot page. On each resume it either
 * checks the switch state and any remote close command in the background or, without network,
 * simply reveals the fragment. The PageHandler then either shows the content (200) or moves on
 * (300). The embedded fragment reports edits and results through OnVerifyListener, and a result
 * with a ticket number builds a SwitchCloseEntity on the HandlerThreadManager thread. Only a
 * successful close jumps onward. A network failure opens Wi-Fi settings under request code 1000.
 */
package com.oplus.findmyphone.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.coloros.findmyphone.R;
import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.galvetro.baseui.BaseActivity;
import com.coloros.galvetro.findswitch.api.entity.SwitchCloseEntity;
import com.coloros.galvetro.findswitch.api.entity.UserDeviceClose;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.progressbar.COUICompProgressIndicator;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.boot.ui.transition.TransitionAnimationController;
import com.oplus.common.utils.SettingsUtil;
import com.oplus.findmyphone.fragment.BootActivationLockContentFragment;
import com.oplus.galvetro.model.bean.QuestionGroupBean;

import brand.AppConstants;
import widget.EraseButtonWrapper;
import app.pincode.VerifyLimiter;
import data.QuestionGroupRepository;
import findswitch.api.FindSwitchApi;
import find.helper.CommonUtils;
import find.helper.FindSwitchOperateHelper;
import app.location.BootGuideLocationHelper;
import find.log.LogUtil2;
import boot.remove.BootRemoteCloseChecker;
import app.result.Result2;
import app.thread.HandlerThreadManager;
import app.thread.Scheduler2;
import trace.report.TraceReporter;
import tracking.TrackIds;
import util.compare.FindSystemBarUtil;
import app.util2.NetworkUtil;
import app.util2.SystemUtils;
import app.util2.WeakHandler2;

import kotlin.Unit;

/**
 * Implements the fragment's verify listener, so edits enable the next button and verification
 * results drive the close flow. The static access* methods only forward to fields and methods for
 * the inner handler and the anonymous runnables.
 */
public final class BootVerifyPasswordPage extends BaseActivity implements BootActivationLockContentFragment.OnVerifyListener {
    public static final String NEXT_PAGE_ACTION = AppConstants.NEXT_PAGE_ACTION;
    public static final String SETTINGS_PACKAGE = AppConstants.SETTINGS_PACKAGE;
    public static final String WIFI_EXTRA_KEY = AppConstants.WIFI_EXTRA_KEY;
    public COUIButton nextButton = null;
    public COUICompProgressIndicator progressIndicator = null;
    public FrameLayout fragmentContainer = null;
    public COUIToolbar toolbar;
    public BootActivationLockContentFragment contentFragment;
    /**
     * Created with the activity and set to null in onDestroy, which is why every sender checks it
     * for null before posting.
     */
    public WeakHandler2 handler = new PageHandler(this);
    public EraseButtonWrapper eraseButtonWrapper;
    public TransitionAnimationController transitionController;

    // 200 shows the password content, 300 moves on to the next boot page
    class PageHandler extends WeakHandler2 {
        PageHandler(BootVerifyPasswordPage activity) {
            super(activity);
        }

        @Override
        public void handleReferentMessage(Message msg, Object object) {
            LogUtil2.logDebug("BootVerifyPasswordPage", "handleMessage msg = " + msg.what);
            // Codes other than 200 and 300 are logged and ignored.
            switch (msg.what) {
                case 200:
                    showContent();
                    return;
                case 300:
                    BootVerifyPasswordPage.accessJumpToNextPage(BootVerifyPasswordPage.this);
                    return;
                default:
                    return;
            }
        }

        /**
         * Swaps the loading indicator for the fragment container, which makes the password UI
         * visible.
         */
        public final void showContent() {
            BootVerifyPasswordPage.accessProgressIndicator(BootVerifyPasswordPage.this).setVisibility(View.GONE);
            BootVerifyPasswordPage.accessFragmentContainer(BootVerifyPasswordPage.this).setVisibility(View.VISIBLE);
        }
    }

    public static WeakHandler2 accessHandler(BootVerifyPasswordPage activityHere) {
        return activityHere.handler;
    }

    public static void accessSendMessage(BootVerifyPasswordPage activityHere, int msgWhat) {
        activityHere.sendEmptyMessageWithSafe(msgWhat);
    }

    public static COUICompProgressIndicator accessProgressIndicator(BootVerifyPasswordPage activityHere) {
        return activityHere.progressIndicator;
    }

    public static FrameLayout accessFragmentContainer(BootVerifyPasswordPage activityHere) {
        return activityHere.fragmentContainer;
    }

    @Override
    public void onPasswordChanged(Editable editText) {
        // A null editable or an unbound button is ignored. Otherwise one or more characters
        // enables the button, and clearing the field back to length 0 disables it again.
        if (!(editText == null || this.nextButton == null)) {
            this.nextButton.setEnabled(editText.length() > 0);
        }
    }

    private void onNavigationClick(View showContentView) {
        onBackInvoked();
    }

    private void onNextButtonClick(View view) {
        if (this.contentFragment != null) {
            // Verification is delegated to the fragment, whose outcome comes back through
            // onVerifyPasswordResult.
            this.contentFragment.startVerify("");
        }
    }

    public static Result2 accessBuildCloseEntity(Context context, String mCheckTraceKey, String mScene, String bootAccount) {
        return buildCloseEntity(context, mCheckTraceKey, mScene, bootAccount);
    }

    public static void accessOnCloseResult(BootVerifyPasswordPage activityHere, FindResult findResult) {
        activityHere.onCloseResult(findResult);
    }

    @Override
    public void onVerifyPasswordResult(boolean success, boolean netError, String ticketNo) {
        LogUtil2.logDebug("BootVerifyPasswordPage", "onVerifyPasswordResult isSucess = " + success);
        // A network error takes priority over the success flag: the failure is traced and Wi-Fi
        // settings are opened, with the outcome returning under request code 1000.
        if (netError) {
            TraceReporter.reportTrace(TrackIds.buildRetrieveDeviceClick("fail by not network"));
            startWifiSettings();
            return;
        }
        if (!success) {
            TraceReporter.reportTrace(TrackIds.buildRetrieveDeviceClick("fail by account recall"));
            LogUtil2.logDebug("BootVerifyPasswordPage", "onVerifyPasswordResult failed");
            if (this.contentFragment != null) {
                this.contentFragment.showVerifyFailed();
            }
        } else if (TextUtils.isEmpty(ticketNo)) {
            TraceReporter.reportTrace(TrackIds.buildRetrieveDeviceClick("fail by TicketNo is empty"));
            LogUtil2.logError("BootVerifyPasswordPage", "onVerifyPasswordResult TicketNo is empty");
            return;
        } else {
            // The ticket number is passed on as the boot account used to build the close entity.
            requestCloseFind(ticketNo);
        }
    }

    public final void onCloseResult(FindResult closeResult) {
        LogUtil2.logDebug("BootVerifyPasswordPage", "requestCloseFind findResult:" + closeResult);
        // Only a successful close advances; a failed one is logged and the page stays where it is.
        if (FindResult.isSuccess(closeResult)) {
            LogUtil2.logDebug("BootVerifyPasswordPage", "onVerifyPasswordResult unregisterAndClearData check success");
            jumpToNextPage();
        }
    }

    public static void accessJumpToNextPage(BootVerifyPasswordPage activityHere) {
        activityHere.jumpToNextPage();
    }

    private void showQuestionTitle(QuestionGroupBean entity) {
        // contentFragment is assigned in initView before onCreate calls requestQuestionGroup, so
        // it is non-null by the time this runs.
        this.contentFragment.setQuestionTitle(entity.title);
    }

    public final void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses a fragment already attached to the container, such as one restored by the
        // FragmentManager after recreation, instead of adding a second instance.
        Fragment bindFragment = fragmentManager.findFragmentById(R.id.boot_content_container);
        if (bindFragment instanceof BootActivationLockContentFragment) {
            this.contentFragment = (BootActivationLockContentFragment) bindFragment;
        } else {
            this.contentFragment = new BootActivationLockContentFragment();
            // commitNowAllowingStateLoss attaches the fragment synchronously, so the container
            // holds it before the listener is set and before the rest of initView runs.
            fragmentManager.beginTransaction().replace(R.id.boot_content_container, this.contentFragment).commitNowAllowingStateLoss();
        }
        // Set in both branches, so a reused fragment also reports to this activity instance.
        this.contentFragment.setOnVerifyListener(this);
    }

    public final void initTransition() {
        // Depends on toolbar and nextButton already being assigned, which is why initView calls
        // this last.
        View rootView = this.toolbar.findViewById(2131296577);
        View iconView = findViewById(R.id.boot_icon);
        View titleView = findViewById(R.id.boot_title);
        View contentView = findViewById(R.id.divider_end);
        View progressView = findViewById(R.id.boot_progress);
        View extraView = findViewById(R.id.boot_extra);
        this.transitionController = new TransitionAnimationController(this);
        this.transitionController.setRootView(rootView);
        this.transitionController.setIconView(iconView);
        this.transitionController.setTitleView(titleView);
        this.transitionController.setContentView(contentView);
        this.transitionController.setProgressView(progressView);
        this.transitionController.setExtraView(extraView);
        this.transitionController.setNavigationBarView(this.nextButton);
        this.transitionController.initAnimation();
    }

    public final void initView() {
        // The fragment is attached before the view lookups, and initTransition must come after
        // them because it reads toolbar and nextButton.
        initFragment();
        this.toolbar = (COUIToolbar) findViewById(R.id.open_source_toolbar);
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) this.toolbar.getLayoutParams();
        // Pushes the toolbar below the status bar by the status bar's height.
        mp.topMargin = SystemUtils.getStatusBarHeight(this);
        this.toolbar.setLayoutParams(mp);
        this.toolbar.setNavigationIcon(R.drawable.ic_back);
        this.toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        this.progressIndicator = (COUICompProgressIndicator) findViewById(R.id.boot_loading);
        this.fragmentContainer = (FrameLayout) findViewById(R.id.boot_content_container);
        this.nextButton = (COUIButton) findViewById(R.id.boot_next);
        // Stays disabled until the fragment reports a non-empty entry through onPasswordChanged.
        this.nextButton.setEnabled(false);
        this.eraseButtonWrapper = new EraseButtonWrapper(this.nextButton, EraseButtonWrapper.TYPE_LARGE);
        this.nextButton.setOnClickListener(view -> onNextButtonClick(view));
        initTransition();
    }

    public final void onCredentialResult() {
        // Handles request code 2000. When the limiter no longer allows verification, the
        // credential option is disabled. A locked limiter additionally jumps straight to the next
        // page. The two checks run independently.
        if (!VerifyLimiter.canVerify()) {
            LogUtil2.logWarn("BootVerifyPasswordPage", "onActivityResult() not support credential " + VerifyLimiter.sVerifyState);
            if (this.contentFragment != null) {
                this.contentFragment.setCredentialEnabled(false);
            }
        }
        if (VerifyLimiter.isLocked()) {
            jumpToNextPage();
        }
    }

    public final void onWifiResult(int resultCode) {
        try {
            // -1 is Activity.RESULT_OK. The next-page action with CLEAR_TOP starts only when a SIM
            // card is present. Otherwise the page resumes and onResume repeats its network check.
            if (resultCode == -1) {
                if (CommonUtils.hasSimCard(this)) {
                    Intent intent = new Intent(NEXT_PAGE_ACTION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            LogUtil2.logDebug("BootVerifyPasswordPage", "onActivityResult e = " + e);
        }
    }

    public final void requestCloseFind(String bootAccount) {
        HandlerThreadManager threadManager = HandlerThreadManager.getInstance(this);
        // getInstance may return null, in which case the close request is dropped after logging.
        if (threadManager == null) {
            LogUtil2.logError("BootVerifyPasswordPage", "onVerifyPasswordResult handlerThreadManager is null");
        } else {
            threadManager.post(new Runnable() {
                private void onCloseFinished(FindResult closeResult, int code) {
                    BootVerifyPasswordPage.accessOnCloseResult(BootVerifyPasswordPage.this, closeResult);
                }

                @Override
                public void run() {
                    BootVerifyPasswordPage page = BootVerifyPasswordPage.this;
                    // One trace id ties the reported click to the close entity built below.
                    String traceId = TraceReporter.createTraceId();
                    TraceReporter.reportTrace(TrackIds.buildTurnOnClick("0", "boot_guide_account", traceId, ""));
                    Result2 entityResult = BootVerifyPasswordPage.accessBuildCloseEntity(page, traceId, "boot_guide_account", bootAccount);
                    // A failed entity build becomes a FindResult with the same code and message,
                    // so onCloseResult logs it and the page stays put.
                    if (Result2.isFailure(entityResult)) {
                        BootVerifyPasswordPage.accessOnCloseResult(page, new FindResult(entityResult.getCode(), entityResult.getMessage()));
                        return;
                    }
                    // The helper's callback forwards only the FindResult to onCloseResult; the
                    // code argument is not used.
                    FindSwitchOperateHelper.handleCloseFindSwitch(page, (SwitchCloseEntity) entityResult.getData(),
                            (closeResult, code) -> onCloseFinished(closeResult, code));
                }
            });
        }
    }

    // Loads the question group in the background and shows its title on the main thread
    private void loadQuestionGroup() {
        // Runs on a background thread. The title is posted to the main thread only when the group
        // exists, is expanded and has a non-empty title.
        QuestionGroupBean entity = new QuestionGroupRepository().query();
        if (entity != null && entity.expanded && !TextUtils.isEmpty(entity.title)) {
            Scheduler2.postMain(() -> showQuestionTitle(entity));
        }
    }

    public final void requestQuestionGroup() {
        Scheduler2.postBackground(() -> loadQuestionGroup());
    }

    public final void requestRemoteCloseRefresh() {
        // If the switch is already off there is nothing to verify, so message 300 jumps straight
        // to the next page.
        boolean isRealOff = FindSwitchApi.isOff(FindSwitchApi.queryState(this));
        LogUtil2.logInfo("BootVerifyPasswordPage", "requestRemoteCloseRefresh isStateRealOff:" + isRealOff);
        if (isRealOff) {
            sendEmptyMessageWithSafe(300);
        } else {
            Scheduler2.postBackground(new Runnable() {
                @Override
                public void run() {
                    // The remote close check runs off the main thread. A true result posts 300 to
                    // jump on, and false posts 200 to reveal the password content.
                    boolean remoteCloseCommand = BootRemoteCloseChecker.handleRemoteClose(BootVerifyPasswordPage.this);
                    LogUtil2.logInfo("BootVerifyPasswordPage", "remoteCloseCommand=" + remoteCloseCommand);
                    // The activity may have been destroyed meanwhile. In that case onDestroy has
                    // nulled the handler and no message is sent.
                    if (BootVerifyPasswordPage.accessHandler(BootVerifyPasswordPage.this) == null) {
                        LogUtil2.logInfo("BootVerifyPasswordPage", "requestRemoteCloseRefresh mHandler is null");
                        return;
                    }
                    if (remoteCloseCommand) {
                        BootVerifyPasswordPage.accessSendMessage(BootVerifyPasswordPage.this, 300);
                    } else {
                        BootVerifyPasswordPage.accessSendMessage(BootVerifyPasswordPage.this, 200);
                    }
                }
            });
        }
    }

    /**
     * After onDestroy has nulled the handler, this is a no-op instead of posting to a dead page.
     */
    public final void sendEmptyMessageWithSafe(int msgWhat) {
        LogUtil2.logDebug("BootVerifyPasswordPage", "sendEmptyMessageWithSafe msgWhat = " + msgWhat);
        WeakHandler2 currentHandler = this.handler;
        if (currentHandler != null) {
            currentHandler.sendEmptyMessage(msgWhat);
        }
    }

    public final void jumpToNextPage() {
        // The next screen's action comes from the launching intent's connect_successful extra. The
        // transition controller receives it along with startNextActivity as its completion
        // callback.
        Intent nextAppIntent = new Intent(getIntent().getStringExtra("connect_successful"));
        this.transitionController.jumpToBootReg(nextAppIntent, true, null, () -> startNextActivity());
    }

    /**
     * Returns null as the Unit the callback type expects. finish runs even when starting the
     * activity throws, so the page closes either way.
     */
    private Unit startNextActivity() {
        try {
            Intent intent = new Intent("com.coloros.bootreg.activity.setfragmentpage");
            startActivity(intent);
        } catch (Exception e) {
            LogUtil2.logDebug("BootVerifyPasswordPage", "startNextActivity e = " + e);
        }
        finish();
        return null;
    }

    public void startWifiSettings() {
        try {
            // The Wi-Fi settings screen restricted to SETTINGS_PACKAGE is tried first, then the
            // generic Wi-Fi picker, and if both fail only a log remains. Both requests use code
            // 1000, so onWifiResult handles the outcome.
            Intent wifiIntent = new Intent("android.settings.WIFI_SETTINGS");
            wifiIntent.setPackage(SETTINGS_PACKAGE);
            wifiIntent.putExtra(WIFI_EXTRA_KEY, true);
            wifiIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(wifiIntent, 1000);
            // Set only after a launch succeeds, and cleared again in the next onResume.
            backAnimEnabled = true;
        } catch (Exception e) {
            try {
                Intent pickerIntent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
                pickerIntent.putExtra("only_access_points", true);
                pickerIntent.putExtra("extra_prefs_show_button_bar", true);
                pickerIntent.putExtra("wifi_enable_next_on_connect", true);
                startActivityForResult(pickerIntent, 1000);
                backAnimEnabled = true;
            } catch (Exception e1) {
                LogUtil2.logDebug("BootVerifyPasswordPage", "startWifiSettingsActivity e1 = " + e1);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil2.logWarn("BootVerifyPasswordPage", "onCreate...");
        // Marks the activation lock page as active; onDestroy clears the flag again.
        SettingsUtil.setInActivationLockPage(this, true);
        // -1 (unspecified) lets tablets and unfolded displays rotate, while other devices are held
        // in portrait (1).
        if (SystemUtils.isTablet() || SystemUtils.isFoldDisplayOn(this)) {
            setRequestedOrientation(-1);
        } else {
            setRequestedOrientation(1);
        }
        setContentView(R.layout.activity_boot_verify_password);
        initView();
        FindSystemBarUtil.setImmersionMenu(getWindow());
        setBottomBarVisible(false);
        // The question title is loaded once per creation, whereas the remote close check repeats
        // on every resume.
        requestQuestionGroup();
        TraceReporter.reportTrace(TrackIds.buildRetrieveDevicePageView());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from Wi-Fi settings, so connecting there
        // triggers the remote close check.
        if (NetworkUtil.isConnected(this)) {
            requestRemoteCloseRefresh();
            BootGuideLocationHelper.getInstance().requestLocationOnce();
        } else {
            LogUtil2.logInfo("BootVerifyPasswordPage", "onResume no network");
            if (this.handler != null) {
                // Without network the content is revealed after 50 ms rather than waiting for a
                // background check.
                this.handler.sendEmptyMessageDelayed(200, 50L);
            }
        }
        backAnimEnabled = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil2.logWarn("BootVerifyPasswordPage", "onDestroy...");
        SettingsUtil.setInActivationLockPage(this, false);
        if (this.handler != null) {
            // Pending 200 and 300 messages are dropped and the handler nulled, so background
            // runnables stop posting to this destroyed page.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        if (this.eraseButtonWrapper != null) {
            this.eraseButtonWrapper.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil2.logInfo("BootVerifyPasswordPage", "onActivityResult() " + requestCode + ", " + resultCode);
        if (requestCode == 1000) {
            onWifiResult(resultCode);
        } else if (requestCode == 2000) {
            onCredentialResult();
        } else {
            LogUtil2.logWarn("BootVerifyPasswordPage", "onActivityResult() paramInt1 = " + requestCode);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.eraseButtonWrapper != null) {
            this.eraseButtonWrapper.onConfigurationChanged(newConfig);
        }
    }

    @NonNull
    public static Result2<SwitchCloseEntity> buildCloseEntity(Context context, String checkTraceKey, String scene, String bootAccount) {
        Result2<UserDeviceClose> finUserDeviceClose = UserDeviceClose.createByBootAccount(context, bootAccount);
        if (Result2.isFailure(finUserDeviceClose)) {
            return Result2.failure(new FindError(finUserDeviceClose.getCode(), finUserDeviceClose.getMessage()));
        }
        SwitchCloseEntity closeEntity = new SwitchCloseEntity();
        closeEntity.setTraceId(checkTraceKey);
        closeEntity.setFromPackage(context.getPackageName());
        closeEntity.setScene(scene);
        closeEntity.setUserDeviceClose(finUserDeviceClose.getData());
        return Result2.success(closeEntity);
    }
}
