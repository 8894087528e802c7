/*
 * Shows and drives the detail panel for one device picked on the find-device map, as a preference
 * screen inside a parent panel fragment. The device arrives as the "device_info" argument and is
 * rendered by setDeviceInfo once the activity exists. After that it is re-rendered on each
 * DeviceDetail that deviceDetailLiveData delivers, from a command task started in onStart and
 * cancelled in onStop. Row clicks start refresh, history, nearby network, emergency contact, erase
 * and remove flows; delete, and remove except for a watch with an address, pass two account
 * verification steps before a request is sent, and success pops the page. Lock and erase rows
 * share mLockState, mEraseState and commandHandler, whose delayed messages put them back into a
 * waiting state.
 */
package com.oplus.findphone.client.map;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;

import app.dialog.DialogLayoutUtil;

import com.amap.api.maps.model.LatLng;
import com.coloros.findmyphone.api.interfaces.IAccountProvider;
import com.coloros.galvetro.basecommon.biz.entity.DeviceType;
import com.coloros.galvetro.basecommon.biz.entity.FindDeviceInfo;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.coloros.galvetro.instruction.api.entity.SendInstructionRequest;
import com.coloros.galvetro.trace.FindTraceManager;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.oplus.FindMyPhoneApplication;
import com.oplus.common.utils.ClientIdUtils;
import com.oplus.find.instruct.common.InstructionState;
import com.oplus.find.instruct.common.NotificationStatus;
import com.oplus.find.instruct.common.UserDeviceStatus;
import com.oplus.findphone.client.ViewModel.DeviceOperationViewModel;
import com.oplus.findphone.client.ViewModel.DeviceViewModel;
import com.oplus.findphone.client.ViewModel.FindMainViewModel;
import com.oplus.findphone.client.ViewModel.OperationEventViewModel;
import com.oplus.findphone.client.device.DeviceDetail;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.device.HttpResult;
import com.oplus.findphone.client.device.NearbyNetWorkBean;
import com.oplus.findphone.client.erasedata.EraseDataPanelFragment;
import com.oplus.findphone.client.ui.EmergencySettingActivity;
import com.oplus.findphone.client.ui.fragment.HistoryPanelFragment;
import com.oplus.findphone.client.ui.fragment.NearbyNetworkFragment;
import com.oplus.findphone.client.ui.fragment.WaitErasePanelFragment;
import com.oplus.findphone.client.util.CommonUtilities;
import com.oplus.findphone.client.util.StateFlagUtils;
import com.oplus.findphone.client.util.StatusFlagUtils;
import com.oplus.findphone.client.view.COUIRefreshPreference;
import com.oplus.findphone.client.view.DeviceDetailsTitleModulePreference;
import com.oplus.findphone.client.view.DeviceFunctionPreference;
import com.oplus.findphone.client.view.ErasePreference;
import com.oplus.findphone.client.view.FindErrorView;
import com.oplus.findphone.client.view.PanelCOUIPreferenceFragment;
import com.oplus.findphone.client.view.ResultState;

import app.event2.Event;
import app.model2.DevicePictureInfo;
import app.model2.QueryEmergencyContactResponse;
import app.model2.SendMsgResult;
import app.prefs.KvUtil;
import app.result.Result2;
import app.thread.Scheduler2;
import tracking.TrackIds;
import app.tracking2.NotificationLogs;
import app.ui2.DisplayUtils;
import app.util2.NetworkUtil;
import app.util2.SystemUtils;
import app.util2.ToastUtil;
import app.util2.WeakHandler2;
import app.watch.WatchManager;
import find.helper.CommonUtils;
import find.log.LogUtil2;
import find.provider.FindProviders;
import instruction.SendInstructResult;
import lockmode.LockModeManager;
import trace.report.TraceReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for its own preference rows. It is also the watch state listener
 * that initData registers and onDestroy removes, and the retry target bound through
 * MapNavigator.bindErrorListener.
 */
