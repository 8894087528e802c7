/*
 * Shows the detail page for a tracked item inside the map panel and lets the user open its
 * location history, rename it or remove it. When the view is created, the fragment gets its view
 * models and observes the item's LiveData, so each ThingInfo emission refreshes the toolbar title,
 * the title module, the function module and the manufacturer rows. Taps on history, rename and
 * remove go through onPreferenceClick. Rename and remove open dialogs whose results come back
 * through view-model LiveData observed on the view lifecycle. The single dialog field points at
 * whichever dialog was opened last, and a one-shot flag from the arguments starts a background
 * car-binding check on the first item emission.
 */
package com.oplus.findphone.client.map;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;

import com.amap.api.maps.model.LatLng;
import com.garberex.appcompat.edittext.COUIInputView;
import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.oplus.findphone.client.ViewModel.FindMainViewModel;
import com.oplus.findphone.client.ViewModel.ThingDetailViewModel;
import com.oplus.findphone.client.ViewModel.ThingViewModel;
import com.oplus.findphone.client.device.NameAuditResultData;
import com.oplus.findphone.client.device.ThingInfo;
import com.oplus.findphone.client.ui.fragment.HistoryPanelFragment;
import com.oplus.findphone.client.util.CommonUtilities;
import com.oplus.findphone.client.view.COUIRefreshPreference;
import com.oplus.findphone.client.view.DeviceDetailsTitleModulePreference;
import com.oplus.findphone.client.view.DeviceFunctionPreference;
import com.oplus.findphone.client.view.ResultState;
import com.oplus.findphone.client.view.ThingFunctionPreference;
import com.oplus.findphone.client.view.ThingTitleModulePreference;

import app.carlink.CarLinkManager;
import app.model2.ThingTopTipsBean;
import app.result.Result2;
import app.thread.Scheduler2;
import tracking.TrackIds;
import app.tracking2.ItemEvents;
import app.util2.ToastUtil;

import listener.RingStatusListener;

import find.log.LogUtil2;

import syberix.DialogFactory;

import trace.report.TraceReporter;

public class ThingOperationPreferenceFragment extends DeviceOperationBaseFragment implements Preference.OnPreferenceClickListener, RingStatusListener {
    /**
     * Activity-scoped view model shared with the rest of the activity; it supplies the user
     * location observed in initData and has its flag reset in onResume. It stays null when
     * onViewCreated returns early.
     */
    public FindMainViewModel findMainViewModel;
    /**
     * Host map fragment found through MapNavigator; it provides the map helper and receives the
     * panel state after a history point is chosen.
     */
    public FindMainFragment mainFragment;
    /**
     * Set in onAttach and used for toast strings and for styling the toolbar title.
     */
    public Context context;
    /**
     * Borrowed from the parent DeviceOperationPanelFragment in onActivityCreated; under any other
     * parent it stays null and initToolBar and setToolBarName only log.
     */
    public COUIToolbar toolbar;
    public DeviceDetailsTitleModulePreference deviceDetailsTitleModule;

    /**
     * 顶部信息模块
     */
    public ThingTitleModulePreference thingTitleModule;
    /**
     * Clue category whose title initPreference replaces with the thing-specific string.
     */
    public COUIPreferenceCategory deviceCluesCategory;
    public COUIPreferenceCategory productionInfoCategory;
    //MANUFACTURING
    public COUIPreferenceCategory manufacturingCategory;
    /**
     * Manufacturer, serial number and model rows, filled by setThingProductInfo from each
     * ThingInfo emission.
     */
    public COUIPreference manufacturingEnterprisesPreference;
    public COUIPreference serialNumberPreference;
    public COUIPreference productModelPreference;

