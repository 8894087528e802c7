/*
 * Hosts the main find-phone screen: the activity records the caller and back title, waits for the
 * licence check, then puts a single tagged preference fragment into the content area and binds a
 * service to refresh phone state. The nested fragment reads its launch options from the arguments
 * bundle built by the activity, reports notification opens and checks the signed-in account on a
 * background executor. It then routes results back through its handler to a presenter and a
 * watch-list manager. The static reCreate flag, set by the activity, tells the handler whether a
 * delayed notification message may still change presenter state.
 */
package com.oplus.findmyphone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.fragment.NearPreferenceFragment;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.oplus.base.BaseCTALicenceActivity;
import com.oplus.common.RefererManager;
import com.oplus.common.account.AccountManager;
import com.oplus.common.report.EventReporter;
import com.oplus.common.executor.ExecutorUtil;
import com.oplus.common.ui.MoreSettingActivity;
import com.oplus.common.utils.DarkModeUtil;
import com.oplus.common.utils.DeviceUtil;
import com.oplus.common.utils.EnvUtil;
import com.oplus.common.utils.LocaleUtil;
import find.log.LogUtil2;
import com.oplus.common.utils.NetworkUtil;
import com.oplus.common.utils.PrefUtil;
import com.oplus.common.utils.ToastUtil;
import com.oplus.common.utils.WeakHandler;
import com.coloros.findmyphone.TrackEvents;
import com.oplus.findmyphone.settings.FindPhoneSettings;
import com.oplus.findmyphone.helper.ActivityUtils;
import com.oplus.findmyphone.helper.PhoneStateManager;
import com.oplus.findmyphone.helper.ServiceBinder;
import com.oplus.galvetro.model.bean.FindFaqRespBean;
import com.oplus.findmyphone.provider.FindPhoneStatus;
import com.oplus.findmyphone.service.HandleCommandService;
import com.oplus.findmyphone.widget.HomeFootSettingPreference;
import com.oplus.sauaar.c.d_2;
import com.platform.usercenter.tech_support.visit.annotation.VisitPage;
import com.platform.usercenter.tech_support.visit.util.UcVisitPkgUtil;

/**
 * findphone activity.
 *
 */
@VisitPage(ignore =true)
public class FindPhoneMainActivity extends BaseCTALicenceActivity {
    private static final String TAG = "FindPhoneMainActivity";

    private static int defaultRequestCode = 100;
    /**
     * Tag used both to look up a fragment kept by the fragment manager and to register the new
     * one, so a restored instance is reused instead of being added twice.
     */
    private String fragmentTag = "find_phone_fragment";

    private FindPhoneFragment fragment = null;
    private Intent intent = null;
    /**
     * Shared with the fragment's handler: true when replaceFragment found an existing fragment,
     * which makes message 1009 skip applyPresenterState.
     */
    public static boolean reCreate = false;


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil2.i(TAG, "onCreate");
        // The intent is kept in a field because replaceFragment runs later from onCtaResult and
        // reads its extras there.
        intent = getIntent();
        if (intent != null) {
            String backTitle = ActivityUtils.getBackTitle(this, intent);
            // The computed back title is written into the same Intent object that getIntent
            // returns, so later readers of this intent see it under "back_title".
            intent.putExtra("back_title", backTitle);
        } else {
            LogUtil2.w(TAG, "onCreate intent is null");
        }
        super.onCreate(savedInstanceState);
        // The referer is resolved after super.onCreate and stored globally through RefererManager
        // before the licence check starts.
        String reqPkgName = UcVisitPkgUtil.getRefererCompat(this);
        // set Referer value
        RefererManager.getInstance().setReferer(reqPkgName);

