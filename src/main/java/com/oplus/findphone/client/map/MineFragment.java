/*
 * Builds the preference screen of the "mine" tab: a network error tip, the find switch, user info,
 * a safety settings entry with a count, a help-others link and FAQ items. onViewCreated creates
 * the view models and observes their LiveData. onResume and the retry tip call loadMineData, and
 * each LiveData update is written into its preference by a handler here. A switch tap reads
 * loginState, inverts it, reports a trace and sends an open or close request to the hosting
 * activity. The activity reports progress back through onStatusChanged, which starts or stops the
 * switch's loading state. The loading listener tracks that state in isSwitchLoading and re-syncs
 * the switch when loading ends. The preferences are looked up in onCreatePreferences, and again in
 * onViewCreated after onDestroyView has dropped the switch.
 */
package com.oplus.findphone.client.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;

import app.event2.DialogStrings;
import app.prefs.KvUtil;
import tracking.TrackIds;
import app.tracking2.UpgradeEvents;
import app.util2.NetworkUtil;
import app.util2.ToastUtil;

import app.dialog.DialogLayoutUtil;

import com.garberex.appcompat.couiswitch.COUISwitch;
import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIRecommendedPreference;
import com.garberex.appcompat.preference.COUISwitchLoadingPreference;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.oplus.FindMyPhoneApplication;
import com.oplus.common.ui.MoreSettingActivity;
import com.oplus.galvetro.activity.SafeSettingActivity;
import com.oplus.findphone.client.ViewModel.FindMainViewModel;
import com.oplus.findphone.client.ViewModel.MineViewModel;
import com.oplus.findphone.client.util.CommonUtilities;
import com.oplus.findphone.client.view.FindMineLearMorePreference;
import com.oplus.findphone.client.view.FindMineUserInfoPreference;
import com.oplus.findphone.client.view.FindNetWorkErrorPreference;
import com.oplus.findphone.client.view.FindSwitchLoadingPreference;
import com.oplus.findphone.client.view.PanelCOUIPreferenceFragment;

import find.log.LogUtil2;

import findswitch.api.FindSwitchApi;

import java.util.List;

import trace.report.TraceReporter;

public class MineFragment extends PanelCOUIPreferenceFragment implements FindPhoneSwitchController.StatusListener {

    /**
     * initPreference looks up each key and casts the result, so each key must name a preference of
     * the cast type in R.xml.pref_mine.
     */
    private static final String PREF_KEY_NETWORK_ERROR = "pref_key_newwork_error_tips";
    private static final String PREF_KEY_FIND_SWITCH = "pref_key_find_switch";
    private static final String PREF_KEY_USER_INFO = "pref_key_mine_user_info";
    private static final String PREF_KEY_SAFE_SETTING = "pref_key_mine_safe_setting";
    private static final String PREF_KEY_HELP_OTHER_FIND = "pref_key_mine_help_other_find";
    private static final String PREF_KEY_BOTTON_LEARN_MORE = "pref_key_mine_botton_learn_more";
    private static final String PREF_KEY_BOTTON_TIPS = "pref_key_mine_botton_tips";

    private static final String TAG = "MineFragment";

    /**
     * Set in onCreateView only when the host activity is a FindMainActivity. While it is null,
     * open, close and listener registration quietly do nothing.
     */
    public FindMainActivity mainActivity;//主页面
    /**
     * Taken from a parent FindMainFragment in onCreateView. onResume uses it to clear device
     * markers from the map.
     */
    public MainMapHelper mainMapHelper;
    /**
     * Null from onDestroyView until onViewCreated looks it up again. The handlers check for null
     * before touching it.
     */
    public FindSwitchLoadingPreference findSwitchPref; //mine界面开关
    public COUIJumpPreference safeSettingPref; //账户安全
    public COUIJumpPreference helpOtherFindPref;//帮助他人找手机
    public FindMineUserInfoPreference userInfoPref;//用户信息
    public FindMineLearMorePreference learnMorePref;
    public FindNetWorkErrorPreference networkErrorPref;//无网络提示
    public COUIRecommendedPreference faqPref;//底部faq提示
    /**
     * Scoped to this fragment and created in onViewCreated. loadMineData and onFindSwitchClick use
     * it without a null check, so they rely on onViewCreated having run first.
     */
    public MineViewModel mineViewModel;
    /**
     * Shared through the activity scope. onResume pushes the current switch state from
     * FindSwitchApi into it.
     */
    public FindMainViewModel findMainViewModel;
    /**
     * Set true in onStartLoading() and false in onStopLoading() of the listener passed to
     * findSwitchPref.setOnLoadingStateChangedListener(). While true, switch clicks are ignored.
     */
    public boolean isSwitchLoading = false;

