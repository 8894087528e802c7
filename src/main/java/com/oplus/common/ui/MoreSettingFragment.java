/*
 * A settings screen, built from a preference XML, that wires up legal-document links, a version
 * entry that drives self-upgrade, a launcher-shortcut button, a Find on/off switch and a flow for
 * revoking privacy consent. Every click goes through onPreferenceClick, which debounces, checks
 * the network and then dispatches by key to web pages, the upgrade handler, the revocation dialog
 * or the open-source screen. Upgrade state flows from the SelfUpgradeViewModel LiveData into
 * mUpgradeState and the version entry's text, and the download callbacks post new states back into
 * that same LiveData. The Find switch and the revocation flow share mBackgroundCloseController,
 * which is created in onViewCreated and released in onDestroyView. Each flow sets its own callback
 * just before it starts a close, so the most recent setter receives the result. A successful
 * revocation clears stored flags and caches, then finishes all activities and stops processes.
 */
package com.oplus.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.galvetro.baseui.utils.FindCommonDialogHelper;
import com.garberex.appcompat.couiswitch.COUISwitch;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.preference.COUIButtonPreference;
import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.preference.COUIPreferenceWithAppbarFragment;
import com.garberex.appcompat.preference.COUISwitchLoadingPreference;
import com.heytap.upgrade.model.UpgradeInfo;
import com.oplus.common.utils.AppShortcutsUtils;
import com.oplus.common.utils.PrivacyPolicyUtils;
import com.oplus.common.utils.ReportProtocolOperateUtil;
import com.oplus.common.viewmodel.MoreSettingViewModel;
import com.oplus.common.web.BaseWebExtActivity;
import com.oplus.findmyphone.activity.OpenSourceActivity;
import com.oplus.galvetro.model.bean.ProtocolNoticeRespBean;
import com.oplus.findphone.client.util.CommonUtilities;
import com.oplus.upgrade.SelfUpgradeDialogHelper;
import com.oplus.upgrade.SelfUpgradeViewModel;
import com.oplus.upgrade.UpgradeState;

import app.watch.FindPhoneCloseController;

import syberix.SybeRixManager;

import find.log.LogUtil2;

import java.util.ArrayList;
import java.util.List;

import selfupgrade.DownloadCallback;
import selfupgrade.UpgradeManager;

import tracking.TrackIds;
import app.tracking2.UpgradeEvents;

import trace.report.TraceReporter;

import web.WebJumpHelper;
import web.WebConstant;

import find.helper.CommonUtils;

import app.util2.AppUtils;
import app.util2.LanguageUtils;
import app.util2.NetworkUtil;
import app.util2.ToastUtil;

import app.ui2.SpanUtils;
import app.ui2.FlexibleWindowHelper;

import app.prefs.KvUtil;

import app.thread.TaskChain;

import findswitch.api.FindSwitchApi;

import app.galvetro.AgreeUserNetCache;

import process.ProcessManager;

import activity.ActivityStackManager;

public class MoreSettingFragment extends COUIPreferenceWithAppbarFragment implements Preference.OnPreferenceClickListener {
    private static final String TAG = "MoreSettingActivity";
    /**
     * Preference keys must match the keys in R.xml.setting, and each findPreference cast below
     * assumes the XML declares that key with the matching preference type.
     */
    private static final String PREF_KEY_PRIVACY_AGREEMENT = "pref_key_privacy_agreement";
    private static final String PREF_KEY_USER_AGREEMENT = "pref_key_user_agreement";
    private static final String PREF_KEY_VERSION_INTRO = "pref_key_version_intro";
    private static final String PREF_KEY_CATEGORY_ADD_LAUNCH_LOGO = "pref_key_category_add_launch_logo";
    private static final String PREF_KEY_ADD_LAUNCH_LOGO = "pref_key_add_launch_logo";
    private static final String PREF_KEY_COLLECT_INFO_LIST = "pref_key_collect_personal_info_inventory";
    private static final String PREF_KEY_THIRD_INFO_SHARE_INVENTORY = "pref_key_third_info_share_inventory";
    private static final String PREF_KEY_REVOCATION_PERSONAL_PROTECT_POLICY = "pref_key_revocation_personal_protect_policy_agree";
    private static final String PREF_KEY_OPEN_SOURCE_LICENSE = "pref_key_open_source_license";
    /**
     * Bundle keys used by onSaveInstanceState and restoreBottomDialog to reopen the revocation
     * dialog after recreation.
     */
    private static final String KEY_REVOCATION_PERSONAL_PROTECT_BOTTOM_DIALOG_STATE = "key_revocation_personal_protect_dialog_state";
    private static final String KEY_REVOCATION_PERSONAL_PROTECT_BOTTOM_DIALOG_REVOCATION_PROTOCOL_BEAN = "key_revocation_personal_protect_bean";
    private static final String PREF_KEY_FIND_FUNCTION = "pref_key_find_function";
    /**
     * The revocation dialog; non-null from show until closeBottomSheetDialog, and read by
     * isBottomDialogShowing both to block a second copy and to decide what to save.
     */
    public AlertDialog mBottomSheetDialog;
    /**
     * Bound to the view lifecycle owner, so a new instance is made for each view; both the Find
     * switch and revocation replace its callback before starting a close.
     */
    public FindPhoneCloseController mBackgroundCloseController;
    /**
     * The last protocol notice loaded; it is written to the saved state only while the bottom
     * dialog is showing.
     */
    public ProtocolNoticeRespBean mProtocolRespBean;
    public COUIJumpPreference mVersionIntroPref;
    public SelfUpgradeViewModel mUpgradeViewModel;
    public UpgradeInfo mUpgradeInfo;
    /**
     * Latest state delivered by the state LiveData; it stays null until the first delivery, and
     * doVersionIntroPreferenceClick ignores clicks until then.
     */
    public UpgradeState mUpgradeState;
    public boolean mFromService;
    /**
     * Label passed to every trace event and to the upgrade dialog; it depends only on
     * mFromService.
     */
    public String mVersionYear;
    public COUISwitchLoadingPreference mFindFunctionPref;
    public COUIPreferenceCategory mLaunchLogoCategory;
    public COUIButtonPreference mAddLaunchLogoPref;
    public MoreSettingViewModel mModel;
    /**
     * Confirmation dialog for turning Find off, kept so onDestroyView can dismiss it.
     */
    public AlertDialog mDialog;
    public int pendingCount = 0;