public class DeviceOperationPreferenceFragment extends PanelCOUIPreferenceFragment implements
        Preference.OnPreferenceClickListener, WatchManager.StateListener, FindErrorView.RetryListener {
    private static final String TAG = "DeviceOperationPreferenceFragment";
    /**
     * Message ids for commandHandler. updateLockItemView and updateEraseItemView post one only
     * when none of that id is already queued, 30000 ms after a row enters state 4. The idle paths
     * remove it, so those paths keep at most one queued message per id.
     */
    private static final int COMMAND_LOCK_MSG = 10001;
    private static final int COMMAND_ERASE_MSG = 10002;
    public Context mContext;
    public AlertDialog mDialog;
    /**
     * Picks the remove row's flow in onPreferenceClick. The value 1, set by updateEraseVisibility
     * for a device in erase status, leads to the delete dialogs; any other value leads to the
     * remove/unbind dialog. onViewCreated resets it to 0 before onActivityCreated renders the
     * device.
     */
    public int mRemoveMode;

    public Observer<DeviceDetail> mDeviceDetailObserver;
    public Observer<DeviceViewModel.RequestTimeoutState> mRequestTimeoutObserver;
    public Observer<ResultState> mResultStateObserver;
    public FindMainViewModel mMainViewModel;
    public DeviceViewModel mDeviceViewModel;
    public DeviceOperationViewModel mOperationViewModel;
    public OperationEventViewModel mOperationEventViewModel;
    public WatchManager mWatchManager;
    /**
     * 被操作的设备
     */
    public DeviceInfoNew mDeviceInfo;
    /**
     * Latest detail, first built from mDeviceInfo in setDeviceInfo and then replaced by each value
     * from deviceDetailLiveData. It is null until one of those runs, which is why the click
     * handlers check it before use.
     */
    public DeviceDetail mDeviceDetail;
    public TextView mDeviceTitle;
    public InstructionState mLockState;
    public InstructionState mEraseState;
    /**
     * Passed to the title preference as its current-device flag. It is seeded from the timeout
     * LiveData or the refresh_time_out argument, and resetRefreshState clears it before each
     * manual refresh.
     */
    public boolean mRefreshTimeOut = false;
    /**
     * Set by updateEraseItemView while the detail reports a pending erase and cleared by
     * updateEraseItem otherwise. onEraseClickEvent reads it to choose the waiting panel over the
     * erase data panel.
     */
    public boolean mIsErase = false;

    public MainMapHelper mMapHelper;
    public FindMainFragment mMainFragment;
    /**
     * Loaded and given bounds in initToolbar before mDeviceTitle is assigned, so whenever
     * mDeviceTitle is non-null these drawables exist. setCompoundDrawables in updateTitleIcon
     * depends on those bounds.
     */
    public Drawable mOnlineDrawable;
    public Drawable mOfflineDrawable;

    public DeviceDetailsTitleModulePreference mDetailsTitlePreference;
    public DeviceFunctionPreference mFunctionPreference;
    public COUIRefreshPreference mRemoveDevicePreference;
    public COUIPreference mSimCardOnePreference;
    public COUIPreference mSimCardTwoPreference;

    public COUIJumpPreference mNearNetPreference;

    public COUIJumpPreference mHistoryLocationPreference; /*历史轨迹*/

    public COUIJumpPreference mNoticePreference;

    public ErasePreference mErasePreference;
    public COUIPreferenceCategory mClueCategory;
    public COUIPreferenceCategory mProductionCategory;
    public COUIPreference mManufacturerPreference;
    public COUIPreference mSerialNumberPreference;
    public COUIPreference mProductModelPreference;

    /**
     * Observer of detailUpdateTimeLiveData, kept as a field so that onDestroy can remove exactly
     * this instance.
     */
    public Observer<Long> mDeviceDetailLopperObserver;
    public String mTraceId = "";
    /**
     * Registered with LockModeManager in onCreate and unregistered in onDestroy; it overrides no
     * callback methods.
     */
    public final LockModeManager.LockModeCallback mCommandListener = new LockModeManager.LockModeCallback() {
    };

    /**
     * Shared failure toast for verification callbacks that return once the fragment has lost its
     * activity. It uses the application instance, so it needs no fragment context.
     */
    public static void showCommonToast() {
        ToastUtil.showShortToastResId(FindMyPhoneApplication.getInstance(), R.string.operate_fail);
    }

    /**
     * Button handlers for the erase, unbind and remove dialogs. Each one only dismisses its
     * dialog, so cancelling leaves all page state unchanged.
     */
    public static void dismissEraseDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void dismissRemoveDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Renders the argument device once, from onActivityCreated. It sets erase-related visibility
     * first, then builds a DeviceDetail for the title and function rows, then sets the remove
     * title and the type-1 tweaks. The remove row gets the unbind title for the current device or
     * a type 1 device with a non-empty address, the same test used by showRemoveDeviceDialog and
     * onInstructionSuccess; all other devices get the force-delete title.
     */
    public void setDeviceInfo(DeviceInfoNew deviceInfo) {
        if (deviceInfo == null) {
            LogUtil2.logDebug(TAG, "setDeviceInfo  deviceInfo==null");
            return;
        }
        // Runs before mDeviceDetail is replaced on the next line, so the detail checks inside
        // updateEraseVisibility see the detail held before this call, if any.
        updateEraseVisibility(deviceInfo);
        mDeviceDetail = DeviceDetail.toDetail(deviceInfo);
        mDetailsTitlePreference.setDeviceDetail(mDeviceDetail);
        mDetailsTitlePreference.setCurrentDeviceFlag(mRefreshTimeOut);
        mFunctionPreference.setDeviceDetail(mDeviceDetail, mContext);
        if (deviceInfo.isCurrentDevice || (deviceInfo.deviceType == 1
                && !TextUtils.isEmpty(deviceInfo.deviceAddress))) {
            mRemoveDevicePreference.setTitle(R.string.unbind_the_device);
        } else {
            mRemoveDevicePreference.setTitle(R.string.force_delete_the_device);
        }
        // Reads the field rather than the parameter. The shown caller passes mDeviceInfo, so both
        // are the same object there.
        mErasePreference
                .setVisible(mDeviceInfo.userDeviceStatus == UserDeviceStatus.ERASE.getCode());

        // For type 1 the nearby network row is hidden and the clue category switches to card style
        // 2. refreshDeviceDetail re-shows that row only for types other than 1.
        if (deviceInfo.deviceType == 1) {
            mNearNetPreference.setVisible(false);
            mClueCategory.setCardStyle(2);
        }

    }

    /**
     * For a device in erase status, this shows only the remove row among the adjustable rows and
     * sets mRemoveMode to 1, so the remove row leads to the delete dialogs. Otherwise the settings
     * item shows for non-type-1 devices, and for type-1 devices whose watchSupport has flag16. The
     * remove row then needs the type-specific flag in watchSupport and, when a detail is held, the
     * detail's support flag and no pending erase.
     */
    public final void updateEraseVisibility(DeviceInfoNew deviceInfo) {
        if (deviceInfo.userDeviceStatus == UserDeviceStatus.ERASE.getCode()) {
            updateItemsForErase();
            mRemoveMode = 1;
        } else {
            boolean isErase = deviceInfo.userDeviceStatus == UserDeviceStatus.ERASE.getCode();

            boolean isWatch = deviceInfo.deviceType == 1;

            int watchSupport = deviceInfo.watchSupport;

            mFunctionPreference.setSettingsItemVisible(!isErase && (!isWatch || StateFlagUtils.isFlag16Set(watchSupport)));

            boolean isSupportedRemoveDevicePreference = false;
            // Example: a type 1 device whose watchSupport passes isFlagSetForType(1, ...) and with
            // no held detail gets a visible remove row. The same device with a held detail whose
            // eraseStatus is SENDING gets the row hidden by the check below.
            if (!isErase && (isWatch && StatusFlagUtils.isFlagSetForType(1, watchSupport)
                    || !isWatch && StatusFlagUtils.isFlagSetForType(2, watchSupport))) {
                isSupportedRemoveDevicePreference = true;
            }
            if (mDeviceDetail != null) {
                isSupportedRemoveDevicePreference = isSupportedRemoveDevicePreference
                        && StatusFlagUtils.isFlagSetForType(mDeviceDetail.deviceType, mDeviceDetail.support)
                        && !isEraseStatus(mDeviceDetail.eraseStatus);
            }
            mRemoveDevicePreference.setVisible(isSupportedRemoveDevicePreference);
        }
    }

    /**
     * True only for the SEND_STAY, SEND_SUCCESS and SENDING codes; every other value, unknown ones
     * included, gives false. The remove row logic and updateEraseItem both treat false as no
     * pending erase.
     */
    public final boolean isEraseStatus(int status) {
        return status == NotificationStatus.SEND_STAY.getCode()
                || status == NotificationStatus.SEND_SUCCESS.getCode()
                || status == NotificationStatus.SENDING.getCode();
    }

    /**
     * Sets the status dot before the title from a detail. onlineStatus 1 picks the online
     * drawable, 0 picks the offline one, and any other value keeps the drawable already shown. The
     * relative setter places the dot at the start edge, so it flips in right-to-left layouts.
     * refreshDeviceDetail checks for a null detail before calling this.
     */
    public final void updateTitleDrawable(DeviceDetail deviceDetail) {
        if (mDeviceTitle == null) {
            LogUtil2.logError(TAG, "mDeviceTitle is null");
            return;
        }

        if (1 == deviceDetail.onlineStatus) {
            mDeviceTitle.setCompoundDrawablesRelative(mOnlineDrawable, null, null, null);
        } else if (deviceDetail.onlineStatus == 0) {
            mDeviceTitle.setCompoundDrawablesRelative(mOfflineDrawable, null, null, null);
        }
        mDeviceTitle.setCompoundDrawablePadding(DialogLayoutUtil.dpToPx(mContext, 6.0F));
    }

    /**
     * Called from initToolbar with the argument device. Erase status takes precedence and shows
     * the offline dot. Otherwise the current device shows online even when its onlineStatus is 0,
     * and a status other than 0 or 1 leaves the drawable as it was.
     */
    public final void updateTitleIcon(DeviceInfoNew deviceInfo) {
        if (mDeviceTitle == null) {
            LogUtil2.logError(TAG, "mDeviceTitle is null");
            return;
        }
        mDeviceTitle.setCompoundDrawablePadding(DialogLayoutUtil.dpToPx(mContext, 6.0F));
        if (deviceInfo.userDeviceStatus == UserDeviceStatus.ERASE.getCode()) {
            mDeviceTitle.setCompoundDrawables(mOfflineDrawable, null, null, null);
            return;
        }
        if (1 == deviceInfo.onlineStatus || deviceInfo.isCurrentDevice) {
            mDeviceTitle.setCompoundDrawables(mOnlineDrawable, null, null, null);
        } else if (deviceInfo.onlineStatus == 0) {
            mDeviceTitle.setCompoundDrawables(mOfflineDrawable, null, null, null);
        }

        mDeviceTitle.setCompoundDrawablePadding(DialogLayoutUtil.dpToPx(mContext, 6.0F));

    }

    /**
     * Manual refresh from the toolbar menu. Each guard (no device, no context, no network) reports
     * its own trace result and stops before any state changes. When all guards pass, the timeout
     * flag is reset and the wait timeout restarted before a LOCATION instruction goes out. The
     * instruction carries the default channel as content and an empty ticket and business id. The
     * callback only reports the outcome to tracing and does not touch the UI.
     */
    public void handleRefresh(String traceId) {
        LogUtil2.logInfo(TAG, "handleRefresh");
        if (mDeviceInfo == null) {
            LogUtil2.logDebug(TAG, "handleRefresh deviceInfo null");
            TraceReporter.reportTrace(
                    TrackIds.buildLocationInstructionResult("handleRefresh deviceInfo null", traceId));
            return;
        }
        Context context = getContext();
        if (context == null) {
            LogUtil2.logDebug(TAG, "handleRefresh context is null");
            TraceReporter.reportTrace(
                    TrackIds.buildLocationInstructionResult("handleRefresh context is null", traceId));
            return;
        }
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.showShortToastResId(context, R.string.no_network_connection);
            TraceReporter.reportTrace(
                    TrackIds.buildLocationInstructionResult("handleRefresh not network", traceId));
            return;
        }
        resetRefreshState();
        mDetailsTitlePreference.showErasing();
        sendInstruction(InstructionType.LOCATION, CommonUtilities.defaultChannel, "", "", traceId, new DeviceViewModel.ResultCallback() {
            @Override
            public void onResult(Result2<SendInstructResult> result) {
                if (Result2.isSuccess(result)) {
                    TraceReporter.reportTrace(
                            TrackIds.buildLocationInstructionResult("success", traceId));
                } else {
                    TraceReporter.reportTrace(
                            TrackIds.buildLocationInstructionResult(result.getCode() + result.getMessage(), traceId));
                }
            }
        });
    }

    /**
     * Clears the timeout flag before restarting the view model's wait timeout. A later TIMEOUT
     * value on timeoutStateLiveData reaches onRequestTimeout, which sets the title flag again.
     */
    public final void resetRefreshState() {
        mRefreshTimeOut = false;
        mDeviceViewModel.startWaitTimeout();
    }

    /**
     * Builds a SendInstructionRequest from this phone (system device type and client id) to
     * mDeviceInfo (its type mapped through DeviceType.get) and sends it through DeviceViewModel.
     * The action ticket, the business id and an account validate version of 1 travel in the extra
     * map. A missing device or an unmapped type returns early, and in those cases the callback is
     * never called. The result is observed with the view lifecycle owner, so this must run while
     * the fragment has a view.
     */
    public final void sendInstruction(InstructionType insType, String content, String actionTicket, String businessId,
                                      String traceId, final DeviceViewModel.ResultCallback callback) {
        if (mDeviceInfo == null) {
            LogUtil2.logError(TAG, "handleCommandErase mDeviceInfo is null");
            return;
        }
        DeviceType receiverDeviceType = DeviceType.get(mDeviceInfo.deviceType);
        if (receiverDeviceType == null) {
            LogUtil2.logError(TAG, "handleCommandErase receiverDeviceType is null, type:" + mDeviceInfo.deviceType);
            return;
        }
        FindDeviceInfo senderDeviceInfo =
                new FindDeviceInfo(SystemUtils.getDeviceType(),
                        ClientIdUtils.getDeviceId2(mContext));
        FindDeviceInfo receiverDeviceInfo =
                new FindDeviceInfo(receiverDeviceType,
                        mDeviceInfo.deviceId);
        SendInstructionRequest request =
                new SendInstructionRequest(insType, senderDeviceInfo, receiverDeviceInfo);
        request.setContent(content);
        request.setTraceId(traceId);
        Map<String, Object> extra = new HashMap<>();
        extra.put("extra_action_ticket", actionTicket);
        extra.put("extra_businessId", businessId);
        extra.put("extra_accountValidateVersion", 1);
        request.setExtra(extra);
        mDeviceViewModel.sendInstruction(mContext, request).observe(getViewLifecycleOwner(), callback::onResult);
    }

    @Override
    public void onDeviceSelected(String deviceId) {

    }

    /**
     * Leaves the page when the node matching this device's address reports disconnected.
     * removeDeviceRemotely's watch branch has no page exit of its own. Other nodes and connect
     * events are ignored.
     */
    @Override
    public void onNodeStateChanged(String nodeId, boolean connected) {
        if (mDeviceInfo == null) {
            LogUtil2.logDebug(TAG, "onDeviceCheckedChange mDeviceInfo=null");
            return;
        }
        if (TextUtils.equals(nodeId, mDeviceInfo.deviceAddress) && !connected) {
            LogUtil2.logDebug(TAG, "watch switch is close, navigateUp");
            MapNavigator.popBackStack(this);
        }
    }

    @Override
    public void onStateChanged(String nodeId, int state) {
    }

    @Override
    public void onStatusChanged(String nodeId, boolean hasPair, boolean isSupport) {

    }

    /**
     * Wires clicks from the function module and from the remove, SIM, nearby network, history and
     * notice rows. It runs in onCreatePreferences right after initPreference, which must have
     * found each of these preferences, or a call here fails on null.
     */
    public final void bindPreferenceListeners() {
        mFunctionPreference.setItemClickListener(this);
        mFunctionPreference.setItemClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(@NonNull Preference preference) {
                onEraseClickEvent();
                return false;
            }
        });
        mRemoveDevicePreference.setOnPreferenceClickListener(this);
        mSimCardOnePreference.setOnPreferenceClickListener(this);
        mSimCardTwoPreference.setOnPreferenceClickListener(this);
        mNearNetPreference.setOnPreferenceClickListener(this);
        mHistoryLocationPreference.setOnPreferenceClickListener(this);
        mNoticePreference.setOnPreferenceClickListener(this);
    }

    /**
     * Sets up the parent panel's toolbar in this order: status drawables, back icon, refresh menu
     * item, then the title. The drawables get explicit bounds because setCompoundDrawables in
     * updateTitleIcon requires bounds to be set already. The menu must contain R.id.refresh. The
     * title part is skipped when no device was passed.
     */
    public final void initToolbar(COUIToolbar toolbar) {
        if (toolbar == null) {
            LogUtil2.logDebug(TAG, "onActivityCreated toolbar==null");
            return;
        }
        if (toolbar.getMenu() == null) {
            LogUtil2.logDebug(TAG, "onActivityCreated getMenu ==null");
            return;
        }

        mOnlineDrawable = ContextCompat.getDrawable(FindMyPhoneApplication.getInstance(), R.drawable.ic_online_status_icon);
        mOfflineDrawable = ContextCompat.getDrawable(FindMyPhoneApplication.getInstance(), R.drawable.ic_offline_status_icon);
        mOnlineDrawable.setBounds(
                0, 0,
                mOnlineDrawable.getIntrinsicWidth(),
                mOnlineDrawable.getIntrinsicHeight()
        );
        mOfflineDrawable.setBounds(
                0, 0,
                mOfflineDrawable.getIntrinsicWidth(),
                mOfflineDrawable.getIntrinsicHeight()
        );
        toolbar.setNavigationIcon(R.drawable.ic_back_board);
        toolbar.setNavigationOnClickListener(
                v -> onBackClick(v));
        toolbar.getMenu().findItem(R.id.refresh).setOnMenuItemClickListener(
                item -> onRefreshMenuClick(item));
        toolbar.getMenu().findItem(R.id.refresh)
                .setContentDescription(getString(R.string.refresh));

        if (mDeviceInfo == null) {
            LogUtil2.logDebug(TAG, "mDeviceInfo ==null");
            return;
        }
        // The name is set on the toolbar and again on its title view after styling. The title view
        // is limited to one line with an end ellipsis, so a long device name is cut off instead of
        // wrapping.
        toolbar.setTitle(mDeviceInfo.deviceName);
        mDeviceTitle = toolbar.getCOUITitleTextView();
        if (mDeviceTitle == null) {
            LogUtil2.logError(TAG, "mDeviceTitle is null");
            return;
        }
        mDeviceTitle.setTextAppearance(mContext, R.style.COUIToolbarTitleCustomStyle);
        mDeviceTitle.setTextColor(mContext.getResources().getColor(R.color.black));
        mDeviceTitle.setMaxLines(1);

        mDeviceTitle.setEllipsize(TextUtils.TruncateAt.END);
        mDeviceTitle.setText(mDeviceInfo.deviceName);
        updateTitleIcon(mDeviceInfo);
    }

    /**
     * Back goes through FindMainActivity.onBackInvoked; under any other host activity the click
     * does nothing.
     */
    private void onBackClick(View v) {
        if (getActivity() instanceof FindMainActivity) {
            LogUtil2.logDebug(TAG, "onClick back");
            ((FindMainActivity) getActivity()).onBackInvoked();
        }
    }

    /**
     * Debounced clicks are dropped. Otherwise a new command trace id is shared by the click trace
     * and by every result trace handleRefresh reports. The method returns false in every case.
     */
    private boolean onRefreshMenuClick(MenuItem item) {
        if (CommonUtilities.isDebounced()) {
            return false;
        }
        String traceId = TraceReporter.commandTraceId();
        TraceReporter.reportTrace(TrackIds.buildRefreshSingleDeviceClick("deviceDetail", traceId));
        handleRefresh(traceId);
        return false;
    }

    /**
     * Registers the fragment's observers on DeviceViewModel and the watch state listener. It is
     * called from onViewCreated after the map helper is known, and is skipped when no main
     * fragment exists. All observers except the location one use the view lifecycle owner. The
     * four observer fields are kept so that onDestroy can remove them.
     */
    public final void initData() {
        mFunctionPreference.setDeviceViewModel(mDeviceViewModel);
        mFunctionPreference.setLifecycleOwner(getViewLifecycleOwner());
        mDeviceDetailLopperObserver = new Observer<Long>() {

            @Override
            public void onChanged(Long t) {
                LogUtil2.logDebug(TAG,
                        "onChanged mDeviceDetailLopperObserver:" + t);
                // A non-null update time restarts the command task for the last detail; a null
                // value is ignored.
                if (t != null) {
                    mDeviceViewModel.startCommandTaskForLastDetail();
                }
            }
        };
        mDeviceViewModel.detailUpdateTimeLiveData.observeData(getViewLifecycleOwner(),
                mDeviceDetailLopperObserver);

        mDeviceDetailObserver = new Observer<DeviceDetail>() {
            @Override
            public void onChanged(@Nullable DeviceDetail deviceDetail) {
                LogUtil2.logDebug(TAG, "onChanged deviceDetail = " + deviceDetail);
                // The field is replaced before rendering, so click handlers and the timeout
                // re-render use the detail that is on screen. The map moves to it only when a main
                // fragment was found.
                mDeviceDetail = deviceDetail;
                refreshDeviceDetail(deviceDetail);
                if (mMainFragment != null) {
                    mMainFragment.showSinglePositionInMap(deviceDetail);
                }
            }
        };
        mDeviceViewModel.deviceDetailLiveData.observeData(getViewLifecycleOwner(), mDeviceDetailObserver);

        mRequestTimeoutObserver = requestTimeoutState -> onRequestTimeout(requestTimeoutState);
        mDeviceViewModel.timeoutStateLiveData.observeData(getViewLifecycleOwner(),
                mRequestTimeoutObserver);
        mResultStateObserver = new Observer<ResultState>() {
            @Override
            public void onChanged(@Nullable ResultState state) {
                if (state == null) {
                    return;
                }
                // NOT_FOUND hands mDeviceInfo to removeDevice, then removes the marker while
                // mDeviceDetail still names the device, then pops the page. LOGOUT_BY_NEW_TOKEN
                // only cancels the detail task; every other state is ignored.
                switch (state) {
                    case NOT_FOUND:
                        LogUtil2.logDebug(TAG, "ResultState NOT_FOUND, popBackStack");
                        refreshDeviceInfo();
                        removeDeviceMarker();
                        MapNavigator.popBackStack(DeviceOperationPreferenceFragment.this);
                        break;
                    case LOGOUT_BY_NEW_TOKEN:
                        if (mDeviceViewModel != null) {
                            mDeviceViewModel.cancelDeviceDetailTask();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        mDeviceViewModel.resultStateLiveData.observeData(getViewLifecycleOwner(), mResultStateObserver);
        mWatchManager = mDeviceViewModel.getWatchSwitchListener();
        if (mWatchManager != null) {
            mWatchManager.addStateListener(this);
        }
        // Observed with the fragment itself rather than its view lifecycle, so this observer
        // follows the fragment's lifetime. Each non-null result shows its toastText.
        mDeviceViewModel.locationDataLiveData.observeData(this, new Observer<SendMsgResult>() {
            @Override
            public void onChanged(SendMsgResult result) {
                if (result == null) {
                    return;
                }
                ToastUtil.showShortToast(mContext, result.toastText);
            }
        });

    }

    /**
     * Re-renders the rows from one detail and copies its online and location status back into
     * mDeviceInfo. An erase status hides the function, notice and nearby rows, shows the remove
     * row and the erase tip, and copies the user device status. Otherwise the title dot, remove
     * row, function module, notice, lock, erase, phone and nearby rows are refreshed from the
     * detail, and the erase tip is hidden.
     */
    public final void refreshDeviceDetail(DeviceDetail deviceDetail) {
        if (deviceDetail == null) {
            LogUtil2.logWarn(TAG, "deviceDetail==null");
            return;
        }
        if (mDeviceInfo != null) {
            mDeviceInfo.locationStatus = deviceDetail.locationStatus;
            mDeviceInfo.onlineStatus = deviceDetail.onlineStatus;
        }
        boolean isErase = deviceDetail.isDeviceStatusErase();
        mDetailsTitlePreference.setDeviceDetail(deviceDetail);
        if (isErase) {
            LogUtil2.logWarn(TAG, "mNetDataisErase is showdeviceDetail.eraseStatus==" + deviceDetail.eraseStatus
                    + "deviceDetail.deviceStatus==" + deviceDetail.userDeviceStatus);
            mFunctionPreference.hideRingModule();
            mFunctionPreference.setVisible(false);
            mFunctionPreference.setSettingsItemVisible(false);
            mRemoveDevicePreference.setVisible(true);
            mNoticePreference.setVisible(false);
            mNearNetPreference.setVisible(false);
            updateTitleDrawable(deviceDetail);
            if (null != mDeviceInfo) {
                mDeviceInfo.userDeviceStatus = deviceDetail.userDeviceStatus;
            }
            mErasePreference.setVisible(true);
        } else {
            updateTitleDrawable(deviceDetail);

            updateRefreshVisibility(deviceDetail);
            mFunctionPreference.setVisible(true);
            mFunctionPreference.updateData(deviceDetail);
            updateOnlineRemindItem(deviceDetail);
            updateLockItem(deviceDetail);
            updateEraseItem(deviceDetail);
            mErasePreference.setVisible(false);
            updatePhonePreferences(deviceDetail);
            // The nearby row is only turned on here, for types other than 1 with flag2048 in
            // support. It is turned off in the erase branch above, in setDeviceInfo for type 1,
            // and in updateItemsForErase.
            if (deviceDetail.deviceType != 1
                    && StatusFlagUtils.isFlag2048Set(deviceDetail.support)) {
                mNearNetPreference.setVisible(true);
            }
        }

    }

    /**
     * Controls the remove row. The row is visible only when the support bits carry the flag for
     * this device type and isEraseStatus reports no pending erase.
     */
    public final void updateRefreshVisibility(DeviceDetail deviceDetail) {
        if (StatusFlagUtils
                .isFlagSetForType(deviceDetail.deviceType, deviceDetail.support)
                && !isEraseStatus(deviceDetail.eraseStatus)) {
            mRemoveDevicePreference.setVisible(true);
        } else {
            mRemoveDevicePreference.setVisible(false);
        }
    }

    /**
     * Both numbers empty hides both rows. Both present shows them titled SIM one and SIM two.
     * Exactly one present shows only the first row, titled as a phone number, with whichever
     * number exists. Example: phoneNumber1 empty and phoneNumber2 "555" leave row two hidden. Row
     * one then shows formatted "555", which is also the text its click dials.
     */
    public final void updatePhonePreferences(DeviceDetail deviceDetail) {
        if (TextUtils.isEmpty(deviceDetail.phoneNumber1) && TextUtils
                .isEmpty(deviceDetail.phoneNumber2)) {
            mSimCardOnePreference.setVisible(false);
            mSimCardTwoPreference.setVisible(false);
        } else if (!TextUtils.isEmpty(deviceDetail.phoneNumber1) && !TextUtils
                .isEmpty(deviceDetail.phoneNumber2)) {
            mSimCardOnePreference.setVisible(true);
            mSimCardOnePreference.setTitle(R.string.sim_card_one);
            mSimCardOnePreference.setAssignment(CommonUtils.formatPhoneNumber(deviceDetail.phoneNumber1));
            mSimCardTwoPreference.setVisible(true);
            mSimCardTwoPreference.setTitle(R.string.sim_card_two);
            mSimCardTwoPreference.setAssignment(
                    CommonUtils.formatPhoneNumber(deviceDetail.phoneNumber2));
        } else {
            mSimCardOnePreference.setTitle(R.string.phone_number);
            mSimCardOnePreference.setVisible(true);
            if (TextUtils.isEmpty(deviceDetail.phoneNumber1)) {
                mSimCardOnePreference.setAssignment(
                        CommonUtils.formatPhoneNumber(deviceDetail.phoneNumber2));
            } else {
                mSimCardOnePreference.setAssignment(
                        CommonUtils.formatPhoneNumber(deviceDetail.phoneNumber1));
            }
            mSimCardTwoPreference.setVisible(false);
        }
    }

    /**
     * TIMEOUT sets the title's current-device flag and re-renders the held detail, which does
     * nothing when no detail has arrived yet. Any other state, null included, clears the flag.
     */
    private void onRequestTimeout(DeviceViewModel.RequestTimeoutState requestTimeoutState) {

        if (DeviceViewModel.RequestTimeoutState.TIMEOUT == requestTimeoutState) {
            mDetailsTitlePreference.setCurrentDeviceFlag(true);
            refreshDeviceDetail(mDeviceDetail);
        } else {
            mDetailsTitlePreference.setCurrentDeviceFlag(false);
        }
    }

    /**
     * Opens the history panel with device_id and device_type. The click is traced even when no
     * device is set. The "history_click" result listener registered in onCreatePreferences handles
     * what comes back, in onFragmentResult.
     */
    public final void handleHistoryClick() {
        LogUtil2.logDebug(TAG, "handleHistoryClick");
        TraceReporter.reportTrace(TrackIds.buildHistoryLocateClick("", "", "", ""));
        if (mDeviceInfo == null) {
            LogUtil2.logError(TAG, "handleHistoryClick  mDeviceInfo ==null");
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", mDeviceInfo.deviceId);
            bundle.putInt("device_type", mDeviceInfo.deviceType);
            MapNavigator.startFragment(this, HistoryPanelFragment.class, bundle,
                    "HistoryPanelFragment");
        } catch (Exception e) {
            LogUtil2.logError(TAG,
                    "handleHistoryClick to historyFragment has IllegalArgumentException e="
                            + e);
        }
    }

    /**
     * Picks the unbind texts for the current device or a type 1 device with an address, and the
     * force-delete texts otherwise, matching the row title from setDeviceInfo. The confirm action
     * sits on the neutral button and leads to removeDeviceRemotely; cancel only dismisses.
     */
    public void showRemoveDeviceDialog() {
        if (mDeviceInfo == null) {
            return;
        }
        int title;
        int message;
        int positiveButton;
        if (mDeviceInfo.isCurrentDevice || (mDeviceInfo.deviceType == 1
                && !TextUtils.isEmpty(mDeviceInfo.deviceAddress))) {
            title = R.string.remove_the_device_title;
            message = R.string.remove_the_device_msg;
            positiveButton = R.string.remove_the_device_unbind;
        } else {
            title = R.string.force_delete_the_device_title;
            message = R.string.force_delete_the_device_msg;
            positiveButton = R.string.remove_the_device;
        }
        TraceReporter.reportTrace(
                TrackIds.buildFindPhoneRemoveClick());
        new COUIAlertDialogBuilder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which))
                .setNeutralButton(positiveButton, (dialog, which) -> removeDeviceRemotely(dialog, which)).show();
    }

    /**
     * Dismisses the dialog first, then traces the confirm with a new trace id that is passed
     * through every later step of the remove flow. Without network it stops with a toast. A type 1
     * device with an address is removed by switching its watch off through the view model. Any
     * other device goes through the two account verification steps, starting at verifyRemoveStep1.
     */
    private void removeDeviceRemotely(DialogInterface dialog, int which) {
        dialog.dismiss();
        LogUtil2.logDebug(TAG, "remoteRemoveDevice--->");
        String traceId = TraceReporter.commandTraceId();
        TraceReporter.reportTrace(
                TrackIds.buildRemoveConfirmClick("normal", traceId));
        if (!NetworkUtil.isConnected(mContext)) {
            ToastUtil.showShortToastResId(mContext, R.string.no_network_tips);
            return;
        }

        if (mDeviceInfo.deviceType == 1
                && !TextUtils.isEmpty(mDeviceInfo.deviceAddress)) {
            mDeviceViewModel.notifyWatchSwitch(mDeviceInfo, false);
        } else {
            verifyRemoveStep1(traceId);
        }

    }

    /**
     * First verification step of the remove flow, through the account provider's bindAccount with
     * "1004". On failure it shows the provider's message when there is one and traces the error
     * code; on cancel it only traces. On success it continues to step 2 only while an activity is
     * attached, and the value passed to onVerifySuccess is not used. Exceptions while getting the
     * provider or starting verification are logged and traced, which ends the flow.
     */
    public final void verifyRemoveStep1(String traceId) {
        try {
            FindProviders.getAccountProvider(mContext)
                    .bindAccount(mContext, false, true,
                            "1004",
                            new IAccountProvider.VerifyCallback() {
                                @Override
                                public void onVerifyFailure(String errCode, String t12) {
                                    if (!TextUtils.isEmpty(t12)) {
                                        ToastUtil.showShortToast(mContext, t12);
                                    }
                                    String log = "startOperateVerifyRemove onVerifyFail errCode:" + errCode;
                                    LogUtil2.logError(TAG, log);
                                    TraceReporter.reportTrace(TrackIds.buildRemoveInstructionResult(log, traceId));
                                }

                                @Override
                                public void onVerifyCancel() {
                                    LogUtil2.logWarn(TAG,
                                            "startOperateVerifyRemove onVerifyCancel");
                                    TraceReporter.reportTrace(
                                            TrackIds.buildRemoveInstructionResult("startOperateVerifyRemove onVerifyCancel", traceId));
                                }

                                @Override
                                public void onVerifySuccess(String secret) {
                                    if (getActivity() == null) {
                                        LogUtil2.logError(TAG,
                                                "startOperateVerifyRemove activity = null");
                                        TraceReporter.reportTrace(TrackIds.buildRemoveInstructionResult(
                                                "startOperateVerifyRemove activity = null", traceId));
                                        showCommonToast();
                                        return;
                                    }
                                    verifyRemoveStep2(traceId);
                                }

                            });
        } catch (Exception e) {
            String log = "startOperateVerifyRemove happen an e=" + e;
            LogUtil2.logError(TAG, log);
            TraceReporter.reportTrace(TrackIds.buildRemoveInstructionResult(log, traceId));
        }

    }

    /**
     * Second step, through unbindAccount with "10041". On success the callback's ticket and the
     * account secret fetched for the same "10041" go to handleRemoveDeviceResult. Failure, cancel
     * and exceptions are traced the same way as in step 1.
     */
    public final void verifyRemoveStep2(String traceId) {

        try {
            FindProviders.getAccountProvider(mContext)
                    .unbindAccount(mContext, false, "10041",
                            new IAccountProvider.VerifyCallback() {
                                @Override
                                public void onVerifyFailure(String errCode, String t12) {
                                    if (!TextUtils.isEmpty(t12)) {
                                        ToastUtil.showShortToast(mContext, t12);
                                    }
                                    String log = "startOperateVerifyRemoveStep2 onVerifyFail errCode:" + errCode;
                                    LogUtil2.logError(TAG, log);
                                    TraceReporter.reportTrace(TrackIds.buildRemoveInstructionResult(log, traceId));
                                }

                                @Override
                                public void onVerifyCancel() {
                                    LogUtil2.logWarn(TAG,
                                            "startOperateVerifyRemoveStep2 onVerifyCancel");
                                    TraceReporter.reportTrace(
                                            TrackIds.buildRemoveInstructionResult("startOperateVerifyRemoveStep2 onVerifyCancel", traceId));
                                }

                                @Override
                                public void onVerifySuccess(String ticket) {
                                    if (getActivity() == null) {
                                        LogUtil2.logError(TAG,
                                                "startOperateVerifyRemoveStep2 activity = null");
                                        TraceReporter.reportTrace(TrackIds.buildRemoveInstructionResult(
                                                "startOperateVerifyRemoveStep2 activity = null", traceId));
                                        showCommonToast();
                                        return;
                                    }
                                    handleRemoveDeviceResult(
                                            FindProviders.getAccountProvider(mContext)
                                                    .getAccountSecret("10041",
                                                            false), ticket, traceId);
                                }

                            });
        } catch (Exception e) {
            String log = "startOperateVerifyRemoveStep2 happen an e=" + e;
            LogUtil2.logError(TAG, log);
            TraceReporter.reportTrace(TrackIds.buildRemoveInstructionResult(log, traceId));
        }

    }

    /**
     * The ticket becomes the instruction's action ticket and the secret its business id.
     * REMOVE_DEVICE is sent only when a ticket came back and the device is still set; an empty
     * ticket ends the flow with no trace. Success posts the page exit; failure only traces the
     * code followed by the message.
     */
    public final void handleRemoveDeviceResult(String secret, String ticket, String traceId) {
        if (!TextUtils.isEmpty(ticket) && mDeviceInfo != null) {
            sendInstruction(InstructionType.REMOVE_DEVICE, "", ticket, secret, traceId, new DeviceViewModel.ResultCallback() {
                @Override
                public void onResult(Result2<SendInstructResult> result) {
                    LogUtil2.logDebug(TAG, "handleRemoveDevice isSuccess:" + Result2.isSuccess(result)
                            + ", instructionType:" + InstructionType.REMOVE_DEVICE
                            + ", trackId:" + traceId);
                    if (Result2.isSuccess(result)) {
                        postInstructionSuccess();
                        TraceReporter.reportTrace(
                                TrackIds.buildRemoveInstructionResult("success", traceId));
                    } else {
                        TraceReporter.reportTrace(
                                TrackIds.buildRemoveInstructionResult(result.getCode() + result.getMessage(), traceId));
                    }
                }
            });
        }
    }

    /**
     * Does nothing once the activity is gone. Otherwise onInstructionSuccess runs on the main
     * thread, where it changes the map, the back stack and the toasts.
     */
    public final void postInstructionSuccess() {
        if (getActivity() == null) {
            LogUtil2.logDebug(TAG, "instructionSuccess getActivity ==null");
            return;
        }
        Scheduler2.postMain(() -> onInstructionSuccess());
    }

    /**
     * Removes the device's marker, drops the device through the view model and pops the page. It
     * then shows the unbind or force-delete success toast with the device name, but only while the
     * fragment is still added. When a map helper exists but mDeviceDetail is null, it returns
     * before the pop. Any exception is logged and swallowed.
     */
    private void onInstructionSuccess() {
        try {
            LogUtil2.logDebug(TAG, "instructionSuccess mainThread------->");
            if (mMapHelper != null) {
                if (mDeviceDetail == null) {
                    LogUtil2.logDebug(TAG, "instructionSuccess mDeviceDetail==null");
                    return;
                }
                mMapHelper.removeDeviceMarker(mDeviceDetail.deviceId);
            }
            LogUtil2.logDebug(TAG, "instructionSuccess popBackStack");
            refreshDeviceInfo();
            MapNavigator.popBackStack(this);
            if (!isAdded() || getActivity() == null) {
                LogUtil2.logDebug(TAG, "instructionSuccess is not add");
                return;
            }
            String toastMessage;
            if (mDeviceInfo.isCurrentDevice || (mDeviceInfo.deviceType == 1
                    && !TextUtils.isEmpty(mDeviceInfo.deviceAddress))) {
                toastMessage = getString(R.string.unbind_the_unbind_success, mDeviceInfo.deviceName);
            } else {
                toastMessage = getString(R.string.force_delete_device_success, mDeviceInfo.deviceName);
            }
            ToastUtil.showShortToast(mContext, toastMessage);

            LogUtil2.logDebug(TAG, "instructionSuccess completed successfully");
        } catch (Exception e) {
            LogUtil2.logError(TAG, "instructionSuccess exception: " + e.getMessage());
        }

    }

    /**
     * Removes the marker keyed by the held detail's device id; nothing happens without a map
     * helper or a detail.
     */
    public final void removeDeviceMarker() {
        if (mMapHelper != null) {
            if (mDeviceDetail == null) {
                LogUtil2.logDebug(TAG, "removeDeviceMarkByID mDeviceDetail==null");
                return;
            }
            mMapHelper.removeDeviceMarker(mDeviceDetail.deviceId);
        }
    }

    /**
     * Hands the argument device to DeviceViewModel.removeDevice. Used after a successful remove or
     * delete, and when the result state is NOT_FOUND.
     */
    public final void refreshDeviceInfo() {
        mDeviceViewModel.removeDevice(mDeviceInfo);
    }


    /**
     * Shown by showDeleteDeviceDialog when the detail lacks flag64. Confirm runs
     * onRemoveDeviceClick, which starts verification with isDanger false.
     */
    public final void showUnbindDeviceDialog() {
        new COUIAlertDialogBuilder(mContext)
                .setTitle(R.string.not_support_muti_remove)
                .setMessage(R.string.not_support_muti_remove_msg)
                .setNeutralButton(R.string.remove_the_device, (dialog, which) -> onRemoveDeviceClick(dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dismissRemoveDialog(dialog, which)).show();
    }

    /**
     * Shown when the detail has flag64. Confirm runs onEraseDataClick, the only path that starts
     * verification with isDanger true.
     */
    public final void showEraseDeviceDialog() {
        new COUIAlertDialogBuilder(mContext)
                .setTitle(R.string.erase_data_title)
                .setMessage(R.string.erase_device_msg)
                .setNeutralButton(R.string.remove_the_device, (dialog, which) -> onEraseDataClick(dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dismissEraseDialog(dialog, which)).show();
    }

    /**
     * Delete flow for a device in erase mode. It checks the network, makes a new trace id, then
     * runs bindAccount with "1005", and on success moves to verifyDeleteStep2. isDanger is only
     * carried forward to step 2. Failure shows the provider message when present and traces the
     * code; cancel only traces.
     */
    public final void startVerifyDelete(boolean isDanger) {
        if (!NetworkUtil.isConnected(mContext)) {
            ToastUtil.showShortToastResId(mContext, R.string.no_network_tips);
            return;
        }
        String traceId = TraceReporter.commandTraceId();
        TraceReporter.reportTrace(
                TrackIds.buildRemoveConfirmClick("bootreg", traceId));
        FindProviders.getAccountProvider(mContext).bindAccount(mContext, false, true, "1005",
                new IAccountProvider.VerifyCallback() {

                    @Override
                    public void onVerifySuccess(String ticket) {
                        if (mContext == null) {
                            LogUtil2.logError(TAG, "startOperateVerifyDelete context = null");
                            LogUtil2.logError(TAG, "startOperateVerifyDelete context = null");
                            TraceReporter.reportTrace(TrackIds.buildRemoveInstructionResult(
                                    "startOperateVerifyDelete context = null", traceId));
                            showCommonToast();
                            return;
                        }
                        verifyDeleteStep2(isDanger, traceId);
                    }

                    @Override
                    public void onVerifyFailure(String errCode, String t1) {
                        if (!TextUtils.isEmpty(t1)) {
                            ToastUtil.showShortToast(mContext, t1);
                        }
                        String log = "startOperateVerifyDelete onVerifyFail errCode:" + errCode;
                        LogUtil2.logError(TAG, log);
                        TraceReporter.reportTrace(TrackIds.buildRemoveInstructionResult(log, traceId));
                    }

                    @Override
                    public void onVerifyCancel() {
                        LogUtil2.logDebug(TAG, "startOperateVerifyDelete onVerifyCancel");
                        LogUtil2.logWarn(TAG, "startOperateVerifyDelete onVerifyCancel");
                        TraceReporter.reportTrace(
                                TrackIds.buildRemoveInstructionResult("startOperateVerifyDelete onVerifyCancel", traceId));
                    }

                });
    }

    /**
     * Runs unbindAccount with "10051". On success the account secret for "10051" becomes
     * deleteDevice's account ticket. Example: from the erase dialog, onRemoveDeviceResult later
     * sees a non-empty check ticket and toasts the erase text. From the unbind dialog it sees ""
     * and toasts the delete text.
     */
    public final void verifyDeleteStep2(boolean isDanger, String traceId) {
        try {
            FindProviders.getAccountProvider(mContext)
                    .unbindAccount(mContext, false, "10051",
                            new IAccountProvider.VerifyCallback() {
                                @Override
                                public void onVerifyFailure(String errCode, String t12) {
                                    if (!TextUtils.isEmpty(t12)) {
                                        ToastUtil.showShortToast(mContext, t12);
                                    }
                                    String log = "startOperateVerifyDeleteStep2 onVerifyFail errCode:" + errCode;
                                    LogUtil2.logError(TAG, log);
                                    TraceReporter.reportTrace(TrackIds.buildRemoveInstructionResult(log, traceId));
                                }

                                @Override
                                public void onVerifyCancel() {
                                    LogUtil2.logError(TAG,
                                            "startOperateVerifyDeleteStep2 onVerifyCancel");
                                    TraceReporter.reportTrace(
                                            TrackIds.buildRemoveInstructionResult("startOperateVerifyDeleteStep2 onVerifyCancel", traceId));
                                }

                                @Override
                                public void onVerifySuccess(String ticket) {
                                    if (getActivity() == null) {
                                        LogUtil2.logError(TAG,
                                                "startOperateVerifyDeleteStep2 activity = null");
                                        TraceReporter.reportTrace(TrackIds.buildRemoveInstructionResult(
                                                "startOperateVerifyDeleteStep2 activity = null", traceId));
                                        showCommonToast();
                                        return;
                                    }
                                    // only the erase flow passes the check ticket on
                                    if (isDanger) {
                                        deleteDevice(FindProviders.getAccountProvider(mContext)
                                                .getAccountSecret("10051", false), ticket, traceId);
                                    } else {
                                        deleteDevice(FindProviders.getAccountProvider(mContext)
                                                .getAccountSecret("10051", false), "", traceId);
                                    }
                                }

                            });
        } catch (Exception e) {
            String log = "startOperateVerifyDeleteStep2 happen an e=" + e;
            LogUtil2.logError(TAG, log);
            TraceReporter.reportTrace(TrackIds.buildRemoveInstructionResult(log, traceId));
        }
    }

    /**
     * Reacts to a "stop_erase_click" event by calling queryDeviceInfoAsync for this device. The
     * Boolean result is observed with the view lifecycle owner, so a result after the view is
     * destroyed is not delivered. Exceptions while starting are only logged.
     */
    public final void doStopFormat(String deviceId) {
        try {
            LogUtil2.logDebug(TAG, "doStopFormatOperation stop format the device....");
            mOperationViewModel.queryDeviceInfoAsync(deviceId)
                    .observe(getViewLifecycleOwner(), isSuccess -> onStopFormatResult(isSuccess));
        } catch (Exception e) {
            LogUtil2.logError(TAG, "doStopFormatOperation e = " + e);
        }

    }

    /**
     * Restarts the command task with the held detail and 0L whatever the outcome. Only a true
     * result posts a reset of the erase row to state 3 on the main thread.
     */
    private void onStopFormatResult(Boolean isSuccess) {
        mDeviceViewModel.startCommandTask(mDeviceDetail, 0L);
        LogUtil2.logDebug(TAG, "do stop format the device.... isSuccess " + isSuccess);
        if (isSuccess) {
            Scheduler2.postMain(() -> onFormatStopped());
        }
    }

    private void onFormatStopped() {
        showEraseItem(3);
    }

    /**
     * Verification starts before the dialog is cancelled; both happen in this one button handler.
     */
    private void onEraseDataClick(DialogInterface dialog, int which) {
        startVerifyDelete(true);
        dialog.cancel();
    }

    /**
     * Without a held detail it returns before cancelling, so the dialog stays open.
     */
    private void onRemoveDeviceClick(DialogInterface dialog, int which) {
        if (mDeviceDetail == null) {
            LogUtil2.logError(TAG, "onCommandDeleteDevice mDeviceDetail == null");
            return;
        }
        startVerifyDelete(false);
        dialog.cancel();
    }

    /**
     * Forwards the state only while the fragment is added and has an activity. The 30000 ms
     * handler messages and the posted runnables can arrive after detach.
     */
    public final void showEraseItem(int state) {
        if (!isAdded() || getActivity() == null) {
            LogUtil2.logDebug(TAG, "showEraseItem not attached or getActivity return null");
            return;
        }
        mFunctionPreference.showEraseItem(state);
    }

    public final void showLockItem(int state) {
        LogUtil2.logDebug(TAG, "showLockItem  state=" + state);
        if (!isAdded() || getActivity() == null) {
            LogUtil2.logDebug(TAG, "showLockItem not attached or getActivity return null");
            return;
        }
        mFunctionPreference.showLockItem(state);
    }

    /**
     * Used when the user status is LOCK and no lock is pending. The state goes back to IDLE, the
     * row shows state 2, and a queued timeout is removed so it cannot switch the row back to
     * waiting.
     */
    public final void hideLockItem() {
        mLockState = InstructionState.IDLE;
        showLockItem(2);
        if (commandHandler.hasMessages(COMMAND_LOCK_MSG)) {
            LogUtil2.logDebug(TAG, "updateItemView already have COMMAND_LOCK_MSG,remove it");
            commandHandler.removeMessages(COMMAND_LOCK_MSG);
        }
    }

    /**
     * Passes the detail's type, id and nearby Wi-Fi snapshot, when present, plus the argument
     * device to the nearby network page, then traces the click.
     */
    public final void gotoNearbyNetwork() {
        Bundle b = new Bundle();
        putDeviceArguments(b);
        b.putParcelable("deviceInfo", mDeviceInfo);
        MapNavigator.startFragment(this, NearbyNetworkFragment.class, b,
                "NearbyNetworkFragment");
        TraceReporter.reportTrace(TrackIds.buildNearbyWlanClick());
    }

    /**
     * Without a detail the bundle gets nothing here; without nearbyWifi it gets only type and id.
     * With nearbyWifi, the flush time and the Wi-Fi list are added as well.
     */
    public final void putDeviceArguments(Bundle b) {
        if (mDeviceDetail == null) {
            LogUtil2.logDebug(TAG, "putInitData mDeviceDetail ==null");
            return;
        }
        b.putInt("device_type", mDeviceDetail.deviceType);
        b.putString("device_id", mDeviceDetail.deviceId);
        NearbyNetWorkBean bean = mDeviceDetail.nearbyWifi;
        if (bean == null) {
            LogUtil2.logDebug(TAG, "putInitData nearbyWIFI ==null");
            return;
        }
        b.putLong("near_flushTime", bean.flushTime);
        b.putParcelableArrayList("near_wifiList", mDeviceDetail.nearbyWifi.wifiList);
    }

    /**
     * An online device (status 1) gets an empty assignment and a hidden notice row. Other devices
     * show the row with the open or close text taken from onlineRemindStatus. The flag is stored
     * under pref_key_online_remind_switch on each call that gets past the activity check.
     */
    public final void updateOnlineRemindItem(DeviceDetail deviceDetail) {
        if (getActivity() == null) {
            return;
        }
        if (deviceDetail.onlineStatus == 1) {
            mNoticePreference.setAssignment("");
        } else {
            mNoticePreference.setAssignment(deviceDetail.onlineRemindStatus
                    ? getActivity().getString(R.string.open) : getActivity().getString(R.string.close));
        }
        mNoticePreference.setVisible(deviceDetail.onlineStatus != 1);
        KvUtil.putBoolean("pref_key_online_remind_switch", deviceDetail.onlineRemindStatus);
    }

    /**
     * A lock status among the three pending codes goes to updateLockItemView. Otherwise a LOCK
     * user status goes to hideLockItem (state 2), and any other device resets to IDLE with state
     * 3. Both of those paths drop a queued timeout.
     */
    public final void updateLockItem(DeviceDetail deviceDetail) {
        if (deviceDetail.lockStatus == NotificationStatus.SEND_STAY.getCode()
                || deviceDetail.lockStatus == NotificationStatus.SEND_SUCCESS.getCode()
                || deviceDetail.lockStatus == NotificationStatus.SENDING.getCode()) {
            updateLockItemView();
        } else {
            if (deviceDetail.userDeviceStatus == UserDeviceStatus.LOCK.getCode()) {
                hideLockItem();
            } else {
                mLockState = InstructionState.IDLE;
                showLockItem(3);
                if (commandHandler.hasMessages(COMMAND_LOCK_MSG)) {
                    LogUtil2.logDebug(TAG,
                            "updateItemView already have COMMAND_LOCK_MSG,remove it");
                    commandHandler.removeMessages(COMMAND_LOCK_MSG);
                }
            }
        }
    }

    /**
     * Follows updateLockItem for erase, without the user status branch. A pending erase goes to
     * updateEraseItemView. Anything else clears mIsErase, resets to IDLE, shows state 3 and drops
     * a queued timeout.
     */
    public final void updateEraseItem(DeviceDetail deviceDetail) {
        if (isEraseStatus(deviceDetail.eraseStatus)) {
            updateEraseItemView();
        } else {
            mIsErase = false;
            mEraseState = InstructionState.IDLE;
            showEraseItem(3);
            if (commandHandler.hasMessages(COMMAND_ERASE_MSG)) {
                LogUtil2.logDebug(TAG, "updateItemView already have COMMAND_ERASE_MSG,remove it");
                commandHandler.removeMessages(COMMAND_ERASE_MSG);
            }
        }
    }

    /**
     * Runs for each detail while a lock is pending. A queued timeout means an earlier call already
     * handled this, so nothing changes. Without one, SEND_SUCCESS shows state 4 and queues the
     * timeout; any other state moves straight to WAIT_EXECUTE with state 1. Example: SEND_SUCCESS
     * followed by three details within 30 s gives one state 4 and one timer, and after 30000 ms
     * commandHandler switches the row to state 1.
     */
    public final void updateLockItemView() {
        if (commandHandler.hasMessages(COMMAND_LOCK_MSG)) {
            LogUtil2.logDebug(TAG, "updateItemView already have COMMAND_LOCK_MSG");
        } else {
            LogUtil2.logDebug(TAG, "updateItemView not have COMMAND_LOCK_MSG,mLockState = "
                    + mLockState.getCode());
            if (InstructionState.SEND_SUCCESS.getCode() == mLockState.getCode()) {
                LogUtil2.logDebug(TAG, "updateItemView not have COMMAND_LOCK_MSG,send it");
                showLockItem(4);
                commandHandler.sendEmptyMessageDelayed(COMMAND_LOCK_MSG, 30000L);
            } else {
                mLockState = InstructionState.IDLE;
                if (commandHandler.hasMessages(COMMAND_LOCK_MSG)) {
                    LogUtil2.logDebug(TAG, "updateItemView already have COMMAND_LOCK_MSG,do nothing");
                } else {
                    LogUtil2.logDebug(TAG, "updateItemView not have COMMAND_RING_MSG,show waiting");
                    mLockState = InstructionState.WAIT_EXECUTE;
                    showLockItem(1);
                }
            }
        }
    }

    /**
     * Same steps for erase using mEraseState, which the erase panel's dismiss listener sets to
     * SEND_SUCCESS. mIsErase is set at the end on every path, including when a timeout is already
     * queued.
     */
    public final void updateEraseItemView() {
        if (commandHandler.hasMessages(COMMAND_ERASE_MSG)) {
            LogUtil2.logDebug(TAG, "updateItemView already have COMMAND_ERASE_MSG");
        } else {
            LogUtil2.logDebug(TAG, "updateItemView not have COMMAND_ERASE_MSG,mLockState = "
                    + mEraseState.getCode());
            if (InstructionState.SEND_SUCCESS.getCode()
                    == mEraseState.getCode()) {
                LogUtil2.logDebug(TAG, "updateItemView not have COMMAND_ERASE_MSG,send it");
                showEraseItem(4);
                commandHandler.sendEmptyMessageDelayed(COMMAND_ERASE_MSG, 30000L);
            } else {
                mEraseState = InstructionState.IDLE;
                if (commandHandler.hasMessages(COMMAND_ERASE_MSG)) {
                    LogUtil2.logDebug(TAG, "updateItemView already have COMMAND_ERASE_MSG,do nothing");
                } else {
                    LogUtil2.logDebug(TAG, "updateItemView not have COMMAND_ERASE_MSG,show waiting");
                    mEraseState = InstructionState.WAIT_EXECUTE;
                    showEraseItem(1);
                }
            }
        }
        mIsErase = true;
    }

    /**
     * Called from onResume, so the emergency contacts are requested each time the page resumes. It
     * needs both an activity and an argument device.
     */
    public final void requestEmergencyInfo() {
        if (getActivity() == null) {
            LogUtil2.logError(TAG, "requestEmailAndEmergency getActivity = null ");
            return;
        }
        if (mDeviceInfo == null) {
            LogUtil2.logError(TAG, "requestEmailAndEmergency mDeviceInfo = null ");
            return;
        }
        mOperationViewModel
                .requestEmergencyContact(mDeviceInfo.deviceId, mDeviceInfo.deviceType);
    }

    /**
     * Opens the emergency setting screen with the held detail as "device_detail". Email and
     * contacts from the last emergency contact response are written into mDeviceDetail itself
     * before it is parcelled, so the detail on this page holds them as well. Without a detail the
     * activity starts with no extras.
     */
    public final void gotoEmergencySettingPage() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            LogUtil2.logError(TAG, "gotoEmergencySettingPage getActivity return null");
            return;
        }
        Intent intent = new Intent(activity, EmergencySettingActivity.class);
        if (mDeviceDetail != null) {
            Bundle b = new Bundle();
            QueryEmergencyContactResponse response = mOperationViewModel.getEmergencyContact();
            if (response != null) {
                mDeviceDetail.email = response.email;
                mDeviceDetail.contacts = response.emergencyContactList;
            }
            b.putParcelable("device_detail", mDeviceDetail);
            intent.putExtras(b);
        }
        startActivity(intent);
        DeviceDetail d = mDeviceViewModel.deviceDetailLiveData.getData();
        if (d != null) {
            FindTraceManager.Companion.getInstance().upload(NotificationLogs.buildNotificationClick(d.onlineRemindStatus ? "" : ""));
        }
    }

    // shows the waiting state again once a lock or erase command has had no result in time
    public WeakHandler2 commandHandler = new WeakHandler2(this) {
        // Each case sets its state to WAIT_EXECUTE before showing state 1, the same result the
        // update methods reach directly when no timer is needed. Other message ids are ignored.
        @Override
        public void handleReferentMessage(Message msg, Object ref) {
            LogUtil2.logDebug(TAG, "msg what=" + msg.what);
            switch (msg.what) {
                case COMMAND_LOCK_MSG:
                    mLockState = InstructionState.WAIT_EXECUTE;
                    showLockItem(1);
                    break;
                case COMMAND_ERASE_MSG:
                    mEraseState = InstructionState.WAIT_EXECUTE;
                    showEraseItem(1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the device parcel and the refresh_time_out flag, which defaults to false. The flag
     * overwrites the value onCreatePreferences took from the timeout LiveData. A missing parcel
     * leaves mDeviceInfo null, which setDeviceInfo and several click handlers check before acting.
     */
    public final void readArguments(Bundle arguments) {
        if (arguments != null) {

            mDeviceInfo = arguments.getParcelable("device_info");
            mRefreshTimeOut = arguments.getBoolean("refresh_time_out", false);
            if (mDeviceInfo == null) {
                LogUtil2.logDebug(TAG, "mDeviceInfo is null");
            } else {
                LogUtil2.logDebug(TAG, mDeviceInfo.toString());
            }
        }
    }

    /**
     * Looks up each row by key from settings_device_operation and casts it to its expected class.
     * A key or type change in the XML therefore shows up here as null or as a ClassCastException.
     * The remove title is coloured red and shown without an icon, and both SIM rows use
     * color_text_primary_60 for their numbers.
     */
    public final void initPreference() {
        mDetailsTitlePreference =
                (DeviceDetailsTitleModulePreference) findPreference(
                        "key_device_details_title_module");
        mFunctionPreference = (DeviceFunctionPreference) findPreference("key_ring_route_module");
        mRemoveDevicePreference = (COUIRefreshPreference) findPreference("key_remove_the_device");
        mSimCardOnePreference = (COUIPreference) findPreference("key_sim_card_one");
        mSimCardTwoPreference = (COUIPreference) findPreference("key_sim_card_two");
        mNearNetPreference = (COUIJumpPreference) findPreference("key_near_net");
        mHistoryLocationPreference = (COUIJumpPreference) findPreference("key_history_location");
        mNoticePreference = (COUIJumpPreference) findPreference("key_notice");
        mErasePreference = (ErasePreference) findPreference("key_device_erase_tips");

        mClueCategory = (COUIPreferenceCategory) findPreference("key_device_clues_category");
        mProductionCategory = (COUIPreferenceCategory) findPreference("key_device_production_information");
        mManufacturerPreference = (COUIPreference) findPreference("key_manufacturing_enterprises");
        mSerialNumberPreference = (COUIPreference) findPreference("key_serial_number");
        mProductModelPreference = (COUIPreference) findPreference("key_product_model");
        mRemoveDevicePreference.setTitleColor(FindMyPhoneApplication.getInstance().getColor(R.color.color_red));
        mRemoveDevicePreference.setShowIcon(false);

        int clueColor = mContext.getColor(R.color.color_text_primary_60);
        mSimCardOnePreference.setAssignmentColor(clueColor);
        mSimCardTwoPreference.setAssignmentColor(clueColor);
    }

    /**
     * Hides the app bar in the base fragment layout. The toolbar this page uses is the parent
     * panel's, set up in initToolbar from onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            return null;
        }
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.coui_appbarlayout);
        if (appBarLayout != null) {
            appBarLayout.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Does the setup that needs no view, in a fixed order. It inflates the XML, gets the view
     * models, binds the retry listener, registers the history result listener and requests user
     * info. Then it finds the rows, binds listeners and reads the arguments. Rows must be found
     * before listeners are bound. Without an activity, nothing after the super call runs.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState,
                                    String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        addPreferencesFromResource(R.xml.settings_device_operation);
        mMainViewModel = new ViewModelProvider(getActivity()).get(FindMainViewModel.class);
        mDeviceViewModel = MapNavigator.getDeviceViewModel(this);
        MapNavigator.bindErrorListener(this, this);
        mOperationViewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory())
                .get(DeviceOperationViewModel.class);
        // The page starts in the timeout state when the shared view model has already timed out.
        // readArguments below replaces this whenever arguments exist.
        if (DeviceViewModel.RequestTimeoutState.TIMEOUT == mDeviceViewModel.timeoutStateLiveData.getData()) {
            mRefreshTimeOut = true;
        }
        // The listener is registered on the fragment manager that holds the parent fragment, with
        // this fragment as its lifecycle owner. Any exception here is logged, and the rest of the
        // setup still runs.
        try {
            getParentFragment().getParentFragmentManager()
                    .setFragmentResultListener(
                            "history_click",
                            this, (requestKey, result) -> onFragmentResult(requestKey, result));
            mOperationViewModel.requestUserBaseInfo(activity);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "onCreate e =" + e);
        }
        initPreference();
        bindPreferenceListeners();
        readArguments(getArguments());
    }

    /**
     * Marks the chosen history location, moves the camera there and sets the main panel state to
     * 6. Bundle.getDouble returns 0.0 for a missing key, so a result without coordinates puts the
     * marker at 0,0.
     */
    private void onFragmentResult(String requestKey, Bundle result) {

        LogUtil2.logDebug(TAG, "onCreate onFragmentResult requestKey =" + requestKey);
        if ("history_click".equals(requestKey)) {
            double latitude = result.getDouble("latitude");
            double longitude = result.getDouble("longitude");
            if (mMapHelper != null) {
                LatLng position = new LatLng(latitude, longitude);
                mMapHelper.addMarkPosition(position);
                mMapHelper.moveCamera(position);
            }
            if (mMainFragment != null) {
                mMainFragment.setMainPanelState(6);
            }
        }
    }

    /**
     * Routes row clicks by key. Debounced clicks and handled keys all return true, so the click
     * counts as consumed either way. The SIM rows dial their shown assignment, which
     * updatePhonePreferences filled with the formatted number. The remove row's target depends on
     * mRemoveMode.
     */
    @Override
    public boolean onPreferenceClick(@NonNull Preference preference) {
        if (CommonUtilities.isDebounced()) {
            LogUtil2.logWarn(TAG, "onPreferenceClick double click");
            return true;
        }
        switch (preference.getKey()) {
            case "key_erase_data":
                onEraseClickEvent();
                break;
            case "key_remove_the_device":
                if (mRemoveMode == 1) {
                    showDeleteDeviceDialog();
                } else {
                    showRemoveDeviceDialog();
                }
                break;
            case "key_sim_card_one":
                CommonUtils.dialPhone(mContext, "" + mSimCardOnePreference.getAssignment());
                break;
            case "key_sim_card_two":
                CommonUtils.dialPhone(mContext, "" + mSimCardTwoPreference.getAssignment());
                break;
            case "key_near_net":
                gotoNearbyNetwork();
                break;
            case "key_history_location":
                handleHistoryClick();
                break;
            case "key_notice":
                gotoEmergencySettingPage();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Erase-mode layout used by updateEraseVisibility: the notice, nearby and settings rows are
     * hidden and the remove row is shown.
     */
    public final void updateItemsForErase() {
        mNoticePreference.setVisible(false);
        mNearNetPreference.setVisible(false);
        mFunctionPreference.setSettingsItemVisible(false);
        mRemoveDevicePreference.setVisible(true);
    }

    /**
     * Needs a held detail and an activity. While an erase is pending it shows the waiting panel,
     * and only when the detail has flag128. Otherwise it opens the erase data panel with a map of
     * device type, account token, id, account name, online status, model, image url and the
     * ERASE_DATA code. Both panels are non-draggable bottom sheets, and the click is traced after
     * either branch.
     */
    public final void onEraseClickEvent() {
        if (mDeviceDetail == null) {
            LogUtil2.logError(TAG, "eraseClickEvent mDeviceDetail ==null");
            return;
        }
        if (getActivity() == null) {
            LogUtil2.logError(TAG, "eraseClickEvent getActivity ==null");
            return;
        }
        if (mIsErase) {
            if (mDeviceDetail != null && StatusFlagUtils.isFlag128Set(mDeviceDetail.support)) {
                Bundle b = new Bundle();
                b.putInt("device_type_key", mDeviceDetail.deviceType);
                b.putString("device_model_key", mDeviceDetail.deviceModel);
                if (null != mDeviceDetail.devicePicture) {
                    b.putString("device_image_url",
                            mDeviceDetail.devicePicture.erase);
                }
                COUIBottomSheetDialogFragment dialogFragment = new COUIBottomSheetDialogFragment();
                WaitErasePanelFragment eraseFragment = WaitErasePanelFragment.newInstance(b);
                dialogFragment.setMainPanelFragment(eraseFragment);
                dialogFragment.setDraggable(false);
                dialogFragment.show(getParentFragmentManager(), "DeviceOperationPreferenceFragment");
            }
        } else {
            Bundle b = new Bundle();
            b.putParcelable("erase_data_deviceinfo", mDeviceInfo);
            HashMap<String, Object> map = new HashMap<>();
            map.put("deviceType", mDeviceInfo.deviceType);
            map.put("token",
                    FindProviders.getAccountProvider(requireContext()).getAccountToken(requireActivity()));
            map.put("deviceId", mDeviceInfo.deviceId);
            map.put("account_name",
                    mOperationViewModel.getAccountName());
            if (mDeviceDetail != null) {
                map.put("device_onlineStatus",
                        mDeviceDetail.onlineStatus);
                map.put("device_model",
                        mDeviceDetail.deviceModel);
                map.put("device_type",
                        mDeviceDetail.deviceType);
                addDeviceImageUrl(mDeviceDetail.devicePicture, mDeviceDetail.onlineStatus, map);
            } else {
                map.put("device_onlineStatus",
                        mDeviceInfo.onlineStatus);
                map.put("device_model",
                        mDeviceInfo.deviceModel);
                map.put("device_type",
                        mDeviceInfo.deviceType);
                addDeviceImageUrl(mDeviceInfo.devicePicture, mDeviceInfo.onlineStatus, map);
            }
            map.put("instructionType", InstructionType.ERASE_DATA.getCode());
            b.putSerializable("erase_data_params", map);
            COUIBottomSheetDialogFragment dialogFragment = new COUIBottomSheetDialogFragment();
            EraseDataPanelFragment eraseDataFragment = EraseDataPanelFragment.newInstance(b);
            dialogFragment.setMainPanelFragment(eraseDataFragment);
            dialogFragment.setDraggable(false);
            // The sheet uses full height on screens DisplayUtils does not report as large. Without
            // a context it keeps its default height.
            if (getContext() != null) {
                if (!DisplayUtils.isLargeScreen(getContext())) {
                    dialogFragment.setIsShowInMaxHeight(true);
                } else {
                    dialogFragment.setIsShowInMaxHeight(false);
                }
            }
            dialogFragment.show(getParentFragmentManager(), "DeviceOperationPreferenceFragment");
            // On dismiss, a set hasLoaded flag makes mEraseState SEND_SUCCESS and is then cleared,
            // so a later dismiss does not repeat this. The next detail with a pending erase then
            // takes the SEND_SUCCESS branch of updateEraseItemView and arms the 30000 ms timer.
            dialogFragment.setOnDismissListener(new COUIBottomSheetDialogFragment.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mDeviceViewModel.hasLoaded) {
                        mEraseState = InstructionState.SEND_SUCCESS;
                        TraceReporter.reportTrace(
                                TrackIds.buildEraseInstructionResult("" + mDeviceViewModel.hasLoaded));
                        mDeviceViewModel.hasLoaded = false;
                    }
                }
            });
        }
        TraceReporter.reportTrace(TrackIds.buildRuboutClick());
    }

    /**
     * Adds device_image_net_url from the lock-online picture when onlineStatus is 1, and from the
     * lock-offline picture for any other status. Without a picture the map gets no image key.
     */
    public final void addDeviceImageUrl(DevicePictureInfo picture, int onlineStatus, Map<String, Object> map) {
        if (picture == null) {
            LogUtil2.logWarn(TAG, "addLockImageUrl mDeviceDetail.devicePicture ==null");
            return;
        }
        if (1 == onlineStatus) {
            map.put("device_image_net_url",
                    picture.lockOnline);
        } else {
            map.put("device_image_net_url",
                    picture.lockOffline);
        }
    }

    /**
     * mContext is set here and never cleared in this class. Dialogs, toasts, instructions and
     * verification all use this attach context.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Runs after onViewCreated, so initData's observers exist and mRemoveMode is already 0 when
     * setDeviceInfo first renders the argument device. The toolbar is set up only when the parent
     * is a DeviceOperationPanelFragment.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getParentFragment() instanceof DeviceOperationPanelFragment) {
            initToolbar(((DeviceOperationPanelFragment) getParentFragment()).getToolbar());
        }
        setDeviceInfo(mDeviceInfo);
    }

    /**
     * Requests emergency contact data again and passes false to the main view model's
     * updateFindFunctionState.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil2.logDebug(TAG, "onResume: ");
        requestEmergencyInfo();
        if (mMainViewModel != null) {
            mMainViewModel.updateFindFunctionState(false);
        }
    }

    /**
     * Starts the command task for the held detail with 200L, but only when the stored find
     * function preference is on (default true). onRetry and onStopFormatResult pass 0L instead.
     */
    @Override
    public void onStart() {
        super.onStart();
        boolean isFindFunctionOpen = KvUtil.getBoolean("", "pref_key_find_function", true);
        LogUtil2.logDebug(TAG, "onStart isFindFunctionOpen:" + isFindFunctionOpen);
        if (isFindFunctionOpen) {
            mDeviceViewModel.startCommandTask(mDeviceDetail, 200L);
        }

    }

    /**
     * Cancels the detail task that onStart began; onDestroy cancels it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtil2.logDebug(TAG, "onStop: ");
        mDeviceViewModel.cancelDeviceDetailTask();
    }

    /**
     * Looks up the main fragment and its map helper, then subscribes to operation events, resets
     * mRemoveMode, and removes the list's item animator so rows change without animation. It
     * registers the data observers last. Without a main fragment it returns before all of this,
     * and initData never runs.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMainFragment = MapNavigator.getFindMainFragment(this);

        if (mMainFragment == null) {
            LogUtil2.logDebug(TAG, "onViewCreated mMainFragment ==null");
            return;
        }
        mMapHelper = mMainFragment.getMapHelper();
        if (mOperationEventViewModel == null) {
            LogUtil2.logDebug(TAG, "onViewCreated mEventViewModel is null create");
            mOperationEventViewModel = new ViewModelProvider(requireActivity())
                    .get(OperationEventViewModel.class);
        }
        mOperationEventViewModel.getEventLiveData().observe(getViewLifecycleOwner(),
                event -> onOperationEvent(event));

        mRemoveMode = 0;
        getListView().setItemAnimator(null);
        initData();
    }


    /**
     * Only "stop_erase_click" is handled, and only once a detail is held, since the stop request
     * uses that detail's device id.
     */
    private void onOperationEvent(Event event) {

        if (event == null || mDeviceDetail == null) {
            return;
        }
        String type = event.getType();
        LogUtil2.logDebug(TAG, "onViewCreated onChanged type = " + type);
        if ("stop_erase_click".equals(type)) {
            doStopFormat(mDeviceDetail.deviceId);
        }
    }

    /**
     * Target of the remove row in erase mode. flag64 in the detail's support picks the erase
     * dialog; otherwise the unbind dialog opens. Without a detail only the trace and a log happen.
     */
    public final void showDeleteDeviceDialog() {
        TraceReporter.reportTrace(
                TrackIds.buildDeleteDeviceCommandClick());
        if (mDeviceDetail != null) {
            if (StatusFlagUtils.isFlag64Set(mDeviceDetail.support)) {
                showEraseDeviceDialog();
            } else {
                showUnbindDeviceDialog();
            }
        } else {
            LogUtil2.logDebug(TAG, "onClick delete the device DeviceInfo is null");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MapNavigator.setPageStateListener(this, this);
    }

    /**
     * Removes the four initData observers by their saved instances and nulls them, and clears the
     * view model's LiveData. It also unregisters the lock mode callback from onCreate, dismisses
     * mDialog if it is showing, cancels the detail task and detaches the watch listener. The null
     * checks cover the case where onViewCreated returned before initData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mDeviceDetailLopperObserver != null) {
            mDeviceViewModel.detailUpdateTimeLiveData.removeDataObserver(mDeviceDetailLopperObserver);
            mDeviceDetailLopperObserver = null;
        }

        if (mDeviceDetailObserver != null) {
            mDeviceViewModel.deviceDetailLiveData.removeDataObserver(mDeviceDetailObserver);
            mDeviceDetailObserver = null;
        }
        mDeviceViewModel.clearLiveData();
        if (mRequestTimeoutObserver != null) {
            mDeviceViewModel.timeoutStateLiveData.removeDataObserver(mRequestTimeoutObserver);
            mRequestTimeoutObserver = null;
        }
        if (mResultStateObserver != null) {
            mDeviceViewModel.resultStateLiveData.removeDataObserver(mResultStateObserver);
            mResultStateObserver = null;
        }

        LockModeManager.getInstance().unregisterCallback(mCommandListener);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mDeviceViewModel != null) {
            mDeviceViewModel.cancelDeviceDetailTask();
        }
        if (mWatchManager != null) {
            mWatchManager.removeStateListener(this);
            mWatchManager = null;
        }
    }

    /**
     * Both command states start at IDLE before any detail arrives, because updateLockItemView and
     * updateEraseItemView read their codes.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLockState = mEraseState = InstructionState.IDLE;
        LockModeManager.getInstance().registerCallback(mCommandListener);
    }

    /**
     * Traces "success" or the result type's name. On success the device is dropped through the
     * view model. The toast and page pop follow only while the fragment is added and its activity
     * is neither destroyed nor finishing. The toast uses the delete text when checkTicket is empty
     * and the erase text otherwise.
     */
    private void onRemoveDeviceResult(String traceId, String checkTicket,
                                      HttpResult.ResultType resultType) {
        boolean isSuccess = resultType
                == HttpResult.ResultType.SUCCESS;
        LogUtil2.logDebug(TAG,
                "handleDeleteDevice isSuccess:" + isSuccess
                        + ", trackId:" + traceId
                        + ", resultType:" + resultType.name());
        String resultStr = resultType.name();
        if (isSuccess) {
            resultStr = "success";
        }
        TraceReporter.reportTrace(
                TrackIds.buildRemoveInstructionResult(resultStr, traceId));
        if (isSuccess) {
            refreshDeviceInfo();
            Activity activity = getActivity();
            if (isAdded() && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                String toastStr = TextUtils.isEmpty(checkTicket) ?
                        String.format(getString(R.string.delete_device_success), mDeviceInfo.deviceName) : String
                        .format(getString(R.string.erase_device_success), mDeviceInfo.deviceName);
                ToastUtil.showShortToast(mContext,
                        toastStr);
                MapNavigator.popBackStack(this);
            } else {
                LogUtil2.logDebug(TAG,
                        "handleDeleteDevice is not add");
            }
        }
    }

    /**
     * Sends the delete request through DeviceViewModel.requestLocationResult with the device id,
     * check ticket, account ticket and trace id. The result is handled in onRemoveDeviceResult
     * while the view exists. Without an argument device only a trace is reported.
     */
    public final void deleteDevice(String accountTicket, String checkTicket, String traceId) {
        if (mDeviceInfo == null) {
            LogUtil2.logError(TAG, "handleDeleteDevice deviceInfo is null");
            TraceReporter.reportTrace(
                    TrackIds.buildRemoveInstructionResult("handleDeleteDevice deviceInfo is null", traceId));
        } else {
            mDeviceViewModel.requestLocationResult(mDeviceInfo.deviceId,
                            checkTicket, accountTicket, traceId)
                    .observe(getViewLifecycleOwner(), resultType -> onRemoveDeviceResult(traceId, checkTicket, resultType));
        }
    }

    /**
     * Retry from the error view. Without a valid Wi-Fi or mobile network it shows a toast and
     * stops; otherwise it restarts the command task with the held detail and 0L.
     */
    @Override
    public void onRetry() {
        if (!NetworkUtil.isValidWifiOrMobile(getActivity())) {
            ToastUtil.showShortToast(getActivity(),
                    getContext().getString(R.string.no_network_tips));
            return;
        }
        if (mDeviceViewModel != null) {
            mDeviceViewModel.startCommandTask(mDeviceDetail, 0L);
        }
    }

}