    /**
     * Accepts null so that callers can pass findSwitchPref after onDestroyView has cleared it.
     */
    public final void stopSwitchLoading(COUISwitchLoadingPreference preference) {
        if (null != preference) {
            preference.stopLoading();
        }
    }

    public final void setNetworkErrorPrefVisible(boolean visible) {
        if (networkErrorPref == null) {
            LogUtil2.logError(TAG, "setFindNetWorkErrorPrefVisible pref is null.");
            return;
        }
        networkErrorPref.setVisible(visible);
    }

    //无网点击重试
    private void onNetworkErrorClick(View view) {
        // Without a usable connection it only shows a toast and leaves the tip visible. With one,
        // the tip is hidden later by a FAQ update or a positive safety count, not by loadMineData
        // itself.
        if (!NetworkUtil.isValidWifiOrMobile(getActivity())) {
            ToastUtil.showShortToast(getActivity(), getContext().getString(R.string.network_unavailable));
            return;
        }
        loadMineData();
    }

    //查找我的手机开关点击
    private boolean onFindSwitchClick(Preference preference) {
        // Checked before everything else, so a tap inside the debounce window returns at once
        // without logging or touching the loading state.
        if (CommonUtilities.isDebounced()) {
            return true;
        }

        Context mAppContext = getActivity();
        if (mAppContext == null) {
            LogUtil2.logDebug(TAG, "initFindFunctionPreference mAppContext is null");
            return true;
        }

        // While a previous request is still loading, further taps are dropped.
        if (isSwitchLoading) {
            LogUtil2.logDebug(TAG, "switch is Loading.");
            return true;
        }

        if (!NetworkUtil.isValidWifiOrMobile(mAppContext)) {
            ToastUtil.showShortToast(mAppContext, mAppContext.getString(R.string.network_unavailable));
            stopSwitchLoading(findSwitchPref);
            return true;
        }

        // A null value means the state is not known yet, so no request is sent and any loading
        // started by the tap is stopped.
        if (null == mineViewModel.loginState.getValue()) {
            stopSwitchLoading(findSwitchPref);
            return true;
        }
        boolean lastState = mineViewModel.loginState.getValue();
        // The request asks for the opposite of the observed state. Example: loginState true gives
        // currentIsOpen false, so the trace carries "0" and closeFindPhone runs.
        final boolean currentIsOpen = !lastState;
        LogUtil2.logDebug(TAG, "initFindFunctionPreference lastState = " + lastState);
        // The same trace id goes into the click report and into the open or close request.
        String openTrackId = TraceReporter.switchTraceId();
        TraceReporter.reportTrace(TrackIds.buildTurnOnClick(currentIsOpen ? "1" : "0", "main_click", openTrackId, ""));
        if (currentIsOpen) {
            openFindPhone(openTrackId);
        } else {
            closeFindPhone(openTrackId);
        }
        // Every early exit above returns true, and only the path that sends a request returns
        // false.
        return false;
    }

    //关闭查找我的手机
    public final void closeFindPhone(String openTrackId) {
        LogUtil2.logDebug(TAG, "initFindFunctionPreference closeFindPhone");
        FindMainActivity financeActivity = mainActivity;
        if (financeActivity == null) {
            return;
        }
        String childTrace = "";
        financeActivity.notifySwitchEvent(openTrackId, childTrace, "main_click");
    }

    //打开查找我的手机
    public final void openFindPhone(String openTrackId) {
        // Passes the application's package name along with the trace id and source.
        Context mAppContext = FindMyPhoneApplication.getInstance();
        LogUtil2.logInfo(TAG, "openFindPhone.");
        FindMainActivity financeActivity = mainActivity;
        if (financeActivity != null) {
            financeActivity.notifySwitchAction(openTrackId, mAppContext.getPackageName(), "main_click");
        }
    }