    @Override
    public String getTitle() {
        // Uses the host activity's title; requireActivity throws if the fragment is detached.
        return requireActivity().getTitle().toString();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        // The XML must be inflated before any findPreference call below, or every lookup returns
        // null.
        addPreferencesFromResource(R.xml.setting);
        Context context = getActivity();
        // Without an activity the method stops here, so no listener is wired and the ViewModels
        // stay uncreated.
        if (context == null) {
            LogUtil2.logDebug(TAG, "onCreatePreferences getActivity = null ");
            return;
        }
        // Scoped to this fragment, so the same ViewModel instance survives configuration changes.
        mModel = new ViewModelProvider(this).get(MoreSettingViewModel.class);
        COUIJumpPreference userProtocolPreference = (COUIJumpPreference) findPreference(PREF_KEY_PRIVACY_AGREEMENT);
        COUIJumpPreference userAgreementPreference = (COUIJumpPreference) findPreference(PREF_KEY_USER_AGREEMENT);
        mVersionIntroPref = (COUIJumpPreference) findPreference(PREF_KEY_VERSION_INTRO);
        COUIJumpPreference userInfoListPreference =
                (COUIJumpPreference) findPreference(PREF_KEY_COLLECT_INFO_LIST);
        COUIJumpPreference userInfoSharePreference =
                (COUIJumpPreference) findPreference(PREF_KEY_THIRD_INFO_SHARE_INVENTORY);
        COUIPreference revocationProtocolPreference =
                (COUIPreference) findPreference(PREF_KEY_REVOCATION_PERSONAL_PROTECT_POLICY);
        mLaunchLogoCategory = (COUIPreferenceCategory) findPreference(PREF_KEY_CATEGORY_ADD_LAUNCH_LOGO);
        mAddLaunchLogoPref = (COUIButtonPreference) findPreference(PREF_KEY_ADD_LAUNCH_LOGO);
        // Shows or hides the add-logo entries depending on whether a pinned shortcut already
        // exists.
        updateLaunchLogoVisibility();
        //change Find Function Preference UI
        initFindFunctionPreference();
        String version = AppUtils.getAppVersionName(getActivity());
        // The installed version name is shown as the summary; the assignment text set by
        // changeVersionIntroPreference carries the upgrade status.
        mVersionIntroPref.setSummary(version);
        mVersionIntroPref.setOnPreferenceClickListener(this);
        userProtocolPreference.setOnPreferenceClickListener(this);
        userInfoSharePreference.setOnPreferenceClickListener(this);
        userAgreementPreference.setOnPreferenceClickListener(this);
        userInfoListPreference.setOnPreferenceClickListener(this);
        revocationProtocolPreference.setOnPreferenceClickListener(this);
        // No jump arrow here, because a click on this entry acts in place (check, dialog or
        // install) rather than opening a page.
        mVersionIntroPref.setJumpIcon(null);
        COUIJumpPreference mOpenSourceLicensePref = (COUIJumpPreference) findPreference(PREF_KEY_OPEN_SOURCE_LICENSE);
        mOpenSourceLicensePref.setOnPreferenceClickListener(this);

        // These items are only shown when the target language is zh-CN.
        if ("zh-CN".equals(LanguageUtils.getTargetLanguage())) {
            userInfoSharePreference.setVisible(true);
            userInfoListPreference.setVisible(true);
        }
        // Registered last, after mVersionIntroPref is set, because the state observer writes to
        // that preference.
        observeUpgradeViewModel();
    }