    //操作模块
    public COUIPreferenceCategory operationDeviceCategory;
    /**
     * Registered with this click listener, but onPreferenceClick has no case for its key, so its
     * clicks end in the default branch.
     */
    public COUIRefreshPreference refreshPreference;
    public COUIJumpPreference historyLocationPreference;
    public COUIPreference findRenamePreference;
    public ThingFunctionPreference thingFunctionPreference;
    public DeviceFunctionPreference deviceFunctionPreference;
    public COUIPreference findRemovePreference;
    /**
     * Obtained through MapNavigator; onResultStateChange forwards every ResultState from the
     * detail view model into it.
     */
    public ThingViewModel thingViewModel;
    /**
     * Map helper from the main fragment, used by onHistoryResult to mark a history point and
     * center the camera on it.
     */
    public MainMapHelper mainMapHelper;
    /**
     * Fragment-scoped view model that owns the ThingInfo, top tips, navigability and result state
     * LiveData, plus the async remove and name-audit requests.
     */
    public ThingDetailViewModel thingDetailViewModel;
    /**
     * Read from the arguments only on a first creation; cleared by startCarBindingAfterBind the
     * first time it runs, so the car-binding check happens at most once per fragment instance.
     */
    public boolean startCarBinding;
    /**
     * Holds the dialog opened last (remove confirmation, loading, or rename); each new dialog
     * replaces the reference, and onDestroyView dismisses whatever it holds.
     */
    public AlertDialog dialog = null;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The toolbar belongs to the parent panel, so this fragment styles that toolbar instead of
        // its own app bar, which onViewCreated hides.
        if (getParentFragment() instanceof DeviceOperationPanelFragment) {
            toolbar = ((DeviceOperationPanelFragment) getParentFragment()).getToolbar();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void onBackClick(View view) {
        if (getActivity() instanceof FindMainActivity) {
            LogUtil2.logDebug("DeviceOperationPreferenceFragment", "onClick back");
            ((FindMainActivity)getActivity()).onBackInvoked();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the arguments are not read again, so startCarBinding keeps its default
        // false and the car-binding flow does not repeat.
        if (savedInstanceState != null) {
            return;
        }

        if (getArguments() == null) {
            LogUtil2.logWarn("DeviceOperationPreferenceFragment", "onCreate getArguments==null");
            return;
        }

        // A missing key yields false, so car binding runs only when the caller asked for it.
        startCarBinding = getArguments().getBoolean("key_thing_detail_click_source");
    }

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);

        // Without an activity, no preferences are inflated and initPreference and initListener are
        // skipped too, because both dereference preferences from this XML.
        if (getActivity() == null) {
            return;
        }

        addPreferencesFromResource(R.xml.pref_thing_operation);

        try {
            // The listener sits on the main tab parent's child fragment manager with this fragment
            // as lifecycle owner, so history selections posted there under "history_click" reach
            // onHistoryResult. A failed lookup is logged and the page still builds.
            MapNavigator.findMainTabParent(this).getChildFragmentManager().setFragmentResultListener("history_click", this, (requestKey, bundle1) -> onHistoryResult(requestKey, bundle1));
        } catch (Exception e) {
            LogUtil2.logError("DeviceOperationPreferenceFragment", "onCreate e =" + e);
        }

        // Must precede initListener, which calls methods on the preference fields bound here.
        initPreference();

        initListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismisses the tracked dialog and drops the reference so it cannot outlive the view that
        // opened it.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void onHistoryResult(String requestKey, Bundle bundle1) {
        LogUtil2.logDebug("DeviceOperationPreferenceFragment", "onCreate onFragmentResult requestKey =" + requestKey);
        if ("history_click".equals(requestKey)) {
            // Bundle.getDouble returns 0.0 for a missing key, so a result without coordinates
            // would place the marker at 0,0.
            double latitude = bundle1.getDouble("latitude");
            double longitude = bundle1.getDouble("longitude");

            // Marks the chosen point and moves the camera to it, then sets the main panel state to
            // 6.
            if (mainMapHelper != null) {
                LatLng latLng = new LatLng(latitude, longitude);
                mainMapHelper.addMarkPosition(latLng);
                mainMapHelper.moveCamera(latLng);
            }

            if (mainFragment != null) {
                mainFragment.setMainPanelState(6);
            }
        }
    }