    //安全页提升点击
    private boolean onSafeSettingClick(Preference preference) {
        LogUtil2.logDebug(TAG, "onPreferenceClick safeSetting");
        if (CommonUtilities.isDebounced()) {
            return true;
        }
        TraceReporter.reportTrace(TrackIds.buildSafeSetupGuideClick());
        // Reports the click before opening the safety settings screen.
        Intent pairDeviceIntent = new Intent(getActivity(), SafeSettingActivity.class);
        startActivity(pairDeviceIntent);
        return true;
    }

    //帮助他人点击
    private boolean onHelpOtherFindClick(String host, Preference preference) {
        LogUtil2.logDebug(TAG, "onPreferenceClick helpOtherFind");
        if (CommonUtilities.isDebounced()) {
            return true;
        }
        openWebUrl(host);
        TraceReporter.reportTrace(TrackIds.buildHelpOthersClick());
        return true;
    }

    //打开web链接
    public final void openWebUrl(String host) {
        // Uses isNetworkConnected, a different check from the isValidWifiOrMobile used elsewhere
        // in this class.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            ToastUtil.showShortToast(getActivity(), getContext().getString(R.string.network_unavailable));
            return;
        }
        final String url = "https://" + host;
        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    //加载页面数据
    public final void loadMineData() {
        // Only requests refreshes. Results arrive through the LiveData observers registered in
        // onViewCreated.
        mineViewModel.refreshFaqInfo(getActivity());
        mineViewModel.observeAccount(getActivity());
        mineViewModel.refreshFaqCount();
    }

    //faq数据更新
    private void onFaqDataChanged(List data) {
        LogUtil2.logDebug(TAG, "faqData change, faqData :" + data);
        if (faqPref == null) {
            return;
        }
        // A FAQ update counts as proof of connectivity and hides the network error tip.
        faqPref.setItems(data);
        setNetworkErrorPrefVisible(false);
    }

    //用户信息更新
    private void onDeviceInfoChanged(DialogStrings deviceInfo) {
        LogUtil2.logDebug(TAG, "deviceInfo change, deviceInfo :" + deviceInfo);
        if (userInfoPref == null) {
            return;
        }
        userInfoPref.setAccountInfo(deviceInfo);
    }

    //查找我的手机开关状态变化
    private void onFindSwitchStateChanged(Boolean findSwitchState) {
        LogUtil2.logDebug(TAG, "findSwitchState change, findSwitchState :" + findSwitchState);
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // A null state is ignored. Otherwise the switch is set to the observed state and any
        // loading is ended, which in turn runs the onStopLoading sync.
        if (findSwitchPref == null || findSwitchState == null) {
            return;
        }
        findSwitchPref.setChecked(findSwitchState);
        stopSwitchLoading(findSwitchPref);
    }

    //安全信息变化
    private void onSecuritySettingCountChanged(Integer securitySettingCount) {
        LogUtil2.logDebug(TAG, "securitySettingCount change, securitySettingCount :" + securitySettingCount);
        if (getActivity() == null) {
            return;
        }
        if (safeSettingPref == null) {
            return;
        }
        // A count of zero or less passes null to setAssignment() and, unlike a positive count,
        // leaves the error tip as it is.
        if (securitySettingCount.intValue() <= 0) {
            safeSettingPref.setAssignment(null);
            return;
        }
        // Example: a count of 3 picks the plural form for 3, formatted with 3, and hides the
        // network error tip.
        String securityInfoString = getResources().getQuantityString(R.plurals.safe_setting_count,
                securitySettingCount, securitySettingCount);
        setNetworkErrorPrefVisible(false);
        safeSettingPref.setAssignment(securityInfoString);
    }

    private void onSwitchLoadingStatusChange(int switchType, int status) {
        LogUtil2.logDebug(TAG, "onSwitchLoadingStatusChange change, status :" + status);
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (findSwitchPref == null) {
            return;
        }
        // 1表示开始加载
        if (status == 1) {
            // Any status other than 1 stops loading.
            findSwitchPref.startLoading();
        } else {
            findSwitchPref.stopLoading();
        }
    }

