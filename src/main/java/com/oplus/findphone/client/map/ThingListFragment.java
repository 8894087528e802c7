/*
 * Shows the user's tracked things as a list and as map markers, and drives a dialog flow that
 * scans for a nearby thing, shows it, renames it, asks for account consent and binds it. Each step
 * calls setDialogType on the shared ThingViewModel, and observeDialogTypeChange reacts by
 * dismissing the current dialog and building the next one, so the single dialog field always holds
 * the latest dialog. List updates go to the adapter, the map helper and a one-time trace report.
 * Route bundles from the activity-scoped FindMainViewModel can preselect a thing, and a finished
 * bind refreshes the list and then opens the device panel or the info dialog.
 */
package com.oplus.findphone.client.map;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.coloros.galvetro.basecommon.error.FindError;
import com.garberex.appcompat.edittext.COUIInputView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.findphone.client.R;
import com.oplus.findphone.client.ViewModel.FindMainViewModel;
import com.oplus.findphone.client.ViewModel.ThingViewModel;
import com.oplus.findphone.client.device.ThingInfo;
import com.oplus.findphone.client.thing.ThingDialogType;
import com.oplus.findphone.client.util.CommonUtilities;
import com.oplus.findphone.client.view.DeviceListItemSpacing;
import com.oplus.findphone.client.view.FindErrorView;
import com.oplus.findphone.client.view.ResultState;
import com.oplus.findphone.client.view.ThingListAdapter;

import toolbar.ToolbarHost;

import syberix.DialogFactory;
import syberix.SybeRixManager;

import find.log.LogUtil2;

import thingdialog.ThingDialogData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import trace.report.TraceReporter;

import bluetooth.find.BluetoothFindUtils;

import errors.ThingErrorCodes;

import app.util2.ToastUtil;
import app.util2.NetworkUtil;
import app.util2.TypeUtils;

import app.tracking2.ItemEvents;

import app.event2.DialogStrings;

import app.ui2.ToolbarBuilder;

import app.thread.Scheduler2;

/**
 * Also serves as the retry listener of the error view, registered in onViewCreated through
 * MapNavigator.bindErrorListener.
 */
public class ThingListFragment extends Fragment implements FindErrorView.RetryListener {

    private static final String TAG = "ThingListFragment";

    /**
     * Obtained in onViewCreated and may be null, in which case mainMapHelper stays null too.
     */
    public FindMainFragment mainFragment;

    public FindMainViewModel findMainViewModel;

    public ThingViewModel thingViewModel;

    /**
     * Created in initRecyclerView; onThingListChanged relies on it, so list updates must not
     * arrive before the view exists.
     */
    public ThingListAdapter thingListAdapter;

    /**
     * Created in observeViewModels and attached with observeForever only between onResume and
     * onPause, because an observeForever observer is not tied to any lifecycle and would otherwise
     * keep firing after the fragment is paused.
     */
    public Observer<List<ThingInfo>> thingListObserver;

    public COUIRecyclerView thingRecyclerView;

    /**
     * Running sum of vertical scroll deltas, starting at 0; the placeholder view is shown only
     * while it is above 0.
     */
    public int scrollOffset;

    public View emptyView;

    /**
     * The one dialog currently owned by this fragment; each new dialog type replaces it, and
     * onDestroyView dismisses it and clears the reference.
     */
    public AlertDialog dialog = null;

    /**
     * Null when there is no main fragment; every map update checks it and is skipped when it is
     * null.
     */
    public MainMapHelper mainMapHelper;

    /**
     * Set once a restored state shows that no dialog was visible at save time, so only the first
     * dialog emission after recreation is suppressed.
     */
    public boolean dialogStatusRestored = false;