    @Override
    public boolean onPreferenceClick(@NonNull Preference preference) {

        // A second tap inside the debounce window is consumed without acting.
        if (CommonUtilities.isDebounced()) {
            LogUtil2.logWarn("DeviceOperationPreferenceFragment", "onPreferenceClick double click");
            return true;
        }

        // Every action here needs the current ThingInfo; until the view model holds one, taps are
        // swallowed and only logged.
        ThingInfo thingInfo = thingDetailViewModel.getThingInfo().getValue();
        if (thingInfo == null) {
            LogUtil2.logWarn("DeviceOperationPreferenceFragment", "onPreferenceClick thingInfo==null");
            return true;
        }

        String key = preference.getKey();

        switch (key) {
            case "key_history_location":
                openHistory(thingInfo);//历史行迹
                break;
            case "key_find_rename":
                showRenameDialog(thingInfo);//重命名
                break;
            case "key_find_goods_remove_this":
                showRemoveThingDialog();//移除设备
                break;

            default:
                break;
        }

        // Always reports the click as handled, including for keys with no case.
        return true;
    }

    public final void openHistory(@NonNull ThingInfo thingInfo) {
        LogUtil2.logDebug("DeviceOperationPreferenceFragment", "handleHistoryClick");
        String deviceId = thingInfo.getDeviceId();
        int deviceType = thingInfo.getDeviceType();

        // The trace is sent before the deviceId check, so a tap is recorded even when no history
        // page opens.
        TraceReporter.reportTrace(TrackIds.buildHistoryLocateClick(deviceType + "", thingInfo.getDeviceName(), thingInfo.getProductName(), thingInfo.getSerialNumber()));

        if (TextUtils.isEmpty(deviceId)) {
            LogUtil2.logWarn("DeviceOperationPreferenceFragment", "handleHistoryClick deviceId  ==null");
            return;
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", deviceId);
            bundle.putInt("device_type", deviceType);

            // Opens HistoryPanelFragment with the device id and type; navigation exceptions are
            // caught and logged rather than crashing the tap.
            MapNavigator.startFragment(this, HistoryPanelFragment.class, bundle, "HistoryPanelFragment");
        } catch (Exception e) {
            LogUtil2.logError("DeviceOperationPreferenceFragment", "handleHistoryClick to historyFragment has IllegalArgumentException e=" + e);
        }
    }

    public final void initToolBar(COUIToolbar toolbar, String deviceName) {
        if (toolbar == null) {
            LogUtil2.logError("DeviceOperationPreferenceFragment", "initToolBar toolbar==null");
            return;
        }
        // An empty name is only logged and setup continues; setToolBarName then leaves the title
        // unchanged while the title view below is set to the empty text.
        if (TextUtils.isEmpty(deviceName)) {
            LogUtil2.logError("DeviceOperationPreferenceFragment", "initToolBar deviceName==null");
        }
        // Without a menu the method returns before the back icon and listener are installed.
        if (toolbar.getMenu() == null) {
            LogUtil2.logDebug("DeviceOperationPreferenceFragment", "onActivityCreated getMenu ==null");
            return;
        }

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(view -> onBackClick(view));
        // Hides the overflow item, so the borrowed toolbar shows no more-menu on this page.
        MenuItem menuItem = toolbar.getMenu().findItem(R.id.menu_more);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
        setToolBarName(toolbar, deviceName);

        // Styles the title as a single line with an end ellipsis, so a long name shows its start
        // followed by "…".
        TextView titleTextView = toolbar.getCOUITitleTextView();
        if (titleTextView == null) {
            LogUtil2.logError("DeviceOperationPreferenceFragment", "mDeviceTitle is null");
            return;
        }
        titleTextView.setTextAppearance(context, R.style.thing_title_appearance);
        titleTextView.setTextColor(context.getResources().getColor(R.color.thing_title_text));
        titleTextView.setMaxLines(1);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setText(deviceName);
    }