    public final void initPreference() {
        // Called from onCreatePreferences, and from onViewCreated when the switch was dropped, so
        // every call attaches fresh listeners to the preferences it finds.
        networkErrorPref = (FindNetWorkErrorPreference) findPreference(PREF_KEY_NETWORK_ERROR);
        networkErrorPref.setRetryClickListener(view -> onNetworkErrorClick(view));

        userInfoPref = (FindMineUserInfoPreference) findPreference(PREF_KEY_USER_INFO);

        findSwitchPref = (FindSwitchLoadingPreference) findPreference(PREF_KEY_FIND_SWITCH);
        findSwitchPref.setOnPreferenceClickListener(preference -> onFindSwitchClick(preference));
        // 监听switch的加载状态
        findSwitchPref.setOnLoadingStateChangedListener(new COUISwitch.OnLoadingStateChangedListener() {
            @Override
            public void onStartLoading() {
                isSwitchLoading = true;
            }

            @Override
            public void onStopLoading() {
                LogUtil2.logInfo(TAG, "onStopLoading");
                isSwitchLoading = false;
                if (getActivity() == null || !isAdded() || findSwitchPref == null) {
                    LogUtil2.logInfo(TAG, "mFindSwitchPref is null or view not exist.");
                    return;
                }
                if (mineViewModel.loginState.getValue() != null) {
                    findSwitchPref.setChecked(mineViewModel.loginState.getValue());
                }
            }
        });

        safeSettingPref = (COUIJumpPreference) findPreference(PREF_KEY_SAFE_SETTING);
        safeSettingPref.setOnPreferenceClickListener(preference -> onSafeSettingClick(preference));

        helpOtherFindPref = (COUIJumpPreference) findPreference(PREF_KEY_HELP_OTHER_FIND);
        // The stored host has a built-in default. Both the summary text and the click handler use
        // this single value.
        String host = KvUtil.getString("", "web_console_domain_host_key", "webconsole.example");
        helpOtherFindPref.setSummary(getString(R.string.help_other_find_summary, host));
        helpOtherFindPref.setOnPreferenceClickListener(preference -> onHelpOtherFindClick(host, preference));

        faqPref = (COUIRecommendedPreference) findPreference(PREF_KEY_BOTTON_TIPS);
        learnMorePref = (FindMineLearMorePreference) findPreference(PREF_KEY_BOTTON_LEARN_MORE);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        // The preferences must be inflated from R.xml.pref_mine before initPreference can find
        // them.
        setPreferencesFromResource(R.xml.pref_mine, rootKey);
        initPreference();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Looks up the host activity and parent helper before the toolbar and list are set up.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        Activity activity = getActivity();
        if (activity instanceof FindMainActivity) {
            this.mainActivity = (FindMainActivity) activity;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof FindMainFragment) {
            FindMainFragment findMainFragment = (FindMainFragment) parent;
            mainMapHelper = findMainFragment.getMapHelper();
        }

        initToolbar(rootView);
        //设置顶部间距
        View listView = getListView();
        if (listView != null && getContext() != null) {
            // The cast assumes the list's layout params are margin params. The top margin comes
            // from R.dimen.mine_top_margin.
            ViewGroup.MarginLayoutParams marginLP = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
            marginLP.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.mine_top_margin);
            listView.setLayoutParams(marginLP);
        }
        return rootView;
    }

    public final void initToolbar(View rootView) {
        COUIToolbar mMineToolbar = rootView.findViewById(R.id.toolbar);
        AppBarLayout mAppbar = rootView.findViewById(R.id.coui_appbarlayout);
        // A missing toolbar or app bar ends the method after logging, with no styling applied.
        if (mMineToolbar == null) {
            LogUtil2.logDebug(TAG, "initToolbar toolbar ==null");
            return;
        }
        if (mAppbar == null) {
            LogUtil2.logDebug(TAG, "initToolbar == null");
            return;
        }
        mAppbar.setBackgroundColor(getResources().getColor(R.color.mine_background));
        mMineToolbar.setTitle(R.string.tab_mine);
        mMineToolbar.setBackgroundColor(getResources().getColor(R.color.mine_background));
        mMineToolbar.setVisibility(View.VISIBLE);
        mMineToolbar.setIsTitleCenterStyle(true);
        // Menu inflation and resizing sit in a try block, so any exception only gets logged and
        // the toolbar keeps its earlier setup.
        try {
            mMineToolbar.inflateMenu(R.menu.menu_mine);
            MenuItem setting = mMineToolbar.getMenu().findItem(R.id.settings_title);
            setting.setOnMenuItemClickListener(item -> {
                LogUtil2.logDebug(TAG, "onMenuItemClick setting");
                if (CommonUtilities.isDebounced()) {
                    return true;
                }
                TraceReporter.reportTrace(UpgradeEvents.trackSetEntry("2023"));
                Intent mineSettingIntent = new Intent(getActivity(), MoreSettingActivity.class);
                startActivity(mineSettingIntent);
                return true;
            });
            ViewGroup.LayoutParams mineLayoutParams = mMineToolbar.getLayoutParams();
            // Sets the height to 52 dp converted to pixels and the top padding to 0.
            mineLayoutParams.height = DialogLayoutUtil.dpToPx(getActivity(), 52.0F);
            mMineToolbar.setPadding(mMineToolbar.getPaddingLeft(), 0, mMineToolbar.getPaddingRight(), mMineToolbar.getPaddingBottom());
            mMineToolbar.setLayoutParams(mineLayoutParams);
            mMineToolbar.invalidate();
        } catch (Exception e) {
            LogUtil2.logDebug(TAG, "initToolbar has exception" + e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the observers below and before loadMineData. NewInstanceFactory builds a
        // fresh MineViewModel only when this fragment's store has none.
        mineViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(MineViewModel.class);
        findMainViewModel = new ViewModelProvider(requireActivity()).get(FindMainViewModel.class);
        LogUtil2.logDebug(TAG, "deviceViewDataLiveData onViewCreated");

        FindMainActivity financeActivity = mainActivity;
        if (financeActivity != null) {
            // Registration lets the activity deliver switch status through onStatusChanged. It is
            // undone in onDestroyView.
            financeActivity.registerSwitchListener(this);
        }
        // The switch preference and its loading listener are dropped in onDestroyView, so look
        // the preferences up again when the view is recreated.
        if (findSwitchPref == null) {
            initPreference();
        }
        // The observers are bound to the view lifecycle, so they stop with the view and are added
        // again each time it is recreated.
        mineViewModel.faqItems.observe(getViewLifecycleOwner(), faqData -> onFaqDataChanged(faqData));
        mineViewModel.userInfo.observe(getViewLifecycleOwner(), deviceInfo -> onDeviceInfoChanged(deviceInfo));
        mineViewModel.loginState.observe(getViewLifecycleOwner(), findSwitchState -> onFindSwitchStateChanged(findSwitchState));
        mineViewModel.faqCount.observe(getViewLifecycleOwner(), securitySettingCount -> onSecuritySettingCountChanged(securitySettingCount));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tip is shown whenever there is no usable connection at resume time, and then the
        // data is reloaded.
        setNetworkErrorPrefVisible(!NetworkUtil.isValidWifiOrMobile(getActivity()));
        loadMineData();
        //推送我的埋点
        TraceReporter.reportTrace(TrackIds.buildEnterFindPhoneView());
        if (findMainViewModel != null) {
            // Pushes the switch state read from FindSwitchApi into the shared view model on every
            // resume.
            findMainViewModel.updateFindFunctionState(FindSwitchApi.isOn(FindSwitchApi.queryState(getActivity())));
        }
        if (mainMapHelper != null) {
            mainMapHelper.removeAllDeviceMarkers();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters, detaches the loading listener, calls stopLoading() and drops the field. Later
        // callbacks then see null and return early.
        super.onDestroyView();
        FindMainActivity financeActivity = mainActivity;
        if (financeActivity != null) {
            financeActivity.unregisterSwitchListener(this);
        }
        if (findSwitchPref != null) {
            findSwitchPref.setOnLoadingStateChangedListener(null);
            findSwitchPref.stopLoading();
            findSwitchPref = null;
        }
    }

    @Override
    public void onStatusChanged(int switchType, int status) {
        // Called by the activity with a status value, where 1 starts loading. switchType is passed
        // along to the handler, which does not use it.
        onSwitchLoadingStatusChange(switchType, status);
    }
}