    /**
     * Lets reportThingListShown send one trace per visible period; onPause sets it back to true so
     * the next resume reports again.
     */
    public boolean shouldReportList = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil2.logDebug(TAG, "onCreate " + savedInstanceState);
        // Scoped to the activity, so page status and intent extras are shared with the other
        // fragments of the same activity.
        findMainViewModel = new ViewModelProvider(requireActivity()).get(FindMainViewModel.class);
        thingViewModel = MapNavigator.getThingViewModel(this);
        // Routing is done only on a fresh creation; after recreation the saved state is used and
        // the route bundle is not applied again.
        if (savedInstanceState == null) {
            final LiveData<Integer> pageStatus = findMainViewModel.getPageStatus();
            Integer currentPageStatus = pageStatus.getValue();
            LogUtil2.logDebug(TAG, "currentPageStatus:" + currentPageStatus);
            // If the page status already equals 3, the route is handled at once; otherwise the
            // observer below waits for that value.
            if (currentPageStatus != null && currentPageStatus == 3) {
                handleRouteThingInfo(findMainViewModel.getIntentExtrasValue());
            } else {
                pageStatus.observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer status) {
                        if (status != null && status == 3) {
                            handleRouteThingInfo(findMainViewModel.getIntentExtrasValue());
                            // The observer removes itself after the first matching status, so the
                            // route is handled only once even if the status is set to 3 again.
                            pageStatus.removeObserver(this);
                        }
                    }
                });
            }
        }
        // Route bundles that arrive later are handled by onRouteBundleChanged, which ignores null
        // bundles.
        findMainViewModel.getIntentExtras().observeEvent(this, this::onRouteBundleChanged);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.thing_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainFragment = MapNavigator.getFindMainFragment(this);
        if (mainFragment != null) {
            mainMapHelper = mainFragment.getMapHelper();
        }
        LogUtil2.logDebug(TAG, "onViewCreated " + savedInstanceState);
        thingRecyclerView = view.findViewById(R.id.thing_list_recycler_view);
        emptyView = view.findViewById(R.id.placeHolder);
        initToolbar();
        initRecyclerView();
        observeViewModels(savedInstanceState);
        MapNavigator.bindErrorListener(this, this);
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps a dialog from outliving the view it was built for; the field is
        // cleared even when it was already null.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        super.onDestroyView();
        MapNavigator.setPageStateListener(this, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must mirror the observeForever call in onResume; the report flag is reset so the list is
        // traced again after the next resume.
        thingViewModel.getThingInfoList().removeObserver(thingListObserver);
        shouldReportList = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        ResultState currentResultState = thingViewModel.getResultState().getValue();
        LogUtil2.logDebug(TAG, "onResume, currentResultState = " + currentResultState);
        // Refreshes only when a previous result exists and no load is running; a null state or
        // LOADING skips the request to avoid a duplicate load.
        if (currentResultState != null && currentResultState != ResultState.LOADING) {
            thingViewModel.reqThingInfoList();
        }
        thingViewModel.getThingInfoList().observeForever(thingListObserver);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only when a dialog exists; observeDialogTypeChange reads a missing
        // key as true, so absence does not block the dialog.
        if (dialog != null) {
            outState.putBoolean("dialogShowStatus", dialog.isShowing());
        }
    }

    private void onRouteBundleChanged(Bundle bundle) {
        // A null bundle is ignored here, whereas handleRouteThingInfo treats a null bundle as a
        // plain list request.
        if (bundle != null) {
            handleRouteThingInfo(bundle);
        }
    }

    private void onThingListChanged(List<ThingInfo> list) {
        // Reporting runs before submitList so the trace covers the list exactly as received,
        // including an empty one.
        reportThingListShown(list);
        thingListAdapter.submitList(list);
        showThingsInMap(list);
    }

    private void onBindAccountConfirm(ThingInfo thingInfo, String from, Observer<DialogStrings> accountInfoObserver,
                                      DialogInterface dialog, int which) {
        TraceReporter.reportTrace(
                ItemEvents.itemAuthAgreeEvent(thingInfo.getDeviceType() + "", thingInfo.getDeviceName(), from));
        // The account observer is removed before switching to the loading dialog, so a late
        // account update cannot write into a dialog that has been replaced.
        thingViewModel.accountInfo.removeObserver(accountInfoObserver);
        thingViewModel.setDialogType(from, ThingDialogType.DIALOG_BINDING_LOADING, thingInfo);
    }

    private void onRenameConfirm(ThingInfo thingInfo, String from, DialogInterface dialog, int which) {
        // Reads the input from the dialog field rather than the callback parameter; if the input
        // view or its edit text is missing, the current device name is kept.
        COUIInputView inputView = this.dialog.getWindow().findViewById(R.id.thing_input_edit_text);
        String confirmDeviceName = thingInfo.getDeviceName();
        if (inputView != null && inputView.getEditText() != null) {
            Editable confirmEditable = inputView.getEditText().getEditableText();
            confirmDeviceName = confirmEditable.toString();
            // The typed name is stored into thingInfo itself, so the bind-account and binding
            // steps that follow carry the new name.
            thingInfo.setDeviceName(confirmDeviceName);
        }

        TraceReporter.reportTrace(
                ItemEvents.renameDialogClkEvent(thingInfo.getDeviceType() + "",
                        confirmDeviceName, thingInfo.getProductName(),
                        thingInfo.getSerialNumber(), "next", from));
        // The next dialog is requested through a delayed post on the main thread, 100 after this
        // click, rather than switched to directly.
        Scheduler2.postMainDelayed(() -> showBindAccountDialog(from, thingInfo), 100);

    }

    private void onDeviceConnectConfirm(ThingInfo thingInfo, String from, DialogInterface dialog, int which) {
        TraceReporter.reportTrace(ItemEvents.searchResultClkEvent(thingInfo.getDeviceType() + "",
                thingInfo.getDeviceName(), from, "device_connect", "1"));
        thingViewModel.setDialogType(from, ThingDialogType.DIALOG_RENAME_THINGS, thingInfo);
    }

    private void showBindAccountDialog(String from, ThingInfo resultThingInfo) {
        thingViewModel.setDialogType(from, ThingDialogType.DIALOG_BIND_ACCOUNT, resultThingInfo);
    }

    private void onSearchAgainClick(ThingInfo thingInfo, String from, View view) {
        TraceReporter.reportTrace(
                ItemEvents.searchResultClkEvent(thingInfo.getDeviceType() + "", thingInfo.getDeviceName(),
                        from, "search_again", "1"));
        // Dismisses the found-thing dialog before a new scan starts; the scan branch would also
        // dismiss a showing dialog, so the order only matters for the trace sent first.
        dialog.dismiss();
        thingViewModel.setDialogType(from, ThingDialogType.DIALOG_SCAN_THINGS, thingInfo);
    }

    private void onBindResult(Activity activity, ThingInfo detailInfo, String from, FindError findError) {
        // On failure the thing is disconnected through SybeRixManager and the loading dialog is
        // closed; only the error matched by isThingBindTimeout gets a dialog, every other error a
        // short toast.
        if (FindError.isError(findError)) {
            LogUtil2.logDebug(TAG, "bindThingToFindMy fail, disConnectResult = "
                    + SybeRixManager.getInstance().disConnectThing(activity, detailInfo.getDeviceInfo()));
            dialog.dismiss();
            if (isThingBindTimeout(findError)) {
                dialog = DialogFactory.createBoundByOtherAccountDialog(activity);
            } else {
                ToastUtil.showShortToastResId(activity, R.string.bind_thing_result_fail);
            }
        } else {
            LogUtil2.logDebug(TAG, "bindThingToFindMy success, result = " + findError +
                    ", detialInfo = " + detailInfo);
            // On success the list is reloaded and the bound thing is located in it before routing,
            // passing along the loading dialog so it is closed after routing.
            observeThingListForRoute(detailInfo, dialog, from);
        }
    }

    /**
     * Fills the bind-account dialog from the account info LiveData; it assumes the dialog field
     * still holds that dialog and that it has a window.
     */
    public final void updateBindAccountDialog(DialogStrings results) {
        View dialogRoot = dialog.getWindow().getDecorView();
        if (dialogRoot == null) {
            return;
        }
        ImageView avatar = dialogRoot.findViewById(R.id.account_image);
        TextView mTitleText = dialogRoot.findViewById(R.id.title);
        TextView mSubtitleText = dialogRoot.findViewById(R.id.subTitle);

        // Without account data the title is hidden and a default subtitle is shown, leaving the
        // avatar as built by the dialog.
        if (results == null) {
            mTitleText.setVisibility(View.GONE);
            mSubtitleText.setText(getContext().getString(R.string.dialog_common_default_content));
            return;
        }

        Glide.with(getContext())
                .load(results.getAvatarUrl())
                .placeholder(R.drawable.default_account_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .into(avatar);

        // An empty account name falls back to the default text; otherwise the name is prefixed
        // with U+200E, the left-to-right mark, so it stays left to right inside the localized
        // sentence.
        mSubtitleText.setText(TextUtils.isEmpty(results.getAccountName()) ?
                getContext().getString(R.string.dialog_common_default_content) :
                getContext().getString(R.string.dialog_content_device_bind_known_by_third_party,
                        '\u200e' + results.getAccountName()));

        String title = results.getUserName();
        // The title is only made visible when a user name exists; an empty name leaves the title's
        // visibility as it was.
        if (!TextUtils.isEmpty(title)) {
            mTitleText.setVisibility(View.VISIBLE);
            mTitleText.setText(title);
        }
    }

    /**
     * Central reaction to every dialog type emission: dismiss the showing dialog, then build the
     * dialog for the new type, register any needed observers and send traces. The bundle is the
     * saved state passed from onViewCreated and is used only to decide whether to skip the first
     * emission after recreation.
     */
    private void observeDialogTypeChange(Bundle bundle, ThingDialogData dialogData) {
        LogUtil2.logDebug(TAG, "observeDialogTypeChange dialogData = " + dialogData);
        final Activity activity = getActivity();
        if (activity == null) {
            LogUtil2.logError(TAG, "observeDialogTypeChange return, getActivity() == null");
            return;
        }
        // A dialog that was not showing when the state was saved is not shown again after recreation
        if (!dialogStatusRestored && bundle != null) {
            // The default true means that when no dialog existed at save time the key is absent
            // and the emission proceeds normally.
            boolean restoreDialogStatus = bundle.getBoolean("dialogShowStatus", true);
            LogUtil2.logDebug(TAG, "dialog restoreDialogStatus = " + restoreDialogStatus);
            if (!restoreDialogStatus) {
                dialogStatusRestored = true;
                return;
            }
        }
        // The previous dialog is dismissed before any branch runs, so even a branch that ends up
        // building nothing leaves no stale dialog on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            LogUtil2.logDebug(TAG, "dialog dismiss");
        }
        ThingDialogType dialogType = dialogData.dialogType;
        String from = dialogData.from;
        ThingInfo thingInfo = dialogData.thingInfo;
        switch (dialogType) {
            case DIALOG_THING_INFO:
                // Four cases in order: opened from the things tab shows the tutorial info dialog
                // with a confirm action; bound by another account shows that notice; bound by this
                // account opens the panel for the matching list entry; anything else shows the
                // info dialog whose action starts a new scan.
                if (thingInfo.isFromThingsTab()) {
                    TraceReporter.reportTrace(ItemEvents.itemTutorialDialogShowEvent(
                            thingInfo.getDeviceType() + "", thingInfo.getDeviceName(), from));
                    dialog = DialogFactory.createThingInfoDialog(activity, thingInfo,
                            null,
                            thingInfo.isFromThingsTab(),
                            (dialog, which) -> onThingInfoDialogConfirm(thingInfo, from, activity, dialog, which)
                    );
                } else if (thingInfo.isBindByOtherAccount()) {
                    dialog = DialogFactory.createBoundByOtherAccountDialog(activity);
                } else if (thingInfo.isBindBySelfAccount()) {
                    List<ThingInfo> list = thingViewModel.getThingInfoList().getValue();
                    // Without a list there is no entry to match, so nothing is shown for a
                    // self-bound thing.
                    if (list == null || list.isEmpty()) {
                        LogUtil2.logError(TAG, "list is null or empty");
                        return;
                    }
                    // Matching is by serial number, so the panel opens with the list's own entry
                    // rather than the routed one.
                    list.forEach(info -> syncSelectedThing(thingInfo, info));
                } else {
                    // 从其他页面进入未绑定
                    dialog = DialogFactory.createThingInfoDialog(activity, thingInfo,
                            (dialog, which) -> onScanRetry(from, thingInfo, dialog, which),
                            thingInfo.isFromThingsTab(), null);
                }
                break;
            case DIALOG_SCAN_THINGS:
                // With Bluetooth off the scan is not started; the type is switched to the
                // Bluetooth reminder, which re-enters this method and builds that dialog.
                if (!BluetoothFindUtils.isBluetoothEnabled()) {
                    thingViewModel.setDialogType(from, ThingDialogType.DIALOG_BLUE_REMIND_OPEN, thingInfo);
                    return;
                }
                Observer<ThingInfo> scanResultObserver =
                        resultThingInfo -> onScanResult(from, resultThingInfo);
                TraceReporter.reportTrace(ItemEvents.searchStartEvent(from));
                LiveData<ThingInfo> scanResultLiveData =
                        thingViewModel.scanThing(activity.getApplicationContext(), thingInfo);
                // Observing with the view lifecycle drops the scan observer when the view is
                // destroyed; cancelling the dialog removes it earlier.
                scanResultLiveData.observe(getViewLifecycleOwner(), scanResultObserver);
                // The cancel callback receives the LiveData and observer so it can detach them and
                // end the scan without touching fragment state.
                dialog = DialogFactory.createScanDialog(activity, dialog -> onScanDialogCancel(scanResultLiveData,
                        scanResultObserver, from, activity, dialog));
                break;
            case DIALOG_FIND_THINGS:
                TraceReporter.reportTrace(ItemEvents.searchResultDialogEvent(
                        thingInfo.getDeviceType() + "", thingInfo.getDeviceName(), from));
                dialog = DialogFactory.createFoundThingDialog(
                        activity, thingInfo.getDeviceName(), thingInfo.getBindingProcessImageUrl(),
                        (dialog, which) -> onDeviceConnectConfirm(thingInfo, from, dialog, which),
                        view -> onSearchAgainClick(thingInfo, from, view));
                break;
            case DIALOG_RENAME_THINGS:
                TraceReporter.reportTrace(ItemEvents.renameClkEvent(
                        thingInfo.getDeviceType() + "", thingInfo.getDeviceName(), thingInfo.getProductName(),
                        thingInfo.getSerialNumber(), from));
                dialog = DialogFactory.createRenameDialog(
                        activity,
                        thingInfo.getDeviceName(),
                        R.string.device_rename_maybe_duplicate_name,
                        (dialog, which) -> onRenameConfirm(thingInfo, from, dialog, which),
                        dialog -> onRenameCancel(thingInfo, from, dialog)
                );
                break;
            case DIALOG_BIND_ACCOUNT:
                TraceReporter.reportTrace(ItemEvents.itemAuthDialogEvent(
                        thingInfo.getDeviceType() + "", thingInfo.getDeviceName(), from));
                Observer<DialogStrings> accountInfoObserver =
                        results -> updateBindAccountDialog(results);
                dialog = DialogFactory.createBindAccountDialog(
                        activity,
                        (dialog, which) -> onBindAccountConfirm(thingInfo, from, accountInfoObserver, dialog, which));
                // The observer is attached after the dialog exists because updateBindAccountDialog
                // writes into the dialog field; it is removed again on confirm.
                thingViewModel.accountInfo.observe(getViewLifecycleOwner(), accountInfoObserver);
                // Loading is started only after observing, so a result delivered by
                // loadAccountInfo lands in the dialog just created.
                thingViewModel.loadAccountInfo(activity);
                break;
            case DIALOG_BLUE_REMIND_OPEN:
                TraceReporter.reportTrace(ItemEvents.bluetoothOffDialogEvent(from));
                dialog = DialogFactory.createBluetoothOffDialog(activity,
                        (dialog, which) -> openBluetoothSettings(activity, dialog, which));
                break;
            case DIALOG_BINDING_LOADING:
                LiveData<FindError> bindResultLiveData =
                        thingViewModel.bindThing(activity, 30000, thingInfo, from);
                bindResultLiveData.observe(getViewLifecycleOwner(),
                        findError -> onBindResult(activity, thingInfo, from, findError));
                dialog = DialogFactory.createBindingLoadingDialog(activity);
                break;
            case DIALOG_DISMISS:
                // The showing dialog was already dismissed above; this also closes one that exists
                // but is not currently showing.
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void onScanRetry(String from, ThingInfo thingInfo, DialogInterface dialog, int which) {
        thingViewModel.setDialogType(from, ThingDialogType.DIALOG_SCAN_THINGS, thingInfo);
    }

    /**
     * True only when both the top-level code matches OPEN_FIND_STEP1_FAILED and the sub code is
     * 322; the same code with any other sub code is treated as an ordinary failure.
     */
    public final boolean isThingBindTimeout(FindError findError) {
        return findError.getCode() == ThingErrorCodes.OPEN_FIND_STEP1_FAILED.getCode() &&
                findError.getSubCode() == 322;
    }

    private void onItemClick(View view, ThingInfo thingInfo) {
        // Repeated taps within the debounce window are dropped, so one tap opens at most one
        // panel.
        if (CommonUtilities.isDebounced()) {
            return;
        }
        LogUtil2.logDebug(TAG, "onItemClick: thingInfo = " + thingInfo);
        //跟踪：标签项点击事件
        TraceReporter.reportTrace(
                ItemEvents.clickItemListEvent(thingInfo.getDeviceType() + "", thingInfo.getDeviceName(), thingInfo.getProductName(),
                        thingInfo.getDeviceId()));
        openDevicePanel(thingInfo, false);
    }

    public final void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        thingRecyclerView.setLayoutManager(layoutManager);
        thingRecyclerView.setOverScrollEnable(false);

        // The dimension is read as a float and truncated to whole pixels, for example 8.7 becomes
        // 8.
        int dividerItemSpace = (int) getResources().getDimension(R.dimen.thing_list_divider_item_space);
        thingRecyclerView.addItemDecoration(new DeviceListItemSpacing(dividerItemSpace));
        thingRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Accumulates dy because RecyclerView reports only deltas; after scrolling down 40
                // and back up 40 the offset is 0 and the placeholder hides again.
                scrollOffset += dy;
                emptyView.setVisibility(scrollOffset > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        thingListAdapter = new ThingListAdapter(getContext());
        thingListAdapter.setItemClickListener(this::onItemClick);
        thingRecyclerView.setAdapter(thingListAdapter);
    }

    public final void observeViewModels(Bundle bundle) {
        // Only created here, not observed; attaching happens in onResume, which runs after
        // onViewCreated.
        thingListObserver = list -> onThingListChanged(list);
        observeDialogType(bundle);
        observeUserLeaveHint();
    }

    public final void observeDialogType(Bundle bundle) {
        // The saved-state bundle is captured by the lambda, so every later emission sees the same
        // bundle for the restore check.
        thingViewModel.getDialogType().observe(getViewLifecycleOwner(),
                dialogData -> observeDialogTypeChange(bundle, dialogData));
    }

    private void onScanResult(String from, ThingInfo thingInfo) {
        LogUtil2.logDebug(TAG, "scan result, thingInfo = " + thingInfo);
        // A null result means nothing was found: the dialogs are closed, a toast is shown and the
        // failure is traced.
        if (thingInfo == null) {
            TraceReporter.reportTrace(ItemEvents.searchResultEvent(from, "", "fail"));
            thingViewModel.setDialogType("", ThingDialogType.DIALOG_DISMISS, null);
            ToastUtil.showShortToastResId(getContext(), R.string.scan_result_none);
        } else {
            TraceReporter.reportTrace(ItemEvents.searchResultEvent(from, "", "success"));
            thingViewModel.setDialogType(from, ThingDialogType.DIALOG_FIND_THINGS, thingInfo);
        }
    }

    private static void onScanDialogCancel(LiveData<ThingInfo> liveData, Observer<ThingInfo> scanResultObserver, String from, Activity activity, DialogInterface dialog) {
        LogUtil2.logDebug(TAG, "DIALOG_SCAN_THINGS cancel");
        // Removing the observer first keeps a scan result that arrives after cancelling from
        // advancing to the found-thing dialog.
        liveData.removeObserver(scanResultObserver);
        TraceReporter.reportTrace(ItemEvents.searchResultEvent(from, "", "cancel"));
        SybeRixManager.getInstance().endScanThing(activity);
    }

    private static void onRenameCancel(ThingInfo thingInfo, String from, DialogInterface dialog) {
        LogUtil2.logDebug(TAG, "DIALOG_RENAME_THINGS cancel");
        TraceReporter.reportTrace(
                ItemEvents.renameDialogClkEvent(thingInfo.getDeviceType() + "",
                        thingInfo.getDeviceName(), thingInfo.getProductName(),
                        thingInfo.getSerialNumber(), "cancel", from));
    }

    private static void openBluetoothSettings(Activity activity, DialogInterface dialog, int which) {
        BluetoothFindUtils.openBluetoothSettings(activity);
    }


    public final void observeUserLeaveHint() {
        findMainViewModel.getFlagLiveData().observe(getViewLifecycleOwner(),
                this::onUserLeaveHintChanged);
    }

    private void onUserLeaveHintChanged(Boolean userLeaveHint) {
        // Only a true value acts; a false value is logged and ignored.
        if (!userLeaveHint) {
            LogUtil2.logDebug(TAG, "observeUserLeaveHint, not userLeaveHint");
            return;
        }
        if (getActivity() != null && isAdded()) {
            ThingDialogData dialogData = thingViewModel.getDialogType().getValue();
            // Only a running scan dialog is closed when the user leaves, and the scan itself is
            // stopped; other dialogs stay as they are.
            if (dialogData != null && dialogData.dialogType == ThingDialogType.DIALOG_SCAN_THINGS) {
                thingViewModel.setDialogType("", ThingDialogType.DIALOG_DISMISS, null);
                SybeRixManager.getInstance().endScanThing(getActivity());
            }
        }
    }

    public final void handleRouteThingInfo(Bundle bundle) {
        LogUtil2.logDebug(TAG, "handlerRouteThingInfo.");
        // Without a route, or with a route for another tab, the list is simply requested.
        if (bundle == null) {
            thingViewModel.reqThingInfoList();
            return;
        }
        String tabTag = bundle.getString("tab");
        if (!"thing".equals(tabTag)) {
            thingViewModel.reqThingInfoList();
            return;
        }
        String bluetoothId = bundle.getString("bluetoothId", "");
        String vendorId = bundle.getString("vendorId", "");
        String productId = bundle.getString("productId", "");
        String serialNumber = bundle.getString("serialNumber", "");
        String thingFrom = bundle.getString("enterFrom", "");
        // A missing or unparsable thing type gets the fallback value -1 passed to parseIntOr.
        int thingType = TypeUtils.parseIntOr(bundle.getString("thingType"), -1);
        ThingInfo thingInfo = new ThingInfo();
        thingInfo.setBluetoothId(bluetoothId);
        thingInfo.setVendorId(vendorId);
        thingInfo.setProductId(productId);
        thingInfo.setSerialNumber(serialNumber);
        thingInfo.setDeviceType(thingType);
        thingInfo.setThingFrom(thingFrom);
        // Empty strings stand in for any route field that is absent, since each getString call
        // supplies an empty default.
        thingViewModel.routeThingInfo(thingInfo);
        // 清除数据
        findMainViewModel.setIntentExtras(null);
    }

    private void onThingInfoDialogConfirm(ThingInfo thingInfo, String from, Activity activity, DialogInterface dialog, int which) {
        TraceReporter.reportTrace(
                ItemEvents.itemTutorialClickEvent(thingInfo.getDeviceType() + "", thingInfo.getDeviceName(), from));
        // The dialog type is set to dismiss before opening the panel; openDevicePanel sets it to
        // dismiss once more, which has no further effect on a closed dialog.
        thingViewModel.setDialogType(from, ThingDialogType.DIALOG_DISMISS, thingInfo);
        openDevicePanel(thingInfo, true);

        // The panel is opened first, then a toast reports a failed name audit for this thing.
        if (thingInfo.isNameAuditFailed()) {
            ToastUtil.showShortToastResId(activity, R.string.device_rename_duplicate_name);
        }
    }

    private void syncSelectedThing(ThingInfo resultThingInfo, ThingInfo thingInfo) {
        if (thingInfo.getSerialNumber().equals(resultThingInfo.getSerialNumber())) {
            openDevicePanel(thingInfo, false);
        }
    }

    public final void openDevicePanel(ThingInfo thingInfo, boolean fromDialog) {
        // Returns quietly for a null thing or a detached fragment, and with a toast when there is
        // no usable network, so no panel is pushed offline.
        if (thingInfo == null) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        if (!NetworkUtil.isValidWifiOrMobile(context)) {
            ToastUtil.showShortToast(context, context.getString(R.string.network_invalid));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("device_info", thingInfo);
        bundle.putString("tab", "thing");
        // The flag tells the panel whether it was opened from the info dialog, true from
        // onThingInfoDialogConfirm and false from list taps and routing.
        bundle.putBoolean("key_thing_detail_click_source", fromDialog);
        MapNavigator.startFragment(this, DeviceOperationPanelFragment.class, bundle,
                "DeviceOperationPanelFragment#Thing");
        thingViewModel.setDialogType("", ThingDialogType.DIALOG_DISMISS, null);
        if (mainMapHelper == null) {
            return;
        }
        // Only a thing with valid coordinates gets a focused marker and camera move; markers of
        // all other devices are removed even when this one has none.
        if (thingInfo.isCoordinateValid()) {
            mainMapHelper.addThingInfoMarker(thingInfo, true);
            LatLng latLng = new LatLng(thingInfo.getLatitude(), thingInfo.getLongitude());
            mainMapHelper.locationFocus(latLng);
        }
        mainMapHelper.removeOtherDeviceMarkers(thingInfo.getDeviceId());
    }

    @Override
    public void onRetry() {
        Context context = getContext();
        // The network check needs a context; with a null context the list is still requested.
        if (context != null && !NetworkUtil.isValidWifiOrMobile(context)) {
            LogUtil2.logDebug(TAG, "retryGetData no network");
            ToastUtil.showShortToast(getActivity(), context.getString(R.string.network_invalid));
            return;
        }
        LogUtil2.logDebug(TAG, "retryGetData.");
        thingViewModel.reqThingInfoList();
    }

    public final void initToolbar() {
        // The toolbar is set only when the parent fragment is a ToolbarHost; otherwise the
        // fragment shows no toolbar of its own.
        if (!(getParentFragment() instanceof ToolbarHost)) {
            return;
        }
        ToolbarBuilder builder = ToolbarBuilder.of(getActivity());
        COUIToolbar toolbar = builder.setTitle(getString(R.string.find_title_find_things)).setMenu(R.menu.main_top_navigation_menu).setEnabled(true).build();
        ((ToolbarHost) getParentFragment()).setToolbar(toolbar);
    }

    public final void showThingsInMap(List<ThingInfo> list) {
        if (mainMapHelper == null) {
            LogUtil2.logWarn(TAG, "showThingPositionInMap fail: mainMapHelper is null");
            return;
        }
        LogUtil2.logDebug(TAG, "showThingPositionInMap:" + list);
        // A null or empty list clears every device marker instead of leaving stale ones.
        if (list == null || list.isEmpty()) {
            mainMapHelper.removeAllDeviceMarkers();
            return;
        }
        boolean first = true;
        ArrayList<String> thingIds = new ArrayList<>();
        for (ThingInfo thingInfo : list) {
            // Things without valid coordinates are skipped and their markers are removed by the
            // final call, since their ids are not collected.
            if (!thingInfo.isCoordinateValid()) {
                continue;
            }
            thingIds.add(thingInfo.getDeviceId());
            // Only the first valid thing is added with true; for things A (no coordinates), B and
            // C, B gets true and C gets false.
            mainMapHelper.addThingInfoMarker(thingInfo, first);
            if (first) {
                first = false;
            }
        }
        // Removes every marker whose id was not collected in this pass.
        mainMapHelper.removeOtherDeviceMarkersExcept(thingIds);
    }

    public final void reportThingListShown(List<ThingInfo> list) {
        if (list == null) {
            return;
        }
        // Null lists are not reported and do not clear the flag, so the next real list is still
        // reported.
        if (!shouldReportList) {
            return;
        }
        int thingCount = list.size();
        String thingTypeString = "";
        if (thingCount > 0) {
            StringBuilder thingTypeBuilder = new StringBuilder();
            for (ThingInfo info : list) {
                thingTypeBuilder.append(info.getDeviceType()).append(";");
            }
            // Drops the trailing separator; types 2 and 5 give "2;5", while an empty list keeps an
            // empty string and reports a count of "0".
            thingTypeBuilder.deleteCharAt(thingTypeBuilder.length() - 1);
            thingTypeString = thingTypeBuilder.toString();
        }
        TraceReporter.reportTrace(ItemEvents.finderPageEvent(thingCount + "", thingTypeString));
        shouldReportList = false;
    }

    public final void observeThingListForRoute(ThingInfo detailInfo, AlertDialog dialog, String from) {
        String thingDeviceId = detailInfo.getDeviceId();
        LogUtil2.logDebug(TAG, "updateThingListAndRouterThingDetailPage, deviceId = " + thingDeviceId);
        // The LiveData returned by reqThingInfoList is observed, so routing waits for the
        // refreshed list.
        LiveData<List<ThingInfo>> liveData = thingViewModel.reqThingInfoList();
        // The observer stays attached for the view's lifetime, so each emission of this LiveData
        // runs updateThingAndRoute again.
        liveData.observe(getViewLifecycleOwner(), list -> updateThingAndRoute(thingDeviceId, detailInfo, from, dialog, list));
    }

    private void updateThingAndRoute(String thingDeviceId, ThingInfo detailInfo, String from, AlertDialog dialog, List<ThingInfo> list) {
        ThingInfo resultThingInfo = null;
        if (list == null || list.isEmpty()) {
            LogUtil2.logWarn(TAG, "updateThingListAndRouterThingDetailPage fail: thingInfoList is empty");
        } else {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                ThingInfo info = list.get(i);
                // Matches by device id; the first match is copied and the values known from the
                // bind (source, device info, name audit flag, image URL) are written onto the
                // copy.
                if (Objects.equals(thingDeviceId, info.getDeviceId())) {
                    resultThingInfo = info.copy();
                    resultThingInfo.setThingFrom(detailInfo.getThingFrom());
                    resultThingInfo.setDeviceInfoWithCopyData(detailInfo.getDeviceInfo());
                    resultThingInfo.setNameAuditFailed(detailInfo.isNameAuditFailed());
                    resultThingInfo.setBindingProcessImageUrl(detailInfo.getBindingProcessImageUrl());
                    break;
                }
            }
        }
        // If the thing is not in the list, routing goes on with the bind-time info instead of
        // stopping.
        if (resultThingInfo == null) {
            LogUtil2.logWarn(TAG, "updateThingListAndRouterThingDetailPage fail: not found thingInfo");
            resultThingInfo = detailInfo;
        }
        // A thing reached from the things tab shows the info dialog; otherwise the device panel
        // opens directly.
        if (detailInfo.isFromThingsTab()) {
            thingViewModel.setDialogType(from, ThingDialogType.DIALOG_THING_INFO, resultThingInfo);
        } else {
            openDevicePanel(resultThingInfo, false);
        }
        // Closes the dialog passed in from onBindResult, which is the loading dialog that was
        // current when the bind finished.
        dialog.dismiss();
    }

}