        LogUtil2.d(TAG, "onCreate reqPkgName:" + reqPkgName);
        checkCtaLicence();
        // In the test environment a toast is queued on the UI thread to make that mode visible.
        if (EnvUtil.isTestEnv()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(FindPhoneMainActivity.this, "find phone current in test evn");                }
            });
        }
    }

    /**
     * check sau self update.
     */
    private void checkSauSelfUpdate() {
        LogUtil2.d(TAG, "checkSauSelfUpdate");
        // Runs only from onLicenceAccepted and only when the licence is recorded as accepted; the
        // dialog text colour comes from the alert-dialog content colour resource.
        new d_2.a_2(this, R.style.NXTheme_ColorSupport_Dialog_Alert)
                .a(getResources().getColor(R.color.nx_alert_dialog_content_text_color))
                .a().a();
    }

    private void replaceFragment(Intent intent) {
        try {
            // A fragment with the same tag exists when the manager restored it, for example after
            // a configuration change; it is then reused and gets no new arguments.
            Fragment tagFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (tagFragment == null) {
                LogUtil2.d(TAG, "tagfragment is null");
                fragment = new FindPhoneFragment();
                // A new fragment is not restored, so message 1009 applies the presenter state.
                reCreate = false;
                // Launch options are copied from the intent into the arguments bundle that
                // FindPhoneFragment.onCreate reads; extras that are absent are simply left out of
                // the bundle.
                Bundle bundle = new Bundle();
                if (intent != null) {
                    try {
                        // 通过intent获取传递过来的pkg
                        boolean isFirst = intent.getBooleanExtra("isfirst_package_boot_guide", false);
                        bundle.putBoolean("isfirst_package_boot_guide", isFirst);
                        String pkgName = intent.getStringExtra("navigate_parent_package");
                        if (!TextUtils.isEmpty(pkgName)) {
                            bundle.putString("navigate_parent_package", pkgName);
                        }

                        // open_type is only copied together with from_notification; when
                        // from_notification is missing the fragment later reads open_type as 0.
                        if (intent.hasExtra("from_notification")) {
                            boolean isFromNotification = intent.getBooleanExtra("from_notification", false);
                            int openType = intent.getIntExtra("open_type", 0);
                            bundle.putBoolean("from_notification", isFromNotification);
                            bundle.putInt("open_type", openType);
                        }

                        if (intent.hasExtra("from_close_notification")) {
                            boolean isCloseFromNotification = intent.getBooleanExtra("from_close_notification", false);
                            bundle.putBoolean("from_close_notification", isCloseFromNotification);
                        }

                    } catch (Exception e) {
                        LogUtil2.e(TAG, "onCreate intent getxxxx happen e=" + e);
                    }
                }
                fragment.setArguments(bundle);
            } else {
                LogUtil2.d(TAG, "get tagfragment");
                fragment = (FindPhoneFragment) tagFragment;
                reCreate = true;
            }
            // Replacing with the reused instance keeps it as the only fragment in
            // android.R.id.content; any exception here is logged and the screen stays without
            // content.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, fragmentTag).commit();
        } catch (Exception e) {
            LogUtil2.e(TAG, "replaceFragment e=" + e);
        }
    }

    @Override
    public void onCtaResult(String result) {
        super.onCtaResult(result);

        // A non-empty result stops setup here; only an empty result goes on to build the screen.
        if (!TextUtils.isEmpty(result)) {
            return;
        }

        EventReporter.report(TrackEvents.pageEnter());

        FindPhoneSettings.init();
        // Settings are initialised and the state set to 6 before the fragment is created.
        FindPhoneSettings.setState(this, 6);
        DarkModeUtil.applyDarkMode(this);

        replaceFragment(intent);

        // The service callback is only registered once the licence was accepted or the feature is
        // already enabled; when the service connects, it refreshes phone state through
        // PhoneStateManager.
        if (PrefUtil.isCtaAccepted(this) || FindPhoneStatus.isEnabled()) {
            registerCallback();
        }
    }

    @Override
    public void onLicenceAccepted() {
        super.onLicenceAccepted();

        // The update check depends on the stored licence flag, while afterLicenceAccepted runs in
        // every case.
        if (PrefUtil.isCtaAccepted(this)) {
            checkSauSelfUpdate();
        }
        afterLicenceAccepted();
    }

    @Override
    protected void onResume() {
        LogUtil2.i(TAG, "onResume");
        super.onResume();
        resumeFlag = false;
    }

    @Override
    protected void onStop() {
        LogUtil2.i(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtil2.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With the feature off, back shows the risk dialog instead of leaving; with it on,
        // finishAffinity closes this activity and the ones below it in the same task.
        if (!FindPhoneStatus.isEnabled()) {
            fragment.showRiskAlertDialog();
        } else {
            finishAffinity();
        }
    }

    private void registerCallback() {
        ServiceBinder serviceBinder = ServiceBinder.getInstance(this);
        if (serviceBinder != null) {
            // ServiceBinder.getInstance may return null, in which case no refresh callback is
            // connected.
            serviceBinder.connect(this::refreshPhoneState);
        }
    }

    private void refreshPhoneState() {
        PhoneStateManager.getInstance().refresh(this, false);
    }

    /**
     * Preference fragment for the main page; its lifecycle drives the presenter (resume, pause,
     * release, destroy) and the watch list (pause, release).
     */
    @VisitPage(desc ="查找主页", pid = "find_service_main")
    public static class FindPhoneFragment extends NearPreferenceFragment {
        private static final String TAG = "FindPhoneFragment";

        private TextView helpView;
        private AlertDialog riskDialog;
        private String callPackage;
        private boolean cloudGuideEnter;
        /**
         * Last vertical delta seen by the scroll listener, read when scrolling settles to choose
         * the divider's visibility.
         */
        private int scrollDy;
        private FindPhonePresenter presenter;

        private Context context = null;

        private FragmentHandler handler = null;
        /**
         * True only until the first initDataOnLoginStatus call; that first call is the only one
         * that may start an interactive sign-in.
         */
        private boolean firstInit = true;
        /**
         * Chooses between startWatch on the first successful login and refreshWatch afterwards.
         */
        private boolean watchListFirst = true;

        private WatchListManager watchListManager;

        /**
         * Forwards each message, after the base class handling, to handleMessage on the fragment
         * it was created with.
         */
        private static class FragmentHandler extends WeakHandler<FindPhoneFragment> {
            FragmentHandler(FindPhoneFragment fragment) {
                super(fragment);
            }

            @Override
            protected void handleFragmentMessage(Message msg, FindPhoneFragment fragment) {
                super.handleFragmentMessage(msg, fragment);
                fragment.handleMessage(msg);
            }
        }

        private void handleMessage(Message msg) {
            int what = msg.what;
            LogUtil2.i(TAG, "handleMessage, what = " + what);
            switch (what) {
                // sent with a delay from onCreate when opened from a notification
                case 1009:
                    LogUtil2.d(TAG, " mReCreate:" + reCreate);
                    if (!reCreate) {
                        applyPresenterState(msg.arg1 == 20, true);
                    }
                    break;

                // Sent from the presenter's onFaqLoaded callback with the FAQ response as obj;
                // handling it here keeps the preference update on the handler's thread.
                case 1011:
                    LogUtil2.d(TAG, "update FAQ msg");
                    if (msg.obj != null && msg.obj instanceof FindFaqRespBean) {
                        FindFaqRespBean resp = (FindFaqRespBean) msg.obj;
                        HomeFootSettingPreference homeFootPreference = (HomeFootSettingPreference) findPreference("pref_key_foot_home_main_setting");
                        if (homeFootPreference != null) {
                            // The footer preference may be missing from the loaded hierarchy, in
                            // which case the FAQ data is dropped.
                            homeFootPreference.updateFaqMessage(resp.data);
                        }
                    }

                    break;

                default:
                    break;
            }
        }

        @Override
        public void onAttach(@NonNull Context context) {
            super.onAttach(context);
            this.context = context;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            LogUtil2.i(TAG, "onCreate");
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
            handler = new FragmentHandler(this);

            Bundle bundle = getArguments();
            // The arguments come from the bundle built in replaceFragment.
            callPackage = bundle.getString("navigate_parent_package");
            cloudGuideEnter = bundle.getBoolean("isfirst_package_boot_guide");

            // 从通知打开查找，上报埋点
            boolean isFromNotification =
                    bundle.getBoolean("from_notification", false);
            boolean isFromCloseNotification =
                    bundle.getBoolean("from_close_notification", false);
            LogUtil2.d(TAG, "isFromNotification: " + isFromNotification + "--------"
                    + "sFromCloseNotification: " + isFromCloseNotification);
            int openType = bundle.getInt("open_type");
            // A notification open is reported as a phone event for open type 20 and as a device
            // event otherwise; context is set by onAttach, which runs before onCreate.
            if (isFromNotification && context != null) {
                if (openType == 20) {
                    EventReporter.report(TrackEvents.openNotificationPhone("1"));
                } else {
                    EventReporter.report(TrackEvents.openNotificationDevice("1"));
                }
                // Only when the feature is off is the presenter state change scheduled, 300 ms
                // later, through message 1009.
                if (!FindPhoneStatus.isEnabled()) {
                    Message msg = handler.obtainMessage(1009);
                    msg.arg1 = openType;
                    handler.sendMessageDelayed(msg, 300L);
                }
            }

            // Opening from the close notification with the feature on triggers an account lookup
            // whose result goes to handleAccountInfo.
            if (isFromCloseNotification && context != null && FindPhoneStatus.isEnabled()) {
                AccountManager.getInstance().requestAccountInfo(context,
                        signInAccount -> handleAccountInfo(signInAccount));
            }

            LogUtil2.i(TAG, "onCreate mCloudGuideEnter: " + cloudGuideEnter
                    + ", mCallPackage: " + callPackage);

            presenter = new FindPhonePresenter(requireActivity(), callPackage);
            // The callback lets the presenter ask for the watch count from watchListManager and
            // hand back FAQ data, which is posted to the handler as message 1011.
            presenter.bindFragment(this, new FindPhonePresenter.Callback() {
                @Override
                public int getWatchCount() {
                    return watchListManager.getItemCount();
                }

                @Override
                public void onFaqLoaded(FindFaqRespBean bean) {
                    handler.obtainMessage(1011, bean).sendToTarget();
                }
            });

            watchListManager = new WatchListManager(context, this);
            // Starts the FAQ refresh and the background login check once presenter and watch list
            // exist.
            initDataOnLoginStatus();
        }

        private void handleAccountInfo(SignInAccount info) {
            if (info != null) {
                LogUtil2.w(TAG, info.toString());
            }
            if (info == null || info.userInfo == null) {
                LogUtil2.w(TAG, "result info is null");
                return;
            }
            String accountStatus = info.userInfo.status;
            String accountName = info.userInfo.accountName;
            // A non-empty status from the account is saved per account name; an empty one falls
            // back to the saved value and then to "FREE_PWD". Example: status "" with nothing
            // saved gives "FREE_PWD", which calls applyPresenterState(false, false).
            if (!TextUtils.isEmpty(accountStatus)) {
                PrefUtil.saveAccountStatus(context, accountName, accountStatus);
            } else {
                accountStatus = PrefUtil.getAccountStatus(context, accountName);
                LogUtil2.d(TAG, "prefUtil accountStatus: " + accountStatus);
                if (TextUtils.isEmpty(accountStatus)) {
                    accountStatus = "FREE_PWD";
                }
            }
            LogUtil2.d(TAG, "accountStatus: " + accountStatus);
            if (TextUtils.equals("FREE_PWD", accountStatus)) {
                applyPresenterState(false, false);
            }
        }

        /**
         * Null check covers calls that arrive before onCreate has created the presenter.
         */
        private void applyPresenterState(boolean init, boolean isLogin) {
            FindPhonePresenter presenter = this.presenter;
            if (presenter != null) {
                presenter.setState(init, isLogin);
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(com.coloros.findmyphone.R.xml.main_settings_preferences, null);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(com.coloros.findmyphone.R.menu.actionbar_setting_menu, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == com.coloros.findmyphone.R.id.settingIcon) {
                Activity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, MoreSettingActivity.class);
                    startActivity(intent);
                }
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The toolbar is looked up in the superclass view and installed as the activity's
            // action bar; on a pad the divider starts hidden.
            View view = super.onCreateView(inflater, container, savedInstanceState);
            NearToolbar toolbar = view.findViewById(com.coloros.findmyphone.R.id.toolbar);
            FindPhoneMainActivity activity = (FindPhoneMainActivity) getActivity();
            if (activity != null) {
                activity.setSupportActionBar(toolbar);
            }
            View dividerLine = view.findViewById(com.coloros.findmyphone.R.id.divider_line);
            if (DeviceUtil.isPad()) {
                dividerLine.setVisibility(View.GONE);
            }

            // Without a toolbar the view is returned before the list, presenter and header are set
            // up.
            if (toolbar == null) {
                return view;
            }

            toolbar.setNavigationIcon(com.coloros.findmyphone.R.drawable.nx_color_back_arrow);
            toolbar.setNavigationOnClickListener((v) -> onNavigationClick(v));
            toolbar.setTitle(getString(com.oplus.epona.R.string.app_name));

            RecyclerView recyclerView = getListView();
            recyclerView.setVerticalScrollBarEnabled(false);
            ViewCompat.setNestedScrollingEnabled(recyclerView, true);

            // The divider shows while content scrolls down and hides on upward or zero movement.
            // Example: onScrolled with dy 12 shows it; dy -5 hides it; when scrolling goes idle,
            // the last dy picks the final state.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (scrollDy > 0) {
                            dividerLine.setVisibility(View.VISIBLE);
                        } else {
                            dividerLine.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    scrollDy = dy;
                    if (dy > 0) {
                        if (dividerLine.getVisibility() != View.VISIBLE) {
                            dividerLine.setVisibility(View.VISIBLE);
                        }
                    } else {
                        dividerLine.setVisibility(View.GONE);
                    }
                }
            });

            // Disabling the item animator stops item changes from animating, and the list is moved
            // back to the top.
            recyclerView.setItemAnimator(null);
            recyclerView.smoothScrollToPosition(0);
            FindPhonePresenter presenter = this.presenter;
            if (presenter != null) {
                // The presenter's selection and account state are set here so the view reflects
                // whether the feature is currently enabled.
                presenter.selectPreference("pref_key_find_phone");
                boolean isEnabled = FindPhoneStatus.isEnabled();
                presenter.updateAccountState(isEnabled);
            }

            AppBarLayout barLayout = view.findViewById(com.coloros.findmyphone.R.id.appBarLayout);
            View headerView = createHeaderView();
            // The header image goes in at index 0 so it sits above the other content of the app
            // bar.
            barLayout.addView(headerView, 0, headerView.getLayoutParams());
            helpView = view.findViewById(com.coloros.findmyphone.R.id.tv_help_other_find);
            bindHelpClick();
            return view;
        }

        private void onNavigationClick(View view) {
            // Same rule as the activity's back key, except that here only this activity is
            // finished when the feature is on.
            if (!FindPhoneStatus.isEnabled()) {
                showRiskAlertDialog();
            } else {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }

        /**
         * show the dialog.
         */
        void showRiskAlertDialog() {
            // Built with the context kept from onAttach; riskDialog is stored so onDestroy can
            // dismiss it if still showing.
            NearAlertDialog.Builder builder = new NearAlertDialog.Builder(context);
            builder.b(com.coloros.findmyphone.R.string.risk_alert_message_device);
            builder.a(com.coloros.findmyphone.R.string.statement_and_indication);
            builder.b(com.coloros.findmyphone.R.string.exit, (d, which) -> onExitClick(d, which));
            builder.a(com.coloros.findmyphone.R.string.open, (d, which) -> onOpenClick(d, which));
            riskDialog = builder.create();
            riskDialog.show();
            // The message view is looked up after show(), when the dialog's content exists, and
            // centred if found.
            TextView message = riskDialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setGravity(Gravity.CENTER);
            }
        }

        private void onExitClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        private void onOpenClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The account lookup runs on ExecutorUtil, away from the dialog click callback.
            ExecutorUtil.execute(() -> checkAccountLogin());
        }

        private void checkAccountLogin() {
            AccountManager accountManager = AccountManager.getInstance();
            SignInAccount signInAccount = accountManager.getSignInAccount(context);
            // The fragment may have been detached while the lookup ran; nothing is shown in that
            // case.
            if (isDetached()) {
                LogUtil2.d(TAG, "fragment is detached");
                return;
            }
            // A null account is treated as a network error; a signed-in account goes to the
            // presenter; otherwise the sign-in flow starts and its failure message is only shown
            // while the fragment is still added.
            if (signInAccount == null) {
                ToastUtil.show(context, com.coloros.findmyphone.R.string.network_error);
            } else if (signInAccount.isLogin) {
                handleLoginSuccess(getActivity(), signInAccount);
            } else {
                AccountManager.getInstance().startReqAccount(getContext(), new AccountManager.LoginCallback() {
                    public void onLoginResult(SignInAccount result) {
                        if (!result.isLogin && isAdded() && result.resultMsg != null) {
                            LogUtil2.w(TAG, "showRiskAlertDialog reqResult = " + result);
                            ToastUtil.show(getActivity(), result.resultMsg);
                        }
                    }
                });
            }
        }

        @Override
        public void onDestroy() {
            LogUtil2.i(TAG, "onDestroy");
            // Teardown order: presenter release, account unregister, watch list release, dialog
            // dismissal, then presenter destroy before the superclass.
            if (presenter != null) {
                presenter.release();
            }
            AccountManager.getInstance().unregister();
            if (watchListManager != null) {
                watchListManager.release();
            }
            dismissDialog(riskDialog);
            FindPhonePresenter presenter = this.presenter;
            if (presenter != null) {
                presenter.destroy();
            }
            super.onDestroy();
        }

        private void dismissDialog(@Nullable AlertDialog dialog) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            LogUtil2.i(TAG,"onStart,this.hashCode()=" + this.hashCode());
        }

        @Override
        public void onStop() {
            super.onStop();
            if (watchListManager != null) {
                watchListManager.pause();
            }
            LogUtil2.i(TAG,"onStop,this.hashCode()=" + this.hashCode());
        }

        @Override
        public void onResume() {
            LogUtil2.i(TAG,"onResume,this.hashCode()=" + this.hashCode());
            // Presenter resume, header refresh, FAQ load and status refresh happen on every
            // resume, before super.onResume.
            final FindPhonePresenter presenter = this.presenter;
            if (presenter != null) {
                presenter.resume();
                presenter.refreshHeader();
                presenter.loadFaq();
                presenter.refreshStatus();
            }
            super.onResume();
        }

        private void updateFAQInfo() {
            LogUtil2.d(TAG,"updateFAQInfo");
            Context context = this.context;
            if (context == null) {
                LogUtil2.d(TAG,"updateFAQInfo mContext is null");
                return;
            }

            // The FAQ update command is only sent with a network connection and when the locale
            // tag is exactly "zh-CN".
            if (NetworkUtil.isNetworkConnected(context) && "zh-CN".equals(LocaleUtil.getLocaleTag())) {
                Intent intent = new Intent("com.oplus.findmyphone.ACTION_UPDATE_FAQ_INFO");
                HandleCommandService.sendMmsCommandIntent(getContext(), intent);
            }
        }

        private void bindHelpClick() {
            if (helpView == null) {
                return;
            }

            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fast repeat taps are ignored, and so is any tap before onAttach has set the
                    // context.
                    if (ActivityUtils.isFastClick()) {
                        return;
                    }
                    if (context == null) {
                        return;
                    }
                    openWebConsole(context);
                    EventReporter.report(TrackEvents.helpClick());
                }

                private void openWebConsole(Context context) {
                    if (context != null) {
                        if (!NetworkUtil.isNetworkConnected(context)) {
                            Toast.makeText(context, FindPhoneMainActivity.FindPhoneFragment.this.context.getString(com.coloros.findmyphone.R.string.net_no_connection),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            String url = "https://" + PrefUtil.getConfig(FindPhoneMainActivity.FindPhoneFragment.this.context, "web_console_domain_key", "console.example");
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            FindPhoneMainActivity.FindPhoneFragment.this.context.startActivity(intent);
                        }
                    }
                }
            });
        }

        private void handleLoginSuccess(Context context, SignInAccount signInAccount) {
            FindPhonePresenter presenter = this.presenter;
            if (presenter != null) {
                // Hands the signed-in account to the presenter using the activity supplied by
                // checkAccountLogin.
                presenter.onAccountChanged(context, signInAccount);
            }
        }

        private void checkLoginAsync(boolean init, AccountManager.LoginCallback callback) {
            // The application context is taken before moving to the executor, so the background
            // work holds no reference to the fragment's context.
            final Context appContext = context.getApplicationContext();
            ExecutorUtil.execute(() -> checkLoginAndExecute(appContext, callback, init));
        }

        private void checkLoginAndExecute(Context appContext,
                                          AccountManager.LoginCallback callback, boolean init) {
            AccountManager accountManager = AccountManager.getInstance();
            SignInAccount reqResult = accountManager.getSignInAccount(appContext);
            LogUtil2.d(TAG, "checkLoginAndExecute reqResult = " + reqResult);
            if (isDetached()) {
                LogUtil2.d(TAG, "checkLoginAndExecute fragment is detached");
                return;
            }

            // Null result: a network error toast and callback(null), both from the executor
            // thread.
            if (reqResult == null) {
                LogUtil2.d(TAG, "checkLoginAndExecute reqResult is NULL");
                ToastUtil.show(appContext, com.coloros.findmyphone.R.string.network_error);
                callback.onLoginResult(null);
            } else {
                // Only on the first call, with network available, does a signed-out result start
                // the interactive sign-in, which then reports to the callback itself; every other
                // result is posted through the handler.
                if (!reqResult.isLogin && init
                        && NetworkUtil.isNetworkAvailable(appContext)) {
                    LogUtil2.d(TAG, "checkLoginAndExecute call startReqAccount");
                    AccountManager.getInstance().startReqAccount(appContext, callback);
                } else {
                    postToHandler(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoginResult(reqResult);
                        }
                    });
                }
            }
        }

        private void initDataOnLoginStatus() {
            // isFirst keeps the value used for this call for logging, because firstInit is cleared
            // right after the check is scheduled.
            final boolean isFirst = firstInit;
            updateFAQInfo();
            checkLoginAsync(firstInit, new AccountManager.LoginCallback() {
                public void onLoginResult(SignInAccount signInAccount) {
                    // A signed-in result notifies the presenter and starts or refreshes the watch
                    // list; any other result only logs and may show the result message.
                    if (signInAccount != null && signInAccount.isLogin) {
                        if (presenter != null) {
                            presenter.onLoggedIn();
                        }
                        initWatchList();
                        return;
                    }
                    LogUtil2.d(TAG, "initDataOnLoginStatus signInAccount = " + signInAccount + ",isFirst = " + isFirst);
                    if (firstInit && isAdded() && signInAccount != null && signInAccount.resultMsg != null) {
                        ToastUtil.show(getContext(), signInAccount.resultMsg);
                    }
                }
            });
            // Later calls pass init false, so they never start the interactive sign-in.
            if (firstInit) {
                firstInit = false;
            }
        }

        private void initWatchList() {
            if (watchListManager == null) {
                LogUtil2.w(TAG, "initWatchList mWatchListManager is null");
                return;
            }

            if (watchListFirst) {
                watchListFirst = false;
                watchListManager.startWatch();
            } else {
                watchListManager.refreshWatch();
            }
        }

        private View createHeaderView() {
            // The header height comes from DarkModeUtil.getImageHeight, and the image stretches to
            // fill the full width with FIT_XY.
            int defaultHeight = DarkModeUtil.getImageHeight(context);
            ImageView headerView = new ImageView(context);
            headerView.setBackgroundColor(getResources().getColor(com.coloros.findmyphone.R.color.app_main_bg));
            headerView.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight);
            headerView.setLayoutParams(params);
            return headerView;
        }

        private void postToHandler(Runnable runnable) {
            final FragmentHandler handler = this.handler;
            // If the handler was never created, the runnable is dropped and the login callback
            // does not run.
            if (handler == null) {
                return;
            }
            handler.post(runnable);
        }

        @Override
        public void onPause() {
            super.onPause();
            // Pauses the presenter to match the resume done in onResume.
            final FindPhonePresenter presenter = this.presenter;
            if (presenter != null) {
                presenter.pause();
            }
        }
    }
}