    /**
     * Creates the upgrade ViewModel and wires two observers: state changes are stored in
     * mUpgradeState and shown on the version entry, and each non-null upgrade info is stored and
     * opens the upgrade dialog. Both observers use the fragment lifecycle, so they receive values
     * only while the fragment is started.
     */
    public final void observeUpgradeViewModel() {
        mUpgradeViewModel = new ViewModelProvider(this).get(SelfUpgradeViewModel.class);
        mUpgradeViewModel.getStateLiveData().observe(this, state -> {
            mUpgradeState = state;
            changeVersionIntroPreference(state);
        });
        // Seeds IDLE so a first click always has a state to act on; because the ViewModel outlives
        // configuration changes, this also replaces any state left over from before a recreation.
        mUpgradeViewModel.getStateLiveData().setValue(UpgradeState.IDLE);
        mUpgradeViewModel.getInfoLiveData().observe(this, upgradeInfo -> {
            mUpgradeInfo = upgradeInfo;
            // The new info is handed to the ViewModel first; the dialog is then opened only for a
            // non-null info.
            mUpgradeViewModel.checkDownloadComplete(upgradeInfo);
            if (mUpgradeInfo != null) {
                doShowUpgradeDialogOperation();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Releases everything that points back into the destroyed view so late callbacks cannot
        // touch it.
        super.onDestroyView();
        if (mFindFunctionPref != null) {
            // Detached so a pending loading callback cannot reach a switch that is no longer on
            // screen.
            mFindFunctionPref.setOnLoadingStateChangedListener(null);
            mFindFunctionPref = null;
        }
        if (mBackgroundCloseController != null) {
            // Clearing the callback drops any close result still in flight for this view.
            mBackgroundCloseController.setCallback(null);
            mBackgroundCloseController = null;
        }
        if (mVersionIntroPref != null) {
            mVersionIntroPref = null;
        }
        // Dismissed to avoid leaking the dialog window past the view.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // onSaveInstanceState runs before this, so the bottom dialog's showing flag has already
        // been saved by the time the dialog is closed here.
        closeBottomSheetDialog();
    }

    /**
     * Sets the switch from the stored flag and handles user taps through the loading listener:
     * turning Find on is saved at once, while turning it off needs network, a controller and
     * confirmation before closeFindFunction runs. Called from both onCreatePreferences and
     * onViewCreated; the listener reads mBackgroundCloseController at tap time, so the first call
     * works even though the controller does not exist yet.
     */
    public final void initFindFunctionPreference() {
        mFindFunctionPref = (COUISwitchLoadingPreference) findPreference(PREF_KEY_FIND_FUNCTION);
        if (mFindFunctionPref == null) {
            LogUtil2.logDebug(TAG, "initFindFunctionPreference findFunctionPref is null");
            return;
        }
        Context context = getActivity();
        if (context == null) {
            LogUtil2.logDebug(TAG, "initFindFunctionPreference mAppContext is null");
            return;
        }
        // Defaults to true, so Find counts as on when no value has been stored yet.
        boolean fullSwitchCanFind = KvUtil.getBoolean("", PREF_KEY_FIND_FUNCTION, true);
        LogUtil2.logDebug(TAG, "initFindFunctionPreference fullSwitch = " + fullSwitchCanFind);
        mFindFunctionPref.setChecked(fullSwitchCanFind);
        mFindFunctionPref.setOnLoadingStateChangedListener(new COUISwitch.OnLoadingStateChangedListener() {
            @Override
            public void onStartLoading() {
                // Without network the spinner stops and the stored flag is left unchanged.
                if (!NetworkUtil.isValidWifiOrMobile(context)) {
                    ToastUtil.showShortToast(context, context.getString(R.string.find_no_internet));
                    setPreferenceLoading(mFindFunctionPref, false);
                    return;
                }
                if (mBackgroundCloseController == null) {
                    LogUtil2.logDebug(TAG, "initFindFunctionPreference mBackgroundCloseController is null");
                    setPreferenceLoading(mFindFunctionPref, false);
                    return;
                }
                // Read again at tap time, because the stored value may have changed since the
                // switch was initialised.
                boolean stateForSwitch = KvUtil.getBoolean("", PREF_KEY_FIND_FUNCTION, true);
                LogUtil2.logDebug(TAG, "initFindFunctionPreference lastState = " + stateForSwitch);
                // Stored off means the user is turning Find on; that needs no confirmation, so the
                // value is saved as true and the switch is checked.
                if (!stateForSwitch) {
                    updateFindFunctionPreference(mFindFunctionPref, true);
                    return;
                }

                // The spinner is stopped before asking; the stored flag stays true until
                // closeFindFunction reports a result, so pressing cancel leaves Find on.
                setPreferenceLoading(mFindFunctionPref, false);

                // Kept in mDialog so onDestroyView can dismiss it if the view goes away while it
                // is open.
                mDialog = new COUIAlertDialogBuilder(context)
                        .setTitle(R.string.find_privacy_close_warning_title)
                        .setMessage(R.string.find_privacy_close_warning_content)
                        .setNegativeButton(
                                R.string.find_sdk_cancel, null)
                        .setPositiveButton(R.string.find_privacy_close_warning_close_btn,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        closeFindFunction();
                                    }
                                }).show();
            }

            @Override
            public void onStopLoading() {
                // mFindFunctionPref is nulled in onDestroyView, and this callback can still arrive
                // afterwards.
                if (mFindFunctionPref == null) {
                    LogUtil2.logInfo(TAG, "mFindFunctionPref is null");
                    return;
                }
                // Brings the checked state back in line with the stored flag, calling setChecked
                // only when they differ; for example, stored false with the switch checked ends
                // unchecked.
                boolean value = KvUtil.getBoolean("", PREF_KEY_FIND_FUNCTION, true);
                LogUtil2.logInfo(TAG, "mFindFunctionPref, stopLoading value = " + value + " isChecked=" + mFindFunctionPref.isChecked());
                if (value) {
                    if (!mFindFunctionPref.isChecked()) {
                        mFindFunctionPref.setChecked(true);
                    }
                } else {
                    if (mFindFunctionPref.isChecked()) {
                        mFindFunctionPref.setChecked(false);
                    }
                }
            }
        });

    }

    /**
     * Finishes turning Find off. If the system switch already reports off, it only records off
     * locally. Otherwise it asks the controller to close and applies the result to the switch on
     * the main thread.
     */
    public final void closeFindFunction() {
        // isOff is true when the system Find switch is already off, so no remote close is needed.
        boolean findPhoneSwitch = FindSwitchApi.isOff(FindSwitchApi.queryState(getContext()));
        LogUtil2.logDebug(TAG, "initFindFunctionPreference");
        if (findPhoneSwitch) {
            LogUtil2.logDebug(TAG, "initFindFunctionPreference switch real OFF");
            updateFindFunctionPreference(mFindFunctionPref, false);
        } else {
            FindPhoneCloseController controller = mBackgroundCloseController;
            if (controller == null) {
                LogUtil2.logError(TAG, "closeFindFunction mBackgroundCloseController is null");
                // With no controller the close cannot run, so the switch is restored to on and
                // true is stored.
                updateFindFunctionPreference(mFindFunctionPref, true);
                return;
            }
            // Replaces any earlier callback, including one set by revocationAgreeOperation.
            controller.setCallback(new FindPhoneCloseController.ResultCallback() {
                @Override
                public void onResult(FindResult result) {
                    // If the fragment is detached, the result is dropped and the stored flag stays
                    // unchanged.
                    if (getActivity() == null) {
                        LogUtil2.logDebug(TAG, "revocationCloseResult getActivity ==null");
                        return;
                    }
                    LogUtil2.logDebug(TAG, "revocationCloseResult:" + result);
                    // On success the main thread stores false and unchecks the switch, whatever
                    // thread delivered the result.
                    if (FindResult.isSuccess(result)) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateFindFunctionPreference(mFindFunctionPref, false);
                            }
                        });
                    } else {
                        // On failure only the switch is restored to checked; the stored flag is
                        // not touched, so it stays true.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mFindFunctionPref != null) {
                                    setPreferenceLoading(mFindFunctionPref, false);
                                    mFindFunctionPref.setChecked(true);
                                }
                            }
                        });
                    }
                }
            });
            // The trace key is passed with the close request so the request can be tied to trace
            // events.
            String flowId = TraceReporter.getTraceKey();
            // The first argument tags this request as a function close, as opposed to the
            // revocation close, which passes its own tag.
            mBackgroundCloseController.startRevocationClose("function_close", flowId);
        }
    }


    /**
     * Stores the new flag and then reflects it on the switch; it does nothing without an activity
     * or a preference. Only turning Find off refreshes the list through the ViewModel.
     */
    public final void updateFindFunctionPreference(COUISwitchLoadingPreference preference, boolean enable) {
        if (getActivity() == null) {
            LogUtil2.logDebug(TAG, "updateFindFunctionPreference mAppContext is null");
            return;
        }
        if (preference == null) {
            LogUtil2.logDebug(TAG, "updateFindFunctionPreference preference is null");
            return;
        }
        // Written before setChecked so that onStopLoading, which re-reads the stored flag, agrees
        // with the new checked state.
        KvUtil.putBoolean("", PREF_KEY_FIND_FUNCTION, enable, true);
        preference.setChecked(enable);
        setPreferenceLoading(preference, false);
        if (!enable) {
            mModel.refreshSybeRixList();
        }
    }

    /**
     * Every call in this class passes false, which re-enables the switch and ends its spinner;
     * stopLoading runs whatever the argument is.
     */
    public final void setPreferenceLoading(COUISwitchLoadingPreference preference, boolean isLoading) {
        if (preference != null) {
            preference.setEnabled(!isLoading);
            preference.stopLoading();
        }
    }

    /**
     * Shows the add-logo category and button only when no pinned shortcut exists. It runs from
     * onCreatePreferences and onResume, so returning after pinning hides the entries.
     */
    public final void updateLaunchLogoVisibility() {
        if (mLaunchLogoCategory == null || mAddLaunchLogoPref == null) {
            LogUtil2.logDebug(TAG, "preference is null");
        } else if (getActivity() != null && isAdded()) {
            if (AppShortcutsUtils.hasAlreadyCreatePinnedShortcut(getActivity())) {
                mLaunchLogoCategory.setVisible(false);
                mAddLaunchLogoPref.setVisible(false);
            } else {
                mLaunchLogoCategory.setVisible(true);
                mAddLaunchLogoPref.setVisible(true);
                // The listener is set each time the entries are shown, replacing the previous one.
                mAddLaunchLogoPref.setOnButtonClickListener(v -> onAddLaunchLogoClick());
            }
        } else {
            LogUtil2.logDebug(TAG, "context is null");
        }
    }

    private void onAddLaunchLogoClick() {
        addLaunchLogo();
    }

    /**
     * Checks again at click time, since a shortcut may have been pinned after the entries became
     * visible; an existing shortcut gets a toast and its own trace event instead of a new
     * shortcut.
     */
    public final void addLaunchLogo() {
        LogUtil2.logDebug(TAG, "addLaunchLogo");
        TraceReporter.reportTrace(TrackIds.buildAddDesktopClick());
        if (AppShortcutsUtils.hasAlreadyCreatePinnedShortcut(getActivity())) {
            ToastUtil.showShortToastResId(getActivity(), R.string.icon_already_exist);
            TraceReporter.reportTrace(TrackIds.buildAddDesktopStatusClientView("shortcut_already_exist"));
        } else {
            AppShortcutsUtils.createPinnedShortcuts(getActivity(), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks on every resume so the entries follow shortcut changes made outside this
        // screen.
        updateLaunchLogoVisibility();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up again because onDestroyView nulls this field, while onCreatePreferences is not
        // run again when only the view is recreated.
        mVersionIntroPref = (COUIJumpPreference) findPreference(PREF_KEY_VERSION_INTRO);
        if (getActivity() == null) {
            LogUtil2.logDebug(TAG, "onViewCreated getActivity==null ");
            return;
        }
        Intent startIntent = getActivity().getIntent();
        // Defaults to false when the launching intent has no such extra.
        mFromService = startIntent.getBooleanExtra("fromService", false);
        LogUtil2.logDebug(TAG, "onCreate mFromService = " + mFromService);
        // A fresh controller for each view, tied to this view's lifecycle.
        mBackgroundCloseController = new FindPhoneCloseController(getActivity(), getViewLifecycleOwner());
        // Restored after the controller is created, because the dialog's disagree button leads to
        // revocationAgreeOperation, which needs the controller.
        if (savedInstanceState != null) {
            restoreBottomDialog(savedInstanceState);
        }
        mVersionYear =
                mFromService ? "2022" : "2023";
        // A page-view trace tagged with the label chosen above.
        TraceReporter.reportTrace(UpgradeEvents.trackSetPage(mVersionYear));
        //change Find Function Preference UI
        initFindFunctionPreference();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The flag is always saved; the protocol bean is added only while the dialog is showing,
        // and restoreBottomDialog needs both.
        super.onSaveInstanceState(outState);
        boolean isDialog = isBottomDialogShowing();
        LogUtil2.logDebug(TAG, "onSaveInstanceState isDialog is show = " + isDialog);
        outState.putBoolean(KEY_REVOCATION_PERSONAL_PROTECT_BOTTOM_DIALOG_STATE, isDialog);
        if (isDialog) {
            outState.putSerializable(KEY_REVOCATION_PERSONAL_PROTECT_BOTTOM_DIALOG_REVOCATION_PROTOCOL_BEAN,
                    mProtocolRespBean);
        }
    }

    /**
     * Reopens the revocation dialog only when the saved flag is true and a protocol bean was saved
     * with it.
     */
    public final void restoreBottomDialog(Bundle savedInstanceState) {
        boolean isShowBottomSheetDialog =
                savedInstanceState.getBoolean(KEY_REVOCATION_PERSONAL_PROTECT_BOTTOM_DIALOG_STATE);
        LogUtil2.logDebug(TAG, "reCheckBottomDialog isDialog is show = " + isShowBottomSheetDialog);
        if (!isShowBottomSheetDialog) {
            return;
        }
        ProtocolNoticeRespBean respBean =
                (ProtocolNoticeRespBean) savedInstanceState.getSerializable(
                        KEY_REVOCATION_PERSONAL_PROTECT_BOTTOM_DIALOG_REVOCATION_PROTOCOL_BEAN);
        // If the flag is set but no bean is present, no dialog is shown.
        if (respBean == null) {
            LogUtil2.logDebug(TAG, "reCheckBottomDialog respBean is null");
            return;
        }
        mProtocolRespBean = respBean;
        showRevocationProtocolBottomDialog(mProtocolRespBean);
    }

    @Override
    public boolean onPreferenceClick(@NonNull Preference preference) {
        // Rapid repeat taps are reported as handled, so none of their actions run.
        if (CommonUtilities.isDebounced()) {
            LogUtil2.logDebug(TAG, "onPreferenceClick double click");
            return true;
        }
        String key = preference.getKey();
        Context context = getActivity();
        if (context == null) {
            LogUtil2.logDebug(TAG, "onPreferenceClick getActivity ==null");
            // Without an activity the click is left unhandled.
            return false;
        }

        onPreferenceKeySelected(context, key);

        // This network check covers every key, including the open-source license and the version
        // entry; when offline only a toast appears.
        if (!NetworkUtil.isValidWifiOrMobile(context)) {
            ToastUtil.showShortToast(context, context.getString(R.string.find_no_internet));
            return true;
        }
        // Each web entry reports a trace with the year label and its own title string, then opens
        // the web activity at a URL built by WebConstant from a fixed path.
        switch (key) {
            case PREF_KEY_PRIVACY_AGREEMENT:
                TraceReporter.reportTrace(UpgradeEvents.trackSetAbility(mVersionYear, "",
                        getResources().getString(R.string.find_prf_user_protocol)));
                WebJumpHelper.jumpWebActivity(context,
                        BaseWebExtActivity.class, WebConstant.getBaseUrl(context,
                                "/finddoc/heytapfindnewprivacystatement.html"), "", true, true);
                break;
            case PREF_KEY_USER_AGREEMENT:
                TraceReporter.reportTrace(UpgradeEvents.trackSetAbility(mVersionYear, "",
                        getResources().getString(R.string.find_prf_user_protocol_user)));
                WebJumpHelper.jumpWebActivity(context,
                        BaseWebExtActivity.class, WebConstant.getBaseUrl(context,
                                "/finddoc/newuseragrement.html"), "", true, true);
                break;
            case PREF_KEY_VERSION_INTRO:
                doVersionIntroPreferenceClick();
                break;
            // Unlike the other pages, this URL is built with getPdfUrl.
            case PREF_KEY_COLLECT_INFO_LIST:
                TraceReporter.reportTrace(UpgradeEvents.trackSetAbility(mVersionYear, "",
                        getResources().getString(R.string.find_prf_collect_info_list)));
                WebJumpHelper.jumpWebActivity(context,
                        BaseWebExtActivity.class, WebConstant.getPdfUrl(context,
                                "/find/collection/list/index.html?business=FIND"), "", true, true);
                break;
            case PREF_KEY_THIRD_INFO_SHARE_INVENTORY:
                TraceReporter.reportTrace(UpgradeEvents.trackSetAbility(mVersionYear, "",
                        getResources().getString(R.string.find_prf_third_info_share)));
                WebJumpHelper.jumpWebActivity(context,
                        BaseWebExtActivity.class, WebConstant.getBaseUrl(context,
                                "/finddoc/heytapfindshareinfolist.html"), "", true, true);
                break;
            case PREF_KEY_REVOCATION_PERSONAL_PROTECT_POLICY:
                TraceReporter.reportTrace(UpgradeEvents.trackSetAbility(mVersionYear, "",
                        getResources().getString(R.string.find_prf_revocation_protocol)));
                // The trace is reported before the network is checked again and the notice is
                // loaded.
                clickRevocationProtectPolicyAgree();
                break;
            case PREF_KEY_OPEN_SOURCE_LICENSE:
                // 开源许可证
                Intent intent = new Intent(context, OpenSourceActivity.class);
                // Started with FlexibleWindowHelper's default options instead of a plain
                // startActivity.
                startActivity(intent, FlexibleWindowHelper.createDefaultStartOptions(context));
                break;
            default:
                break;
        }
        // Handled clicks still return false; only debounced or offline clicks return true.
        return false;
    }

    public final void onPreferenceKeySelected(Context context, String key) {
    }

    //根据UpgradeState处理版本介绍的点击
    public final void doVersionIntroPreferenceClick() {
        Context context = getActivity();
        if (context == null) {
            LogUtil2.logDebug(TAG, "doVersionIntroPreferenceClick getActivity == null");
        }
        // Checked again here although onPreferenceClick has already passed the same network check.
        if (!NetworkUtil.isValidWifiOrMobile(context)) {
            ToastUtil.showShortToast(context, context.getString(R.string.find_no_internet));
            return;
        }
        // Null until the state observer has delivered its first value.
        if (mUpgradeState == null) {
            return;
        }
        LogUtil2.logDebug(TAG, "doVersionIntroPreferenceClick mUpgradeState = " + mUpgradeState.getCode());
        // NEW and EXIST open the upgrade dialog; START, IDLE, FAIL and NEWEST trigger a new check
        // with trace code "3"; COMPLETE installs with trace code "2". Any other state does
        // nothing.
        switch (mUpgradeState) {
            case NEW:
            case EXIST:
                doShowUpgradeDialogOperation();
                break;
            case START:
            case IDLE:
            case FAIL:
            case NEWEST:
                TraceReporter.reportTrace(UpgradeEvents.trackSetAbility(mVersionYear, "3",
                        getResources().getString(R.string.find_prf_version_intro)));
                mUpgradeViewModel.checkUpgrade();
                break;
            case COMPLETE:
                TraceReporter.reportTrace(UpgradeEvents.trackSetAbility(mVersionYear, "2",
                        getResources().getString(R.string.find_prf_version_intro)));
                // Installs the download described by the last upgrade info received.
                UpgradeManager.install(mUpgradeInfo);
                break;
            default:

        }
    }

    // 显示弹框
    public final void doShowUpgradeDialogOperation() {
        // Opens the self-upgrade dialog for mUpgradeInfo, reporting trace code "1", unless there
        // is no activity or an upgrade dialog is already open.
        if (getActivity() == null) {
            LogUtil2.logDebug(TAG, "doShowUpgradeDialogOperation getActivity ==null");
            return;
        }
        // Stops a second dialog, for example when the info observer fires while the dialog from a
        // click is still open.
        boolean showing = UpgradeManager.isDialogShowing();
        if (showing) {
            return;
        }
        TraceReporter.reportTrace(UpgradeEvents.trackSetAbility(mVersionYear, "1",
                getResources().getString(R.string.find_prf_version_intro)));
        // Both callbacks use postValue, which may be called from any thread; the state observer
        // then updates mUpgradeState and the label, so the next click installs after COMPLETE or
        // checks again after FAIL.
        SelfUpgradeDialogHelper.showDialog(getActivity(), mUpgradeInfo, true, mVersionYear,
                new DownloadCallback() {
                    @Override
                    public void onDownloadSuccess() {
                        LogUtil2.logDebug(TAG, "onDownloadSuccess");
                        mUpgradeViewModel.getStateLiveData()
                                .postValue(UpgradeState.COMPLETE);
                    }

                    @Override
                    public void onDownloadFail() {
                        LogUtil2.logDebug(TAG, "onDownloadFail");
                        mUpgradeViewModel.getStateLiveData()
                                .postValue(UpgradeState.FAIL);
                    }
                });
    }

    /**
     * Maps each upgrade state to the text on the version entry, run on the UI thread. EXIST has no
     * case, so that state leaves the previous text in place.
     */
    public final void changeVersionIntroPreference(UpgradeState upgradeState) {
        LogUtil2.logDebug(TAG,
                "changeVersionIntroPreference upgradeState = " + upgradeState.getCode());
        if (getActivity() == null) {
            LogUtil2.logDebug(TAG, "changeVersionIntroPreference getActivity == null");
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (upgradeState) {
                    case IDLE:
                    case FAIL:
                        mVersionIntroPref.setAssignment(
                                getString(R.string.find_prf_version_intro_new_version));
                        break;
                    case NEW:
                        mVersionIntroPref.setAssignment(
                                getString(R.string.find_prf_version_intro_check_now));
                        break;
                    case START:
                        mVersionIntroPref.setAssignment(
                                getString(R.string.find_updating_tips));
                        break;
                    case COMPLETE:
                        mVersionIntroPref.setAssignment(
                                getString(R.string.find_prf_version_intro_download_finish));
                        break;
                    case NEWEST:
                        mVersionIntroPref.setAssignment(
                                getString(R.string.find_prf_version_intro_is_newest));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //撤销隐私保护协议
    public final void clickRevocationProtectPolicyAgree() {
        // Uses isNetworkConnected, which is a different check from the isValidWifiOrMobile call in
        // onPreferenceClick.
        if (getActivity() == null) {
            LogUtil2.logDebug(TAG, "clickRevocationProtectPolicyAgree ==null");
            return;
        }
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            ToastUtil.showShortToast(getActivity(), getActivity().getString(R.string.find_no_internet));
            return;
        }
        // The notice is observed with the view lifecycle owner, so delivery stops once the view is
        // destroyed; a null notice is treated like a network failure and gets the same toast.
        mModel.loadProtocolNotice()
                .observe(getViewLifecycleOwner(), new Observer<ProtocolNoticeRespBean>() {
                    @Override
                    public void onChanged(ProtocolNoticeRespBean protocolNoticeRespBean) {
                        mProtocolRespBean = protocolNoticeRespBean;
                        if (mProtocolRespBean == null) {
                            ToastUtil.showShortToast(getActivity(),
                                    getActivity().getString(R.string.find_no_internet));
                        } else {
                            showRevocationProtocolBottomDialog(mProtocolRespBean);
                        }
                    }
                });

    }

    /**
     * True only while a dialog object exists and is on screen; closeBottomSheetDialog nulls the
     * field so this becomes false.
     */
    public final boolean isBottomDialogShowing() {
        return mBottomSheetDialog != null && mBottomSheetDialog.isShowing();
    }

    /**
     * Turns the notice into clickable text: each link entry adds its text to the format arguments
     * and a listener that opens its URL. For example, normal content "Read %s and %s" with links A
     * and B gives "Read A and B", with A and B clickable. Returns an empty string without an
     * activity.
     */
    @NonNull
    public final CharSequence buildProtocolSpannable(@NonNull ProtocolNoticeRespBean protocolRespBean) {
        LogUtil2.logDebug(TAG, "getSpannableStringBuilder");
        if (getActivity() == null) {
            LogUtil2.logDebug(TAG, "getSpannableStringBuilder getActivity==null ");
            return "";
        }
        List<ProtocolNoticeRespBean.LinkContentRespBean> contentBeanList =
                protocolRespBean.getLinkContentList();
        List<String> clickTextList = new ArrayList<>();
        List<View.OnClickListener> listeners = new ArrayList<>();
        for (int i = 0; i < contentBeanList.size(); i++) {
            ProtocolNoticeRespBean.LinkContentRespBean link = contentBeanList.get(i);
            String content = link.getContent();
            clickTextList.add(content);
            // The lambda captures the link of this iteration, so each span opens its own URL.
            listeners.add((v) -> onLinkClick(link, v));
        }
        String normalContent = protocolRespBean.getNormalContent();
        // String.format throws if the content needs more arguments than there are links; the
        // caller's try block catches that and no dialog is shown.
        normalContent = String.format(normalContent, clickTextList.toArray());
        return SpanUtils.setClickableSpans(getActivity(), normalContent,
                clickTextList, listeners);
    }

    /**
     * Opens the link's URL in the web activity using the five-argument overload.
     */
    private void onLinkClick(ProtocolNoticeRespBean.LinkContentRespBean link, View view) {
        String url = link.getUrl();
        LogUtil2.logDebug(TAG, "onClick url = " + url);
        WebJumpHelper.jumpWebActivity(MoreSettingFragment.this.getActivity(),
                BaseWebExtActivity.class, url, "", true);
    }

    /**
     * Shows the dialog for revoking the privacy protocol.
     */
    public final void showRevocationProtocolBottomDialog(@NonNull ProtocolNoticeRespBean protocolRespBean) {
        LogUtil2.logDebug(TAG, "showRevocationProtocolBottomDialog");
        if (getActivity() == null) {
            LogUtil2.logDebug(TAG, "showRevocationProtocolBottomDialog getActivity ==null");
            return;
        }
        try {
            // Prevents a second copy, for example when a click arrives after the dialog was
            // restored from saved state.
            if (isBottomDialogShowing()) {
                LogUtil2.logDebug(TAG, "showRevocationProtocolBottomDialog isShowing return");
                return;
            }
            CharSequence sequence = buildProtocolSpannable(protocolRespBean);
            // The agree button has no listener of its own; only the disagree button starts
            // revocation.
            mBottomSheetDialog = FindCommonDialogHelper.factory.createBottomDialogBuilder(getActivity())
                    .setTitle(protocolRespBean.getTitle())
                    .setMessage(sequence)
                    .setPositiveButton(
                            protocolRespBean.getAgreeButton(), null, true)
                    .setNegativeButton(
                            protocolRespBean.getDisagreeButton(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    revocationAgreeOperation();
                                }
                            }).show();
            // The message view exists only after show(); link movement lets the clickable spans
            // receive taps.
            TextView messageText = (TextView) mBottomSheetDialog.findViewById(android.R.id.message);
            if (messageText != null) {
                SpanUtils.enableLinkMovement(messageText);
            }
        } catch (Exception e) {
            // Every exception, including format errors from buildProtocolSpannable, is logged and
            // not rethrown.
            LogUtil2.logError(TAG, "showRevocationProtocolBottomDialog happen an e = " + e);
        }
    }

    /**
     * Handles the disagree button. It returns without doing anything when there is no controller;
     * otherwise it reports the operation with the protocol version.
     */
    public final void revocationAgreeOperation() {
        LogUtil2.logDebug(TAG, "revocationAgreeOperation");
        if (mBackgroundCloseController == null) {
            LogUtil2.logError(TAG, "revocationAgreeOperation mBackgroundCloseController == null");
            return;
        }
        boolean findPhoneSwitch =
                FindSwitchApi.isOff(FindSwitchApi.queryState(getContext()));
        ReportProtocolOperateUtil.reportOperate(5,
                PrivacyPolicyUtils.getProtocolVersion());
        // If the system Find switch is still on, it is closed remotely first and cleanup waits for
        // a successful result; if it is already off, the dialog closes and cleanup runs at once.
        if (!findPhoneSwitch) {
            // Replaces any callback the Find switch set earlier.
            mBackgroundCloseController.setCallback(
                    result -> onRevocationCloseResult(result));
            String flowId = TraceReporter.getTraceKey();
            mBackgroundCloseController.startRevocationClose("revocation", flowId);
        } else {
            closeBottomSheetDialog();
            cleanAppCacheAndExit();
        }
    }

    /**
     * The dialog is closed on the UI thread for any result, but the app is cleaned up and exited
     * only on success; on failure the stored consent stays as it was.
     */
    private void onRevocationCloseResult(FindResult result) {
        LogUtil2.logDebug(TAG, "revocationCloseResult result = " + result);
        if (getActivity() == null) {
            LogUtil2.logDebug(TAG, "revocationAgreeOperation ==null");
            return;
        }
        getActivity().runOnUiThread(() -> closeBottomSheetOnUiThread());
        if (FindResult.isSuccess(result)) {
            cleanAppCacheAndExit();
        }
    }

    private void closeBottomSheetOnUiThread() {
        closeBottomSheetDialog();
    }

    /**
     * Setting the field to null afterwards makes isBottomDialogShowing false and lets a new dialog
     * be created.
     */
    public final void closeBottomSheetDialog() {
        LogUtil2.logDebug(TAG, "closeBottomSheetDialog");
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
            mBottomSheetDialog.hide();
            mBottomSheetDialog = null;
        }
    }

    /**
     * Runs two chained steps: the first resets stored consent flags and caches right away, and the
     * second finishes all activities and then stops processes. The activity context is captured
     * before the chain starts, because later steps may run after the fragment is gone.
     */
    public final void cleanAppCacheAndExit() {
        LogUtil2.logDebug(TAG, "cleanAppCacheAndExit");
        Context context = getActivity();
        if (context == null) {
            LogUtil2.logDebug(TAG, "cleanAppCacheAndExit ==null");
            return;
        }
        TaskChain.begin(new TaskChain.ImmediateStep() {
            @Override
            public void execute(TaskChain chain, Object previous) {
                //step1: clear cached data and reset stored flags
                PrivacyPolicyUtils.clearPrivacyPolicySp();
                UpgradeManager.clearCache();
                KvUtil.putBoolean("",
                        "first_show_add_launch_key", false, true);
                CommonUtils.setStatementAccepted(false, 1);
                KvUtil.putBoolean("",
                        "network_permitted",
                        false, true);

                // Clears the stored permission to use the network.
                AgreeUserNetCache.INSTANCE.setAgreeUseNetWork(context, false);

                KvUtil.putBoolean("keyHasOpenFindStep2", false);
                KvUtil.putBoolean("keyHasCloseFindStep2", false);
                KvUtil.putBoolean("keyIsDoingSwitchCalibration", false);
                SybeRixManager.getInstance().refreshFindMyThingList(null);
                // Without this call the delayed step, and so the exit, would never run.
                chain.proceed();
            }
        }).then(new TaskChain.DelayedStep() {
            @Override
            public void execute(TaskChain chain, Object previous) {
                //step2: finish all activity
                ActivityStackManager.getInstance().finishAllActivities();
                // Processes are stopped only after every activity has been asked to finish.
                ProcessManager.stopAll();
            }
        }).proceed();
    }

}