    public final void showRemoveThingDialog() {
        // Re-reads the current ThingInfo from the view model instead of taking it as a parameter,
        // and gives up if none is loaded or the fragment has no activity.
        ThingInfo thingInfo = thingDetailViewModel.getThingInfo().getValue();
        if (thingInfo == null) {
            LogUtil2.logError("DeviceOperationPreferenceFragment", "showRemoveThingDialog thingInfo == null");
            return;
        }
        Activity activity = getActivity();

        if (activity == null) {
            LogUtil2.logError("DeviceOperationPreferenceFragment", "showRemoveThingDialog activity == null");
            return;
        }

        // One event id is shared by the click trace, the confirmation trace and removeThingAsync,
        // so the three records can be matched.
        String eventId = TraceReporter.removeThingTrackId();
        TraceReporter.reportTrace(ItemEvents.clkRemoveItemEvent(thingInfo.getDeviceType() + "", eventId, thingInfo.getProductName(), thingInfo.getSerialNumber()));

        // Stores the confirmation dialog in the field; the listener passed to createRemoveDialog
        // captures the ThingInfo, event id and activity read above.
        dialog = DialogFactory.createRemoveDialog(activity, (dialog, which) -> onRemoveConfirmed(thingInfo, eventId, activity, dialog, which));
    }

    private void onRemoveConfirmed(ThingInfo thingInfo, String eventId, Activity activity, DialogInterface dialog, int which) {
        LogUtil2.logDebug("DeviceOperationPreferenceFragment", "removeThing onClick");
        TraceReporter.reportTrace(ItemEvents.removeItemSecConfirmEvent(thingInfo.getDeviceType() + "", eventId, thingInfo.getProductName(), thingInfo.getSerialNumber()));
        // this.dialog is required because the lambda parameter named dialog shadows the field; the
        // confirmation reference is replaced by the loading dialog that onRemoveResult later
        // dismisses.
        this.dialog = DialogFactory.createLoadingDialog(activity);

        // Start time for the minimum loading-dialog duration worked out in onRemoveThingFinished.
        long startTime = System.currentTimeMillis();
        // Observed with the view lifecycle owner, so a result that arrives after the view is
        // destroyed is not delivered here.
        thingDetailViewModel.removeThingAsync(activity.getApplicationContext(), thingInfo, eventId).observe(getViewLifecycleOwner(), removeResult -> {
            onRemoveThingFinished(startTime, removeResult);
        });
    }

    private void onRemoveThingFinished(long startTime, Boolean removeResult) {
        LogUtil2.logDebug("DeviceOperationPreferenceFragment", "removeThing result, removeResult = " + removeResult);
        // If the fragment has detached, the result is dropped; onDestroyView has already dismissed
        // the loading dialog.
        if (getActivity() == null || !isAdded()) {
            LogUtil2.logDebug("DeviceOperationPreferenceFragment", "removeThing failed, getActivity() is null");
            return;
        }

        // 加载框至少显示1秒
        long delayTime = 1000L - (System.currentTimeMillis() - startTime);
        // For example, a removal taking 300 ms gives a delay of 1000 - 300 = 700 ms, while one
        // taking 1500 ms gives -500, which is clamped to 0 so the result shows at once.
        delayTime = Math.max(0L, delayTime);
        Scheduler2.postMainDelayed(() -> onRemoveResult(removeResult), delayTime);
    }

    private void onRemoveResult(Boolean removeResult) {
        // The loading dialog is dismissed before the attachment check, so it closes even when the
        // result can no longer be shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (getActivity() == null || !isAdded()) {
            LogUtil2.logDebug("DeviceOperationPreferenceFragment", "onRemoveResult fragment not attached");
            return;
        }

