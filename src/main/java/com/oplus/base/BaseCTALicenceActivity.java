/*
 * Gates the screen behind a first-run statement dialog and later licence-update notices, then
 * chains into a self-upgrade check, account sign-in and a prompt to turn on finding. Agreeing to
 * the statement dialog leads to agreeAndInit, which requests permissions the first time and
 * otherwise calls refresh and then onLicenceAgreed. checkLicenceUpdate either goes straight on or
 * runs LicenceUpdateChecker in the background; that checker compares the stored protocol version
 * with the server version and may post showLicenceUpdateDialog to the main thread. Every branch
 * meets at continueAfterLicence, which leads to checkSelfUpgrade, then onSelfUpgradeFinish,
 * sign-in, and finally the guide panel or the add-launch tip. The dialog fields, forceUpdate and
 * licenceHelper are shared across these steps; licenceHelper lives from onCreate until onDestroy.
 */
package com.oplus.base;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.amap.api.location.AMapLocationClient;
import com.coloros.findmyphone.R;
import com.coloros.findmyphone.api.interfaces.IAccountProvider;
import com.coloros.galvetro.baseui.BaseActivity;
import com.coloros.galvetro.baseui.utils.FindCommonDialogHelper;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.garberex.appcompat.statement.COUIUserStatementDialog;
import com.heytap.upgrade.model.UpgradeInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.oplus.FindMyPhoneApplication;
import com.oplus.common.utils.PermissionChecker;
import com.oplus.common.utils.PrivacyPolicyUtils;
import com.oplus.common.utils.ReportProtocolOperateUtil;
import com.oplus.common.web.BaseWebExtActivity;
import com.oplus.galvetro.model.bean.ProtocolNoticeRespBean;
import com.oplus.findphone.client.map.GuideOpenPanelFragment;
import com.oplus.upgrade.SelfUpgradeDialogHelper;
import com.oplus.upgrade.SelfUpgradeViewModel;
import com.oplus.upgrade.UpgradeState;

import app.galvetro.AgreeUserNetCache;
import app.commonconfig.CommonConfigUtil;
import app.crash.AppConfig;
import findswitch.api.FindSwitchApi;
import find.helper.CommonUtils;
import find.log.LogUtil2;
import app.util2.NetworkUtil;
import app.prefs.KvUtil;
import find.provider.FindProviders;
import task.refresh.Refreshable;
import app.galvetro.request.ProtocolNoticeRequest;
import app.galvetro2.MainProcessInitializer;
import theme.AttrColorUtil;
import app.thread.Scheduler2;
import trace.report.TraceReporter;
import app.tracking2.GuideFindPageLogs;
import app.ui2.DisplayUtils;
import app.ui2.SpanUtils;
import web.UrlHelper;
import web.WebBaseUrl;
import web.WebJumpHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses override the empty hooks such as onLicenceAgreed. Because the class is a Refreshable,
 * onCreate can hand the activity itself to the permission checker as its callback.
 */
public class BaseCTALicenceActivity extends BaseActivity implements Refreshable {
    private static final String TAG = "BaseCTALicenceActivity";

    /**
     * Created in onCreate and set to null in onDestroy. requestPermissions uses it without a null
     * check, so it may only be called while the activity is alive.
     */
    public PermissionChecker licenceHelper;
    /**
     * Kept in a field so a second call to showCtaDialog finds the showing dialog and stops.
     * onDestroy dismisses it and clears the field.
     */
    public COUIUserStatementDialog ctaDialog;
    /**
     * Holds the licence-update dialog for the same duplicate check in showLicenceUpdateDialog and
     * for the cleanup in onDestroy.
     */
    public AlertDialog licenceDialog;
    /**
     * Written by the upgrade-info observer and read by the upgrade-state observer, so it stays
     * false unless info arrives before a final state.
     */
    public boolean forceUpdate;

    /**
     * Items for the statement dialog, appended by showCtaDialog before the dialog is built.
     */
    public List<COUIUserStatementDialog.StatementItem> statementItems = new ArrayList<>();

    /**
     * Posted to a background thread by agreeAndInit, so SDK setup only starts once the user has
     * agreed.
     */
    private void initSdk() {
        MainProcessInitializer.init(this.getApplicationContext());
    }