        // On success the page pops itself off the stack before toasting; on failure it stays open
        // with an error toast. The Boolean is unboxed here.
        if (removeResult) {
            MapNavigator.popBackStack(this);
            ToastUtil.showShortToastResId(getActivity(), R.string.thing_removed);
        } else {
            ToastUtil.showShortToastResId(getActivity(), R.string.thing_remove_failed);
        }
    }

    private void showRenameResult(int deviceType, String deviceName) {
        // Called from onStatusChanged, which passes the ring status type and message as the
        // deviceType and deviceName arguments of updateTopTips.
        thingDetailViewModel.updateTopTips(getActivity(), deviceType, deviceName);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (findMainViewModel != null) {
            // Resets the shared flag every time this page returns to the foreground.
            findMainViewModel.setFlag(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment's own app bar is hidden because the title appears on the toolbar borrowed
        // from the parent panel.
        AppBarLayout appBarLayout = view.findViewById(R.id.coui_appbarlayout);
        if (appBarLayout != null) {
            appBarLayout.setVisibility(View.GONE);
        }

        mainFragment = MapNavigator.getFindMainFragment(this);
        // Without the main fragment the method stops before initViewModel and initData, so no
        // observers are registered and thingDetailViewModel stays null.
        if (mainFragment == null) {
            LogUtil2.logDebug("DeviceOperationPreferenceFragment", "onViewCreated mMainFragment ==null");
            return;
        }
        mainMapHelper = mainFragment.getMapHelper();
        initViewModel();

        // Removing the item animator stops the list from animating when preferences change
        // visibility or content.
        getListView().setItemAnimator(null);
        initData();
    }

    public final void initViewModel() {
        // The detail model is scoped to this fragment, while the main model is scoped to the
        // activity and is therefore shared with other fragments.
        thingDetailViewModel = new ViewModelProvider(this).get(ThingDetailViewModel.class);
        findMainViewModel = new ViewModelProvider(requireActivity()).get(FindMainViewModel.class);
        thingViewModel = MapNavigator.getThingViewModel(this);
    }

    public final void onResultStateChange(ResultState resultState) {
        LogUtil2.logDebug("DeviceOperationPreferenceFragment", "onResultStateChange resultState =" + resultState);
        // Before the thing view model is available, result states are logged and dropped.
        if (thingViewModel == null) {
            LogUtil2.logWarn("DeviceOperationPreferenceFragment", "onResultStateChange mThingViewModel==");
            return;
        }
        thingViewModel.setResultState(resultState);
    }

    public final void showRenameDialog(@NonNull ThingInfo thingInfo) {
        String eventId = "";
        String deviceId = thingInfo.getDeviceId();
        int deviceType = thingInfo.getDeviceType();
        String deviceName = thingInfo.getDeviceName();

        // Rename needs a non-empty device id and a non-zero type; otherwise no dialog is opened.
        if (TextUtils.isEmpty(deviceId) || deviceType == 0) {

            LogUtil2.logWarn("DeviceOperationPreferenceFragment", "renameDialog deviceId or deviceType ==null");
            return;
        }

        // The event id here is always the empty string set above.
        TraceReporter.reportTrace(ItemEvents.renameClkEvent(deviceType + "", deviceName, thingInfo.getProductName(), thingInfo.getSerialNumber(), eventId));

        // The confirm listener receives the id and type checked above, and the cancel listener
        // reports the name as it was before editing.
        dialog = DialogFactory.createRenameDialog(getActivity(), deviceName, R.string.rename_title, (dialog, which) -> onRenameConfirmed(deviceType, thingInfo, deviceId, dialog, which), (dialog) -> onRenameCanceled(deviceType, deviceName, thingInfo, dialog));
    }

    private void onRenameConfirmed(int deviceType, ThingInfo thingInfo, String deviceId, DialogInterface dialog, int which) {
        // Reads the input from the dialog field, which at this point holds the rename dialog, not
        // from the callback's parameter; if the input view or its edit text is missing, nothing is
        // sent.
        COUIInputView couiInputView = this.dialog.getWindow().findViewById(R.id.thing_input_edit_text);
        if (couiInputView == null || couiInputView.getEditText() == null) {
            return;
        }

        // The name is sent as typed; no trimming or empty check happens here.
        String newDeviceName = couiInputView.getEditText().getEditableText().toString();
        TraceReporter.reportTrace(ItemEvents.renameDialogClkEvent(deviceType + "", newDeviceName, thingInfo.getProductName(), thingInfo.getSerialNumber(), "confirm", ""));

        // The audit result is observed on the view lifecycle and handled by onNameAudited.
        thingDetailViewModel.requestNameAudit(deviceId, deviceType, newDeviceName).observe(getViewLifecycleOwner(), data -> onNameAudited(thingInfo, newDeviceName, data));
    }

    private void onNameAudited(ThingInfo thingInfo, String newDeviceName, NameAuditResultData data) {
        // A null result counts as an audit error and gets its own toast, separate from a rejected
        // name.
        if (data == null) {
            ToastUtil.showShortToast(context, context.getString(R.string.name_audit_failed));
            return;
        }

        if (data.isAuditFailed()) {
            ToastUtil.showShortToast(context, context.getString(R.string.name_not_allowed));
            return;
        }

        // Changes the existing ThingInfo object in place and updates the toolbar title; no new
        // value is posted to getThingInfo, so the ThingInfo observer does not run again because of
        // this.
        thingInfo.setDeviceName(newDeviceName);
        setToolBarName(toolbar, newDeviceName);
    }

    public static void onRenameCanceled(int deviceType, String deviceName, ThingInfo thingInfo, DialogInterface dialog) {
        // Static because it only reports the cancel trace and touches no fragment state.
        TraceReporter.reportTrace(ItemEvents.renameDialogClkEvent(deviceType + "", deviceName, thingInfo.getProductName(), thingInfo.getSerialNumber(), "cancel", ""));
    }

    public final void initListener() {
        // Every listed preference sends clicks to onPreferenceClick, and the function module
        // reports ring status changes to onStatusChanged.
        refreshPreference.setOnPreferenceClickListener(this);
        historyLocationPreference.setOnPreferenceClickListener(this);
        findRenamePreference.setOnPreferenceClickListener(this);
        findRemovePreference.setOnPreferenceClickListener(this);
        thingFunctionPreference.setRingStatusListener(this);
    }

    @Override
    public void onStatusChanged(int type, String resultMsg) {
        // Ring status callbacks are passed to Scheduler2.postMain before the top tips are updated.
        Scheduler2.postMain(() -> showRenameResult(type, resultMsg));
    }

    public final void initData() {
        Bundle bundle = getArguments();
        // Seeds and refreshes the view model from the arguments before the observers below are
        // attached.
        readDeviceInfo(bundle);

        // Each emission re-runs the car-binding check (one-shot through its flag), the toolbar
        // setup, the page fill and the top-tips update. The tips mode is 2 when the POI is empty
        // and 1 otherwise.
        thingDetailViewModel.getThingInfo().observe(getViewLifecycleOwner(), new Observer<ThingInfo>() {
            @Override
            public void onChanged(ThingInfo thingInfo) {
                if (thingInfo == null) {
                    LogUtil2.logDebug("DeviceOperationPreferenceFragment", "onChanged thingInfo ==null ");
                    return;
                }

                startCarBindingAfterBind(thingInfo);
                LogUtil2.logDebug("DeviceOperationPreferenceFragment", "onChanged thingInfo = " + thingInfo);
                initToolBar(toolbar, thingInfo.getDeviceName());

                //设置页面
                setDeviceInfo(thingInfo);

                //poi为空时传2，否则传1
                thingDetailViewModel.updateTopTips(getActivity(), TextUtils.isEmpty(thingInfo.getPoi()) ? 2 : 1, "");
            }
        });

        // Each new user location from the shared model triggers a navigability check for the item.
        findMainViewModel.getLocationLiveData().observe(getViewLifecycleOwner(), new Observer<LatLng>() {
            @Override
            public void onChanged(LatLng latLng) {
                if (latLng == null) {
                    LogUtil2.logDebug("DeviceOperationPreferenceFragment", "mFindMainViewModel onChanged latLng ==null");
                    return;
                }
                thingDetailViewModel.updateThingNavigable(latLng);
            }
        });

        // Passes the navigability result from updateThingNavigable to the function module.
        thingDetailViewModel.getNavigable().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isNear) {
                if (thingFunctionPreference == null) {
                    LogUtil2.logError("DeviceOperationPreferenceFragment", "mThingDetailViewModel onChanged mThingFunctionPreference==null");
                    return;
                }
                thingFunctionPreference.setNavigable(isNear);

            }
        });

        // Top tips produced by updateTopTips, from either ThingInfo changes or ring status, end up
        // in the title module.
        thingDetailViewModel.getTopTips().observe(getViewLifecycleOwner(), new Observer<ThingTopTipsBean>() {
            @Override
            public void onChanged(ThingTopTipsBean thingTopTipsBean) {
                if (thingTitleModule == null) {
                    LogUtil2.logWarn("DeviceOperationPreferenceFragment", "mThingTitleModulePreference==null");
                    return;
                }

                thingTitleModule.setTopTipsData(thingTopTipsBean);
            }
        });


        // Forwards each result state to the thing view model through onResultStateChange.
        thingDetailViewModel.getResultState().observe(getViewLifecycleOwner(), resultState -> onResultStateChange(resultState));
    }

    public final void readDeviceInfo(Bundle bundle) {
        if (bundle == null) {
            LogUtil2.logWarn("DeviceOperationPreferenceFragment", "bundle is null");
            return;
        }

        // The caller passes the item as the "device_info" parcelable; without it, nothing is
        // seeded or requested.
        ThingInfo deviceInfo = bundle.getParcelable("device_info");
        if (deviceInfo == null) {
            LogUtil2.logDebug("DeviceOperationPreferenceFragment", "mDeviceInfo is null");
        } else {
            // Seeds only when the view model is empty, so a value it kept across view recreation
            // is not overwritten by the arguments' copy; a fresh fetch by device id is requested
            // in both cases.
            if (thingDetailViewModel.getThingInfo().getValue() == null) {
                thingDetailViewModel.setThingInfo(deviceInfo);
            }
            thingDetailViewModel.requestThingInfo(deviceInfo.getDeviceId());
            LogUtil2.logDebug("DeviceOperationPreferenceFragment", deviceInfo.toString());
        }
    }

    public void setDeviceInfo(ThingInfo thingInfo) {

        // Fills the title and function modules, then the product rows; empty product values keep
        // whatever the rows showed before.
        if (thingInfo == null) {
            LogUtil2.logDebug("DeviceOperationPreferenceFragment", "setDeviceInfo  deviceInfo==null");
            return;
        }

        //顶部模块
        thingTitleModule.setThingInfo(thingInfo);

        //功能块
        thingFunctionPreference.setThingInfo(thingInfo);

        //制造商等信息
        setThingProductInfo(manufacturingEnterprisesPreference, thingInfo.getVendorName());
        setThingProductInfo(serialNumberPreference, thingInfo.getSerialNumber());
        setThingProductInfo(productModelPreference, thingInfo.getProductName());

        updateManufacturingVisibility(thingInfo);

    }

    public final void updateManufacturingVisibility(ThingInfo thingInfo) {

        if (manufacturingCategory == null) {
            LogUtil2.logDebug("DeviceOperationPreferenceFragment", "mManufacturingCompany ==null");
            return;
        }

        // The manufacturing category is visible only for device type 6 and hidden for every other
        // type.
        manufacturingCategory.setVisible(thingInfo.getDeviceType() == 6);
    }

    public final void setToolBarName(COUIToolbar toolbar, String commonStr) {
        if (toolbar == null) {
            LogUtil2.logError("DeviceOperationPreferenceFragment", "setTooBarName toolbar==null");
            return;
        }
        // An empty name leaves the current title in place instead of blanking it.
        if (TextUtils.isEmpty(commonStr)) {
            LogUtil2.logError("DeviceOperationPreferenceFragment", "setTooBarName deviceName==null");
            return;
        }

        toolbar.setTitle(commonStr);
    }

    public final void setThingProductInfo(COUIPreference preference, String value) {
        if (preference == null) {
            LogUtil2.logError("DeviceOperationPreferenceFragment", "setThingProductInfo couiPreference ==null");
            return;
        }
        // An empty value leaves the row's previous assignment unchanged.
        if (TextUtils.isEmpty(value)) {
            LogUtil2.logError("DeviceOperationPreferenceFragment", "setThingProductInfo str ==null");
            return;
        }

        preference.setAssignment(value);
    }

    public final void initPreference() {
        // Binds fields by the keys in pref_thing_operation. findPreference returns null for an
        // absent key, and several of these are dereferenced without checks in
        // initPreferenceVisibility and initListener, so the XML must define them.
        deviceDetailsTitleModule = findPreference("key_device_details_title_module");
        thingTitleModule = findPreference("key_thing_title_module");
        refreshPreference = findPreference("key_remove_the_device");
        historyLocationPreference = findPreference("key_history_location");

        deviceCluesCategory = findPreference("key_device_clues_category");
        productionInfoCategory = findPreference("key_device_production_information");
        manufacturingEnterprisesPreference = findPreference("key_manufacturing_enterprises");
        serialNumberPreference = findPreference("key_serial_number");
        productModelPreference = findPreference("key_product_model");

        operationDeviceCategory = findPreference("key_operation_device");
        manufacturingCategory = findPreference("key_operation_thing");
        findRenamePreference = findPreference("key_find_rename");
        findRemovePreference = findPreference("key_find_goods_remove_this");

        thingFunctionPreference = findPreference("key_thing_function_module");
        deviceFunctionPreference = findPreference("key_ring_route_module");

        deviceCluesCategory.setTitle(R.string.thing_clues_title);//改标题
        initPreferenceVisibility();
    }

    public final void initPreferenceVisibility() {
        // The XML holds both device and thing variants; this page shows the thing title and
        // function modules and the production info, and hides the device variants and the
        // operation category.
        thingFunctionPreference.setVisible(true);
        deviceFunctionPreference.setVisible(false);

        thingTitleModule.setVisible(true);
        deviceDetailsTitleModule.setVisible(false);

        productionInfoCategory.setVisible(true);

        operationDeviceCategory.setVisible(false);
    }

    //--------------for car bind start-----------------------------------------------------
    public final void startCarBindingAfterBind(ThingInfo thingInfo) {

        // Runs only when the arguments asked for car binding and the flag has not yet been
        // consumed.
        if (startCarBinding) {
            if (thingInfo == null) {
                LogUtil2.logWarn("DeviceOperationPreferenceFragment", "startCarBindingAfterBind thingInfo == null ");
                return;
            }
            // Cleared before posting the work, so later ThingInfo emissions, such as the refresh
            // from requestThingInfo, do not start a second check.
            startCarBinding = false;

            Scheduler2.postBackground(new Runnable() {
                @Override
                public void run() {
                    Result2<Boolean> bindResult2 = CarLinkManager.getInstance().queryCarBinding(getContext(), thingInfo.getCarlinkCompanyId(), thingInfo.getSerialNumber());
                    boolean hasCar = false;
                    // Missing data is treated as no bound car.
                    if (bindResult2.getData() == null) {
                        hasCar = false;
                    } else {
                        hasCar = bindResult2.getData().booleanValue();
                    }

                    // A check that succeeds and finds a bound car only logs; a failed query,
                    // missing data or a false result leads to requestUserAgreement.
                    if (Result2.isSuccess(bindResult2) && hasCar) {
                        LogUtil2.logWarn("DeviceOperationPreferenceFragment", "startCarBindingAfterBind hasCar Bind");
                    } else {
                        CarLinkManager.getInstance().requestUserAgreement(getContext());
                    }
                }
            });
        }
    }
    //--------------for car bind end-------------------------------------------------------
}