    // 提示需同意使用网络的弹框，确认后打开对应网页
    public void showPrivacyDialog(Activity activity, String webbPageUrl) {
        // With no activity the method returns without showing anything and without recording
        // network consent.
        if (activity == null) {
            return;
        }
        COUIAlertDialogBuilder couiAlertDialogBuilder = new COUIAlertDialogBuilder(activity);
        couiAlertDialogBuilder.setTitle(R.string.network_use_title)
                .setCancelable(true)
                .setPositiveButton(R.string.continue_text, (dialog, which) -> confirmAndOpenDoc(webbPageUrl, dialog, which))
                .setNegativeButton(R.string.cta_cancel, (dialog, which) -> dismissDialog(dialog, which))
                .setOnKeyListener((dialog, which, event) -> onBackKeyDismiss(dialog, which, event));
        // The dialog returned by show is needed because outside-touch dismissal can only be turned
        // off after the dialog exists; after that, only the buttons or Back close it.
        AlertDialog alertDialog = couiAlertDialogBuilder.show();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    // 点击确认：记录同意使用网络后打开对应网页
    private void confirmAndOpenDoc(String path, DialogInterface dialog, int which) {
        // The consent flag must be stored before openWebPage runs, because openWebPage reads the
        // same flag and passes it to the web screen.
        dialog.dismiss();
        AgreeUserNetCache.INSTANCE.setAgreeUseNetWork(FindMyPhoneApplication.getAppContext(), true);
        openWebPage(path);

    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * For an OnKeyListener the int parameter is a key code, not a button index. The method
     * dismisses on the Back key's ACTION_DOWN only, so the matching ACTION_UP does not dismiss a
     * second time. It returns false so the event is not consumed.
     */
    public static boolean onBackKeyDismiss(DialogInterface dialog, int which, KeyEvent event) {
        // 监听回退健及回退功能
        if (which == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dialog.dismiss(); // 当前键为 BACK 按钮时，关闭提示提示框
        }
        return false;
    }

    /**
     * 打开协议通知中的链接
     */
    public static void openLinkContent(ProtocolNoticeRespBean.LinkContentRespBean linkContentRespBean, View v) {
        // The URL is opened as given, without the base-URL and header steps that openWebPage
        // applies.
        String url = linkContentRespBean.getUrl();
        WebJumpHelper.jumpWebActivity(FindMyPhoneApplication.getAppContext(), BaseWebExtActivity.class, url, "", true);
    }

    /**
     * 同意更新后的协议并继续
     */
    public final void agreeLicence(int operateCode, String operateNoticeId) {
        // The caller passes the user id as operateNoticeId, so the version is stored for that
        // user. For example, with local 3 and server 5 the dialog appears; agreeing stores 5, so
        // the next check finds 5 < 5 false and goes straight on.
        ReportProtocolOperateUtil.reportOperate(3, operateCode);

        // Posted rather than called directly so the flow continues on the main thread after the
        // button callback returns.
        Scheduler2.postMain(this::continueAfterLicence);

        PrivacyPolicyUtils.setLocalProtectionLawVersion(operateNoticeId, operateCode);

    }

    /**
     * 申请系统权限
     */
    public final void requestPermissions() {

        LogUtil2.logDebug(TAG, "checkAndRequestPermission");
        licenceHelper.checkAndRequest();
    }

    /**
     * 显示许可证
     */
    public void showLicence() {
        // When the check returns true the statement dialog is shown with no update id. Otherwise
        // the flow goes directly into agreeAndInit's first-run branch.
        if (CommonUtils.isStatementDialogShown()) {
            ///隐私声明弹框
            showCtaDialog(null);
        } else {
            agreeAndInit(null);
        }
    }

    /**
     * 检查协议是否有更新
     */
    public void checkLicenceUpdate() {
        // The enabled flag is set when the statement dialog is agreed, so right after that
        // agreement the server version check is skipped.
        if (AppConfig.getInstance().isEnabled()) {
            LogUtil2.logDebug(TAG, "checkLicenceUpdate had show cta dialog");
            Scheduler2.postMain(this::continueAfterLicence);
        } else {
            Scheduler2.postBackground(new LicenceUpdateChecker(this));
        }
    }

    public void checkSelfUpgrade() {
        LogUtil2.logDebug(TAG, "checkNeedSelfUpgrade");
        // ViewModelProvider scoped to this activity returns the same view model each time for this
        // owner.
        final SelfUpgradeViewModel viewModel = new ViewModelProvider(this).get(SelfUpgradeViewModel.class);
        // continueAfterLicence runs on the main thread, and there runOnUiThread executes the block
        // at once. This means both observers are registered before checkUpgrade is called.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewModel.getInfoLiveData().observe(BaseCTALicenceActivity.this, new Observer<UpgradeInfo>() {
                    @Override
                    public void onChanged(UpgradeInfo upgradeInfo) {
                        SelfUpgradeDialogHelper.showDialog(BaseCTALicenceActivity.this, upgradeInfo, false, getCtaYear(), null);
                        // Only an upgradeFlag of 2 counts as forced. Any other value leaves the
                        // flow free to continue to sign-in.
                        forceUpdate = upgradeInfo.upgradeFlag == 2;
                        LogUtil2.logInfo(TAG, "upgradeInfo mForceUpdate= " + forceUpdate);
                    }
                });
                viewModel.getStateLiveData().observe(BaseCTALicenceActivity.this, new Observer<UpgradeState>() {
                    @Override
                    public void onChanged(UpgradeState upgradeState) {
                        LogUtil2.logDebug(TAG, "onChanged upgradeState = " + upgradeState.getCode());
                        // Only NEWEST or IDLE ends the upgrade step; other states keep waiting for
                        // the next change.
                        if (upgradeState == UpgradeState.NEWEST || upgradeState == UpgradeState.IDLE) {
                            LogUtil2.logInfo(TAG, "upgradeState mForceUpdate= " + forceUpdate);
                            onSelfUpgradeFinish(forceUpdate);
                        }
                    }
                });
            }
        });
        viewModel.checkUpgrade();
    }

    public void checkNeedShowFirstAddLaunch() {
        LogUtil2.logDebug(TAG, "checkNeedShowFirstAddLaunch");
        // The null check matters because the guide panel's dismiss callback can arrive after
        // onDestroy has released the helper.
        if (licenceHelper != null) {
            licenceHelper.showAddLaunchTipIfNeeded();
        }
    }

    /**
     * 拒绝许可证
     */
    public final void rejectLicence(int operateCode) {
        // The rejection is reported before finish, so it is sent even though the screen closes.
        ReportProtocolOperateUtil.reportOperate(4, operateCode);
        finish();
    }

    /**
     *  同意协议后初始化
     */
    public void agreeAndInit(String updateId) {
        // The map SDK's privacy show and agree flags are set before any SDK initialisation or
        // location use.
        AMapLocationClient.updatePrivacyShow(FindMyPhoneApplication.getAppContext(), true,true);
        AMapLocationClient.updatePrivacyAgree(FindMyPhoneApplication.getAppContext(), true);
        // A null or empty id is the first-run path; a non-empty id skips initialisation and
        // permissions and goes straight on.
        if (TextUtils.isEmpty(updateId)) {
            Scheduler2.postBackground(this::initSdk);
            // The flag is false only the first time: permissions are requested once, and later
            // calls go through refresh to onLicenceAgreed.
            if (!AppConfig.getInstance().isVerbose()) {
                requestPermissions();
                AppConfig.getInstance().setVerbose(true);
            } else {
                refresh();
            }
        } else {
            Scheduler2.postMain(this::continueAfterLicence);
        }
    }

    public final CharSequence buildCtaMessage() {
        List<String> nameList = new ArrayList<>();
        List<View.OnClickListener> clickListenerList = new ArrayList<>();
        String userAgreement = getString(R.string.user_agreement);
        String statementPrivacy = getString(R.string.cta_privacy_statement);
        // The format string receives both names, and those same names are then passed to SpanUtils
        // together with two listeners to turn them into clickable text.
        String message = getString(R.string.statement_message, userAgreement, statementPrivacy);
        nameList.add(userAgreement);
        nameList.add(statementPrivacy);
        clickListenerList.add(view -> openPrivacyStatement(view));
        clickListenerList.add(view -> openUserAgreement(view));
        return SpanUtils.setClickableSpans(this, message, nameList, clickListenerList);
    }

    /**
     * 获取cta版本
     */
    public final String getCtaYear() {
        return "2023";
    }

    /**
     *  构建协议更新通知的内容
     */
    public final CharSequence buildLicenceUpdateMessage(@NonNull ProtocolNoticeRespBean protocolNotice) {
        List<String> nameList = new ArrayList<>();
        List<View.OnClickListener> clickListenerList = new ArrayList<>();
        // Link names are collected in list order and used as the format arguments for
        // normalContent.
        for (int i = 0; i < protocolNotice.getLinkContentList().size(); i++) {
            ProtocolNoticeRespBean.LinkContentRespBean licenceUpdateMessage =
                    protocolNotice.getLinkContentList().get(i);
            nameList.add(licenceUpdateMessage.getContent());
            // A new local variable is declared on each pass, so every lambda captures its own
            // link.
            clickListenerList.add(view -> openLinkContent(licenceUpdateMessage, view));
        }
        // For example, "Read %s and %s" with two links yields both names in place. Too few links
        // throws a format exception, which the try block in showLicenceUpdateDialog catches before
        // continuing the flow.
        String message = String.format(protocolNotice.getNormalContent(), nameList.toArray());
        return SpanUtils.setClickableSpans(this, message, nameList, clickListenerList);
    }

    /**
     * 判断当前活动是否可见。
     */
    public boolean isCurrentActivityVisible() {
        try {
            // Any failure reading the decor view counts as not visible, so callers skip their
            // dialogs.
            boolean isVisible = getWindow().getDecorView().getVisibility() == View.VISIBLE;
            LogUtil2.logDebug(TAG, "isCurrentActivityVisible: " + isVisible);
            return isVisible;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "isCurrentActivityVisible error: " + e.getMessage());
            return false;
        }
    }

    /**
     * 打开隐私声明
     */
    private void openPrivacyStatement(View v) {
        // Without stored network consent, the consent dialog opens first; confirming it records
        // consent and then opens the same page.
        if (!AgreeUserNetCache.INSTANCE.getAgreeUserNetState(FindMyPhoneApplication.getAppContext())) {
            showPrivacyDialog(BaseCTALicenceActivity.this, "/finddoc/heytapfindnewprivacystatement.html");
        } else {
            openWebPage("/finddoc/heytapfindnewprivacystatement.html");
        }
    }

    /**
     * 打开用户协议
     */
    private void openUserAgreement(View v) {
        if (!AgreeUserNetCache.INSTANCE.getAgreeUserNetState(FindMyPhoneApplication.getAppContext())) {
            showPrivacyDialog(BaseCTALicenceActivity.this, "/finddoc/newuseragrement.html");
        } else {
            openWebPage("/finddoc/newuseragrement.html");
        }
    }

    /**
     * 打开网页
     */
    public final void openWebPage(String path) {
        // The relative document path is resolved against the base URL before headers are added.
        // The last argument passes the current consent state to the web screen.
        path = WebBaseUrl.getBaseUrl(FindMyPhoneApplication.getAppContext(), path);
        path = UrlHelper.appendHeaders(path);
        WebJumpHelper.jumpWebActivity(FindMyPhoneApplication.getAppContext(), BaseWebExtActivity.class, path, "", true, AgreeUserNetCache.INSTANCE.getAgreeUserNetState(FindMyPhoneApplication.getAppContext()));
    }

    @Override
    public void refresh() {
        // The permission step that follows the agreed licence ends here: the screen goes on.
        onLicenceAgreed();
    }

    /** The screen's own start after the licence is agreed (FindMainActivity attaches its fragment). */
    public void onLicenceAgreed() {
    }

    /**
     * Empty hook for subclasses.
     */
    public void handleLicenceResult() {
    }

    /** After sign-in with finding on, as onSelfUpgradeFinish goes on. */
    public void handleFindSwitchOn() {
        // Reaches the same add-launch tip step as onSelfUpgradeFinish does when finding is already
        // on.
        checkNeedShowFirstAddLaunch();
    }

    /**
     * Runs on a background thread and holds the activity only weakly. Each step that touches the
     * UI is posted to the main thread, and each posted step fetches the activity again through
     * getActivity.
     */
    public static class LicenceUpdateChecker implements Runnable {

        public final WeakReference<BaseCTALicenceActivity> activityRef;

        public LicenceUpdateChecker(BaseCTALicenceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            Application application = FindMyPhoneApplication.getAppContext();
            // Without a signed-in account there is no user id to key the stored version, so the
            // flow continues unchecked.
            if (!FindProviders.getAccountProvider(application).isLogin(application)) {
                LogUtil2.logDebug(TAG, "checkLicenceUpdate not login");
                postContinue();
                return;
            }
            String userId = FindProviders.getAccountProvider(application).getOpenId(application);
            if (TextUtils.isEmpty(userId)) {
                LogUtil2.logDebug(TAG, "checkLicenceUpdate userId is null");
                postContinue();
                return;
            }

            int localProtectionLawVersion = PrivacyPolicyUtils.getLocalProtectionLawVersion(userId);
            LogUtil2.logDebug(TAG, "checkLicenceUpdate local:" + localProtectionLawVersion + " server:" + PrivacyPolicyUtils.getProtocolVersion());
            // Offline, the server notice cannot be fetched, so the flow continues without a
            // version check.
            if (!NetworkUtil.isNetworkConnected(FindMyPhoneApplication.getAppContext())) {//判断是否有网络
                postContinue();
            } else {
                // The common-config flag is set only on the online path.
                CommonConfigUtil.setCommonConfigFlag(application, true);
                // The notice is fetched only when the stored version is lower than the server
                // version; an equal or higher stored version continues directly.
                if (localProtectionLawVersion < PrivacyPolicyUtils.getProtocolVersion()) {
                    processLicenceUpdate(userId);
                } else {
                    postContinue();
                }
            }
        }

        public final BaseCTALicenceActivity getActivity() {
            BaseCTALicenceActivity activity = activityRef.get();
            // Returns null when the activity was collected, destroyed or is finishing, so posted
            // steps do nothing on a closed screen.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return null;
            }
            return activity;
        }

        public final void postContinue() {
            Scheduler2.postMain(() -> continueFlow());
        }

        private void continueFlow() {
            BaseCTALicenceActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.continueAfterLicence();
        }

        public final void processLicenceUpdate(String userId) {
            // Runs on the checker's background thread. A null result means no notice, and the flow
            // continues.
            ProtocolNoticeRespBean featureProtocol = ProtocolNoticeRequest.getProtocolNotice(2);

            if (featureProtocol == null) {
                LogUtil2.logDebug(TAG, "processLicenceUpdate ProtocolNoticeRespBean ==null");
                postContinue();
            } else {
                // The dialog is built on the main thread because it touches views.
                Scheduler2.postMain(() -> notifyLicenceUpdate(featureProtocol, userId));
            }
        }

        private void notifyLicenceUpdate(ProtocolNoticeRespBean featureProtocol, String userId) {
            BaseCTALicenceActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.showLicenceUpdateDialog(featureProtocol, userId);
        }
    }

    /**
     * All branches meet here, whether the notice is agreed, skipped, fails or finds no update.
     */
    @MainThread
    public void continueAfterLicence() {
        checkSelfUpgrade();
    }


    public void onSelfUpgradeFinish(boolean needUpgrade) {
        LogUtil2.logDebug(TAG, "onSelfUpgradeFinish forceUpdate:" + needUpgrade);
        // When forceUpdate was true the flow stops here, with no sign-in and no guide panel.
        if (needUpgrade) {
            return;
        }
        FindProviders.getAccountProvider(this).signIn(this, new IAccountProvider.SignInCallback() {
            @Override
            public void onSignInSuccess(SignInAccount result) {
                // The sign-in callback can arrive after the screen closed, or with an account that
                // is not signed in; both cases end silently.
                if (isDestroyed() || isFinishing() || result == null || !result.isLogin) {
                    return;
                }

                // When the switch is off the user is guided to turn it on; otherwise the flow goes
                // straight to the add-launch tip.
                if (FindSwitchApi.isOff(FindSwitchApi.queryState(BaseCTALicenceActivity.this))) {
                    //未打开时尝试引导打开
                    showGuideOpenPanel();
                } else {
                    checkNeedShowFirstAddLaunch();
                }
            }
        });
    }

    public void recheckLicence() {
        checkLicenceUpdate();
    }

    public void showGuideOpenPanel() {

        // The active flag is cleared after the panel is shown, so the panel appears at most once
        // until something sets the flag true again.
        if (!AppConfig.getInstance().isActive()) {
            return;
        }

        // A missing preference reads as true, so only an explicit false skips the panel.
        if (!KvUtil.getBoolean("", "pref_key_find_function", true)) {
            LogUtil2.logDebug(TAG, "showGuideOpenPanelDialog FindFunction is Close");
            return;
        }

        // Showing a fragment after the state is saved would throw IllegalStateException, so the
        // panel is skipped in that case.
        if (getSupportFragmentManager().isStateSaved()) {
            LogUtil2.logWarn(TAG, "showGuideOpenPanelDialog isStateSaved");
            return;
        }
        String ctaVersion = getCtaYear();
        // The same TAG is used to show and to look up the panel, so a visible panel is not added a
        // second time.
        Fragment guideDialog = getSupportFragmentManager().findFragmentByTag(TAG);
        if (guideDialog instanceof COUIBottomSheetDialogFragment && !guideDialog.isHidden()) {
            LogUtil2.logWarn(TAG, "guideDialog is exist");
            return;
        }
        COUIBottomSheetDialogFragment fragment = new COUIBottomSheetDialogFragment();
        // Phones open the panel at full height; tablets do not.
        if (!DisplayUtils.isTablet(this)) {
            fragment.setIsShowInMaxHeight(true);
        } else {
            fragment.setIsShowInMaxHeight(false);
        }
        fragment.setMainPanelFragment(GuideOpenPanelFragment.newInstance(ctaVersion));
        fragment.setDraggable(false);
        fragment.show(getSupportFragmentManager(), TAG);
        AppConfig.getInstance().setActive(false);
        TraceReporter.reportTrace(GuideFindPageLogs.buildGuideFindPage("0", ctaVersion));
        // Dismissing the panel leads to the add-launch tip, the same step the switch-on branch
        // reaches.
        fragment.setOnDismissListener(new COUIBottomSheetDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss() {
                checkNeedShowFirstAddLaunch();
            }
        });
    }

    /**
     * 当licence更新的时候显示Dialog
     */
    @UiThread
    public final void showLicenceUpdateDialog(@NonNull ProtocolNoticeRespBean protocolNotice, String userId) {
        // An invisible screen returns here without continuing the flow.
        if (!isCurrentActivityVisible()) {
            return;
        }
        if (licenceDialog != null && licenceDialog.isShowing()) {
            LogUtil2.logDebug(TAG, "showLicenceUpdateDialog return");
            return;
        }
        if (licenceDialog != null && !isFinishing()) {
            licenceDialog.show();
        }

        // The server version is captured when the dialog is shown; agreeLicence stores and reports
        // this value.
        final int operateCode = PrivacyPolicyUtils.getProtocolVersion();
        try {
            FindCommonDialogHelper.CloudAlertDialogBuilder builder = FindCommonDialogHelper.factory.createBuilder(this);
            builder.setTitle(protocolNotice.getTitle());
            builder.setCancelable(false);
            // Without links the normal content is used as-is, with no formatting and no spans.
            if (protocolNotice.getLinkContentList() == null || protocolNotice.getLinkContentList().isEmpty()) {
                builder.setMessage(protocolNotice.getNormalContent());
            } else {
                builder.setMessage(buildLicenceUpdateMessage(protocolNotice));
            }
            builder.setPositiveButton(protocolNotice.getAgreeButton(), (dialog, which) -> agreeLicence(operateCode, userId), true);
            builder.setNegativeButton(protocolNotice.getDisagreeButton(), (dialog, which) -> rejectLicence(operateCode));
            licenceDialog = builder.show();
            // Link movement must be enabled on the message view for the clickable spans to react
            // to taps.
            TextView tv = licenceDialog.findViewById(android.R.id.message);
            if (tv != null) {
                SpanUtils.enableLinkMovement(tv);
            }
        } catch (Exception e) {
            // Any failure while building the dialog continues the flow, so the user is not left
            // stuck on this step.
            LogUtil2.logDebug(TAG, "showLicenceUpdateDialog create dialog has exception =" + e);
            continueAfterLicence();
        }
    }

    public void showCtaDialog(String updateId) {
        if (!isCurrentActivityVisible()) {
            return;
        }
        if (ctaDialog != null && ctaDialog.isShowing()) {
            LogUtil2.logDebug(TAG, "showCTADialog return");
            return;
        }
        LogUtil2.logDebug(TAG, "showCTADialog ... id:" + updateId);
        // Three items are added: device, network and location.
        statementItems.add(new COUIUserStatementDialog.StatementItem(getResources().getDrawable(R.drawable.statement_ic_device), getResources().getString(R.string.statement_device_title), getResources().getString(R.string.statement_device_text)));
        statementItems.add(new COUIUserStatementDialog.StatementItem(getResources().getDrawable(R.drawable.statement_ic_network), getResources().getString(R.string.statement_network_title), getResources().getString(R.string.statement_network_text)));
        statementItems.add(new COUIUserStatementDialog.StatementItem(getResources().getDrawable(R.drawable.statement_ic_location), getResources().getString(R.string.statement_location_title), getResources().getString(R.string.statement_location_text)));
        ctaDialog = new COUIUserStatementDialog(this);
        ctaDialog.setStatementItems(statementItems);
        ctaDialog.setLogoDrawable(getDrawable(R.drawable.statement_logo));
        ctaDialog.setAppName(getString(R.string.statement_app_name));
        ctaDialog.setTitleText(R.string.statement_title);
        ctaDialog.setBottomButtonText(getString(R.string.statement_agree));
        ctaDialog.setExitButtonText(getString(R.string.statement_exit));
        // Although the dialog is not cancelable, the cancel listener below still finishes the
        // screen if a cancel ever happens.
        ctaDialog.setCancelable(false);
        ctaDialog.setStatement(buildCtaMessage());
        ctaDialog.setOnButtonClickListener(new COUIUserStatementDialog.OnButtonClickListener() {
            @Override
            public void onBottomButtonClick() {
                // Acceptance, the enabled flag and network consent are all stored before
                // agreeAndInit, and the enabled flag makes later checkLicenceUpdate calls skip the
                // server check.
                ctaDialog.dismiss();
                CommonUtils.setStatementAccepted(true, 0);
                AppConfig.getInstance().setEnabled(true);
                AgreeUserNetCache.INSTANCE.setAgreeUseNetWork(FindMyPhoneApplication.getAppContext(), true);
                ReportProtocolOperateUtil.reportOperateWithRetry(2, 102, 0, 0);
                agreeAndInit(updateId);
            }

            @Override
            public void onExitButtonClick() {
                // Exiting the statement closes the screen without recording any agreement.
                ctaDialog.dismiss();
                finish();
            }
        });
        ctaDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        // The navigation bar colour is set only after show, once the dialog window exists.
        if (!this.isFinishing()) {
            ctaDialog.show();
            ctaDialog.setNavigationBarColor(AttrColorUtil.getAttrColor(this, 2130969106));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before requestPermissions or checkNeedShowFirstAddLaunch can use the helper.
        licenceHelper = new PermissionChecker(this, true);
        licenceHelper.setCallback(this);
    }

    //销毁Activity时，关闭弹框并释放资源
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs that are still showing are closed so they do not outlive the window, and their
        // fields are cleared.
        if (ctaDialog != null && ctaDialog.isShowing()) {
            ctaDialog.dismiss();
            ctaDialog.hide();
            ctaDialog = null;
        }
        if (licenceDialog != null && licenceDialog.isShowing()) {
            licenceDialog.dismiss();
            licenceDialog.hide();
            licenceDialog = null;
        }
        // The helper is released and set to null, and the null checks elsewhere depend on this.
        if (licenceHelper != null) {
            licenceHelper.release(false);
            licenceHelper = null;
        }
    }
}
