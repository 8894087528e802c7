/*
 * Drives the detail panel for one tracked device on the map screen. It renders the device's
 * status, location, battery and network from a polled DeviceViewModel, and sends ring, lock,
 * locate, erase, remove and delete requests. Device info from the fragment arguments gives a first
 * render. From onStart a main-thread Handler asks the view model for details, and each detail
 * delivered to the observer re-renders the panel and schedules the next query, so the loop runs
 * until onStop or a command clears the handler. Ring, lock and erase each keep an InstructState
 * that, with delayed messages on mCommandHandler, chooses between idle, loading, waiting and
 * finished item layouts. Confirmed delete and remove actions verify the account first, then drop
 * the device from the shared device list and either navigate up or open an empty page.
 */
package com.oplus.findphone.client.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.airbnb.lottie.LottieAnimationView;
import com.coloros.findmyphone.R;
import com.coloros.findmyphone.TrackEvents;
import com.heytap.nearx.uikit.widget.NearSwitch;
import com.heytap.nearx.uikit.widget.a_2;
import com.heytap.nearx.uikit.widget.c_2;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.oplus.common.statistics.EventReporter;
import com.oplus.common.utils.DarkModeUtil;
import find.log.LogUtil2;
import com.oplus.common.utils.WeakHandler;
import com.oplus.common.web.BaseWebExtActivity;
import com.oplus.findphone.client.ViewModel.DeviceViewModel;
import com.oplus.findphone.client.ViewModel.OperationEventViewModel;
import com.oplus.findphone.client.net.request.RemindRequest;
import com.oplus.findphone.client.net.request.StopEraseRequest;
import com.oplus.findphone.client.net.request.UserInfoRequest;
import com.oplus.findphone.client.device.DeviceDetail;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.erasedata.EraseDataActivity;
import com.oplus.findphone.client.lockmode.PelleTiaOpenActivity;
import com.oplus.findphone.client.lockmode.UserBaseInfoResponseDTO;
import com.oplus.findphone.client.util.WatchSupportUtil;
import com.oplus.findphone.client.view.LoadingView;
import com.oplus.instruct.findphone.common.DeviceStatus;
import com.oplus.instruct.findphone.common.InstructState;
import com.oplus.instruct.findphone.common.InstructionType;
import com.oplus.instruct.findphone.common.SendStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosted by MapActivity, which getActivity() is cast to. The back, refresh, more, delete and item
 * background views route their taps through onClick; the reminder row and network tag have their
 * own listeners.
 */
public class DeviceOperationFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "DeviceOperationFragment";

    /**
     * Page path handed to WebUrlUtil.getUrl when the last device in the list is deleted or
     * removed; openEmptyPage launches it in BaseWebExtActivity.
     */
    private static final String EMPTY_ERASE_DATA_PAGE_NAME = "/findphoneemptypage.html";

    /**
     * Request key the parent fragment manager listens on; a result under it carries latitude and
     * longitude doubles that are marked on the map.
     */
    private static final String HISTORY_FRAGMENT_RESULT_KEY = "history_click";

    /**
     * Model string matched case-insensitively; a matching phone gets the fold image view and fold
     * icons instead of the phone ones.
     */
    private static final String FOLD_MODEL = "PEUM00";

    /**
     * Command item heights in dp, converted to pixels with the screen density: 83 for the waiting
     * layout that shows tips and state text, 64 for finished, 52 for idle and loading. At density
     * 3.0 these give 249, 192 and 156 pixels.
     */
    private static final int FIXED_DP = 83;

    private static final int MID_DP = 64;

    private static final int LOW_DP = 52;

    /**
     * Request codes that onActivityResult uses to tell the lock screen result from the erase
     * screen result.
     */
    private static final int LOCK_REQUEST_CODE = 20;

    private static final int ACCOUNT_ERASE_REQUEST_CODE = 21;

    /**
     * Message codes for mCommandHandler, one per instruction. Each is posted 30 seconds after a
     * confirmed send while the server still reports sending; when it fires, the item switches from
     * the spinner to the waiting layout.
     */
    private static final int COMMAND_RING_MSG = 10000;

    private static final int COMMAND_LOCK_MSG = 10001;

    private static final int COMMAND_ERASE_MSG = 10002;

    /**
     * Default interval between detail polls; a successful ring or lock send lowers
     * mLoopQueryDelayTime to 1000 ms.
     */
    private static final int COMMAND_DELAY_MILLS = 3000;

    /**
     * Layout states passed to the update*ItemState methods. Erase handles LOADING, WAIT and IDLE;
     * lock also handles FINISH; ring also handles FINISH and NOT_SUPPORT_FINISH. A state an item
     * does not handle leaves its height and children as they were.
     */
    private static final int STATE_WAIT = 1;

    private static final int STATE_FINISH = 2;

    private static final int STATE_IDLE = 3;

    private static final int STATE_LOADING = 4;

    private static final int STATE_NOT_SUPPORT_FINISH = 5;

    /**
     * Compared with deviceType from both DeviceInfoNew and DeviceDetail; a watch shares
     * mPhoneImage with phones, while a pad has its own image view.
     */
    private static final int DEVICE_TYPE_WATCH = 1;

    private static final int DEVICE_TYPE_PHONE = 2;

    private static final int DEVICE_TYPE_PAD = 3;

    /**
     * Values of onlineStatus. OFFLINE_KEEPING shows the server-provided onlineStatusText in gray
     * rather than a fixed string; any other unlisted value leaves the status views as they were.
     */
    private static final int ONLINE_STATUS_OFFLINE = 0;

    private static final int ONLINE_STATUS_ONLINE = 1;

    private static final int ONLINE_STATUS_OFFLINE_KEEPING = 2;

    /**
     * Values of batteryInfo.networkType. A value of 0 hides the whole battery and network row in
     * updateBattery; any other value besides these two hides only the network icon and name.
     */
    private static final int NETWORK_TYPE_WIFI = 2;

    private static final int NETWORK_TYPE_MOBILE = 3;

    /**
     * Compared with DeviceInfoNew.eraseOrderStatus in showErasedLayout to choose the
     * delete-and-remove label over plain delete.
     */
    private static final int ERASE_ORDER_REQUEST_SUCCESS = 1;

    /**
     * lock content sent with the lock command.
     */
    private static String sLockInfo = "";

    /**
     * erase command has been sent.
     */
    private boolean mErasePending = false;

    /**
     * loop query delay time.
     */
    private int mLoopQueryDelayTime = COMMAND_DELAY_MILLS;

    /**
     * Set in onAttach and used for resources, drawables and toasts; the verify callbacks check it
     * for null before deleting.
     */
    private Context mContext;

    /**
     * Cast from getActivity() in onCreate and cleared in onDestroy, so callbacks that arrive after
     * destruction skip marker and navigation work.
     */
    private MapActivity mMapActivity;

    private View mRootView;

    /**
     * Device summary from the arguments. It drives the first render before details arrive and is
     * the key for every query and instruction.
     */
    private DeviceInfoNew mDeviceInfo;

    /**
     * Latest detail from the view model's LiveData. It stays null until the first query result, so
     * lock, delete and stop-erase handling do nothing until then.
     */
    private DeviceDetail mDeviceDetail;

    private ImageView mPhoneImage;

    private ConstraintLayout mPadImageLayout;

    private ImageView mPadImage;

    private ImageView mFoldImage;

    private TextView mDeviceNameText;

    private TextView mDeviceLocationText;

    private TextView mDeviceStateText;

    private TextView mDeviceDistanceText;

    private TextView mDeviceSummaryText;

    private View mNotifyItem;

    private View mRingItem;

    private LottieAnimationView mRingIconView;

    private View mLockItem;

    private View mHistoryItem;

    private View mEraseItem;

    private View mRefreshView;

    private View mRefreshSummary;

    private LottieAnimationView mRefreshProgressView;

    private NearSwitch mNotifyOnlineSwitch;

    private DeviceViewModel mViewModel;

    private OperationEventViewModel mEventViewModel;

    /**
     * Popup menu built off the main thread by loadPopupMenu; its one entry opens the remove
     * dialog.
     */
    private a_2 mMenu;

    private View mNetworkTypeView;

    private c_2 mNetwotkTips;

    private LoadingView mRingLoadingView;

    private LoadingView mLockLoadingView;

    private LoadingView mEraseLoadingView;

    /**
     * Created once by buildAlreadyLockDialog and reused for every later render of a locked device.
     */
    private AlertDialog mAlreadyLockAlertDialog;

    /**
     * Set when the user acknowledges the locked dialog. While true, polls that still report the
     * device locked do not show the dialog again for this fragment instance.
     */
    private boolean mAlreadyKnowItFlag;

    private AlertDialog mRemoveOrDeleteDialog;

    /**
     * Delete dialogs, one per capability path, kept so onDestroy can dismiss them if still
     * showing.
     */
    private AlertDialog mDeleteDialog;

    private AlertDialog mDeleteRecycleDialog;

    private AlertDialog mRemoveDialog;

    private ImageView mMoreImage;

    private View mAlreadyEraseLayout;

    private TextView mDeleteDeviceView;

    /**
     * Written on a background thread in onCreate from the account query, preferring accountName
     * and falling back to userName. It stays empty if both are empty or the query returns null,
     * and is sent with erase requests.
     */
    private String mAccountName = "";

    /**
     * Main-looper handler that carries the poll loop; removeCallbacksAndMessages(null) on it stops
     * polling until something posts another query.
     */
    private Handler mHandler;

    /**
     * Created with this fragment as owner. Each message marks its instruction as WAIT_EXECUTE and
     * switches the item to the waiting layout. A message is removed whenever a poll shows its
     * instruction has left the sending states, and all are cleared in onDestroy.
     */
    private WeakHandler mCommandHandler = new WeakHandler(this) {
            @Override
            protected void onHandleMessage(Message msg, Object owner) {
                LogUtil2.d(TAG, "msg what=" + msg.what);
                switch (msg.what) {
                    case COMMAND_RING_MSG:
                        mRingState = InstructState.WAIT_EXECUTE;
                        updateRingItemState(STATE_WAIT);
                        break;
                    case COMMAND_LOCK_MSG:
                        mLockState = InstructState.WAIT_EXECUTE;
                        updateLockItemState(STATE_WAIT);
                        break;
                    case COMMAND_ERASE_MSG:
                        mEraseState = InstructState.WAIT_EXECUTE;
                        updateEraseItemState(STATE_WAIT);
                        break;
                    default:
                        break;
                }
            }
        };

    private ProgressBar mBatteryProgressBar;

    private TextView mBatteryLevel;

    private ImageView mWifiImage;

    private TextView mWifiName;

    private ImageView mChargingIcon;

    private View mInfoItem;

    /**
     * Status text and dot icon chosen by updateOnlineState. updateStatusText resets them to empty
     * and gray before each render, so an unknown online status shows no text.
     */
    private String mStateText;

    /**
     * Limits the battery-info event report to once per fragment instance.
     */
    private boolean mReported = false;

    private Drawable mStateTextIcon;

    /**
     * True from a refresh tap until updateRefreshResult sees a final location state.
     */
    private boolean mRefreshAnimationing;

    /**
     * Set after this screen deletes or removes the device, so the NOT_FOUND event that follows
     * does not remove the device and navigate a second time.
     */
    private boolean mDeviceDeleteByMyself = false;

    /**
     * Client-side progress of each instruction, separate from the server's send states. It is IDLE
     * at rest; SEND_SUCCESS after this screen's own send succeeds, or after the erase screen
     * reports finish; WAIT_EXECUTE once the 30-second timer fires; and NOT_SUPPORT for ring
     * completion without the finish capability.
     */
    private InstructState mRingState;

    private InstructState mLockState;

    private InstructState mEraseState;

    /**
     * True once the view model reports TIMEOUT; while set, a sending location state no longer
     * shows the refresh spinner. Cleared in onPause and on each refresh tap.
     */
    private boolean mDeviceQueryTimeOut = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil2.d(TAG, "onCreate");
        // Arguments are read first so mDeviceInfo is ready for the first render in onCreateView.
        loadDeviceInfo(getArguments());
        mMapActivity = (MapActivity) getActivity();
        mRingState = InstructState.IDLE;
        mLockState = InstructState.IDLE;
        mEraseState = InstructState.IDLE;

        mHandler = new Handler(Looper.getMainLooper());
        // Scoped to the activity, so the device list, selection and query state are shared with
        // the other panels; a TIMEOUT already recorded there is carried over.
        mViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory())
            .get(DeviceViewModel.class);
        if (DeviceViewModel.QueryState.TIMEOUT == mViewModel.queryState.get()) {
            mDeviceQueryTimeOut = true;
        }
        try {
            // The listener is tied to this fragment's lifecycle; the panel state value passed
            // after marking is used as given.
            getParentFragmentManager().setFragmentResultListener(HISTORY_FRAGMENT_RESULT_KEY, this,
                (requestKey, bundle) -> {
                    LogUtil2.d(TAG, "onCreate onFragmentResult requestKey =" + requestKey);
                    if (HISTORY_FRAGMENT_RESULT_KEY.equals(requestKey)) {
                        double lat = bundle.getDouble("latitude");
                        double lng = bundle.getDouble("longitude");
                        mMapActivity.markPosition(lat, lng);
                        mMapActivity.setDevicePanelState(6);
                    }
                });
            // The account lookup runs on a background executor; its result is only needed later
            // for erase parameters.
            com.oplus.common.executor.BackgroundExecutor.execute(() -> {
                UserBaseInfoResponseDTO oplusAccount = new UserInfoRequest().query(getActivity());
                if (oplusAccount != null) {
                    if (!TextUtils.isEmpty(oplusAccount.getAccountName())) {
                        mAccountName = oplusAccount.getAccountName();
                        LogUtil2.d(TAG, "onCreate run accountName not empty");
                    } else if (!TextUtils.isEmpty(oplusAccount.getUserName())) {
                        mAccountName = oplusAccount.getUserName();
                        LogUtil2.d(TAG, "onCreate run accountName is empty get from username");
                    } else {
                        LogUtil2.d(TAG, "onCreate run accountName is empty and username is empty");
                    }
                }
            });
        } catch (Exception e) {
            LogUtil2.e(TAG, "onCreate e =" + e);
        }
    }

    /**
     * Missing arguments or a missing parcel leave mDeviceInfo null; initViews and several click
     * handlers check for that before use.
     */
    private void loadDeviceInfo(Bundle bundle) {
        if (bundle != null) {
            mDeviceInfo = bundle.getParcelable("device_info");
            if (mDeviceInfo == null) {
                LogUtil2.d(TAG, "mDeviceInfo is null");
            } else {
                LogUtil2.d(TAG, mDeviceInfo.toString());
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil2.d(TAG, "onViewCreated");
        // The event view model is also activity-scoped, so a stop-erase tap on another panel
        // reaches this fragment.
        if (mEventViewModel == null) {
            LogUtil2.d(TAG, "onViewCreated mEventViewModel is null create");
            mEventViewModel = new ViewModelProvider(requireActivity()).get(OperationEventViewModel.class);
        }
        // Events are ignored until the first detail has loaded, because stopping needs its
        // actionTicket.
        mEventViewModel.getEvent().observe(getViewLifecycleOwner(), state -> {
            if (state != null && mDeviceDetail != null) {
                String type = state.getType();
                LogUtil2.d(TAG, "onViewCreated onChanged type = " + type);
                if (("stop_erase_click").equals(type)) {
                    doStopFormat(mDeviceDetail.actionTicket);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil2.d(TAG, "onStart: ");
        // Starts the poll loop 200 ms after becoming visible; later queries are scheduled by the
        // deviceDetail observer.
        mHandler.postDelayed(() -> {
            mViewModel.queryDeviceDetail(mDeviceInfo);
        }, 200L);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil2.d(TAG, "onStop: ");
        // Stops the poll loop while hidden; pending command timers on mCommandHandler are kept.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound and observers registered before the view is returned, so the observers
        // can use getViewLifecycleOwner.
        mRootView = inflater.inflate(R.layout.fragment_device_operation, container, false);
        initViews();
        bindViewModel();
        return mRootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil2.d(TAG, "onPause: ");
        // Drops a timeout flag from the previous visit, so a location that is still sending shows
        // the spinner again on return.
        mDeviceQueryTimeOut = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil2.d(TAG, "onDestroy: ");
        // Releases the account helper and closes any open menu or dialog so none outlive the
        // fragment.
        com.oplus.common.account.AccountHelper.getInstance().release();
        if (mMenu != null && mMenu.isShowing()) {
            mMenu.dismiss();
        }
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            mDeleteDialog.dismiss();
        }
        if (mDeleteRecycleDialog != null && mDeleteRecycleDialog.isShowing()) {
            mDeleteRecycleDialog.dismiss();
        }
        if (mRemoveOrDeleteDialog != null && mRemoveOrDeleteDialog.isShowing()) {
            mRemoveOrDeleteDialog.dismiss();
        }
        hideDialogs();
        mMapActivity = null;
        // Drops pending 30-second command timers so they never fire against a destroyed view.
        mCommandHandler.removeCallbacksAndMessages(null);
    }

    private void hideDialogs() {
        if (mAlreadyLockAlertDialog != null && mAlreadyLockAlertDialog.isShowing()) {
            mAlreadyLockAlertDialog.dismiss();
        }
        if (mRemoveDialog != null && mRemoveDialog.isShowing()) {
            mRemoveDialog.dismiss();
        }
    }

    /**
     * Binds views, wires click listeners and renders the summary from mDeviceInfo if present;
     * rendering from the detail comes later through the observer.
     */
    private void initViews() {
        mRootView.findViewById(R.id.iv_back).setOnClickListener(this);
        mRefreshView = mRootView.findViewById(R.id.iv_refresh);
        mRefreshView.setOnClickListener(this);
        mMoreImage = mRootView.findViewById(R.id.iv_more);
        mMoreImage.setOnClickListener(this);

        mPhoneImage = mRootView.findViewById(R.id.iv_phone_icon);
        mPadImage = mRootView.findViewById(R.id.iv_pad_icon);
        mPadImageLayout = mRootView.findViewById(R.id.cl_iv_pad_icon);
        mFoldImage = mRootView.findViewById(R.id.iv_fold_icon);
        mDeviceNameText = mRootView.findViewById(R.id.tv_deviceName);
        mDeviceLocationText = mRootView.findViewById(R.id.tv_device_location);
        mDeviceStateText = mRootView.findViewById(R.id.device_state);
        mDeviceDistanceText = mRootView.findViewById(R.id.device_distance);
        mDeviceSummaryText = mRootView.findViewById(R.id.tv_device_summary);

        mNotifyItem = mRootView.findViewById(R.id.item_notify);
        View ringBackground = mRootView.findViewById(R.id.ring_background);
        mRingItem = mRootView.findViewById(R.id.item_ring);
        ringBackground.setOnClickListener(this);
        // Each tappable background gets a press-fade effect; the tap still reaches onClick because
        // the touch listener does not consume events.
        animationAlpha(ringBackground);
        mRingIconView = mRootView.findViewById(R.id.ring_icon);
        mLockItem = mRootView.findViewById(R.id.item_lock);
        View lockBackground = mRootView.findViewById(R.id.lock_background);
        lockBackground.setOnClickListener(this);
        animationAlpha(lockBackground);
        mHistoryItem = mRootView.findViewById(R.id.item_history);
        View historyBackground = mRootView.findViewById(R.id.history_background);
        historyBackground.setOnClickListener(this);
        animationAlpha(historyBackground);
        mEraseItem = mRootView.findViewById(R.id.item_erase);
        View eraseBackground = mRootView.findViewById(R.id.erase_background);
        eraseBackground.setOnClickListener(this);
        animationAlpha(eraseBackground);
        mNotifyOnlineSwitch = mRootView.findViewById(R.id.notify_online_switch);
        mNetworkTypeView = mRootView.findViewById(R.id.device_network_type);
        // The switch is toggled only after the server answers "yes". For example, with the switch
        // off a tap sends "add", and on "yes" the main thread checks the switch; any other reply
        // leaves it unchanged.
        mNotifyItem.setOnClickListener((View v) -> {
                boolean isNotify = !mNotifyOnlineSwitch.isChecked();
                com.oplus.common.executor.BackgroundExecutor.execute(() -> {
                        String result = new RemindRequest().send(getContext(),
                            mDeviceInfo.deviceId, isNotify
                                ? "add" : "cancel");
                        LogUtil2.d(TAG, "getRemindInfo result = " + result);
                        mHandler.post(() -> {
                                if (TextUtils.equals("yes", result)) {
                                    mNotifyOnlineSwitch.setChecked(!mNotifyOnlineSwitch.isChecked());
                                }
                            });
                    });
            });
        mRingLoadingView = mRootView.findViewById(R.id.ring_loading_view);
        mLockLoadingView = mRootView.findViewById(R.id.lock_loading_view);
        mEraseLoadingView = mRootView.findViewById(R.id.erase_loading_view);

        mAlreadyEraseLayout = mRootView.findViewById(R.id.already_erase_summary);
        mDeleteDeviceView = mRootView.findViewById(R.id.delete_device);

        mRefreshProgressView = mRootView.findViewById(R.id.refresh_progress);
        mInfoItem = mRootView.findViewById(R.id.item_battery_and_network);
        mBatteryProgressBar = mRootView.findViewById(R.id.battery_progressbar);
        mBatteryLevel = mRootView.findViewById(R.id.battery_level);
        mWifiImage = mRootView.findViewById(R.id.network_type);
        mWifiName = mRootView.findViewById(R.id.network_name);
        mChargingIcon = mRootView.findViewById(R.id.iv_charging);
        // The refresh spinner's animation asset follows the night mode setting at the time the
        // view is created.
        if (DarkModeUtil.isNightMode(requireContext())) {
            mRefreshProgressView.setAnimation("loading_night.json");
            LogUtil2.d(TAG, "mRefreshProgress in night ");
        } else {
            mRefreshProgressView.setAnimation("loading.json");
            LogUtil2.d(TAG, "mRefreshProgress in light ");
        }
        mRefreshSummary = mRootView.findViewById(R.id.refresh_summary);
        mDeleteDeviceView.setOnClickListener(this);
        // Without device info the panel keeps its layout defaults until a detail arrives.
        if (mDeviceInfo != null) {
            updateDeviceViews();
            updateItemVisibility(mDeviceInfo.status == DeviceStatus.ERASE.getValue(),
                mDeviceInfo.deviceType == DEVICE_TYPE_WATCH, mDeviceInfo.orderFlag);
        }
    }

    /**
     * Fades a background overlay in on press and out on release. ACTION_DOWN animates alpha to 0.5
     * in night mode, or 0.03 otherwise, over 156 ms. ACTION_UP or ACTION_CANCEL pins that alpha,
     * then fades to 0 over 360 ms after a 156 ms delay. Returning false leaves the event for the
     * click listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void animationAlpha(@NonNull View view) {
        LogUtil2.d(TAG, "animationAlpha");
        final float alphaValue = DarkModeUtil.isNightMode(requireContext()) ? 0.5f : 0.03f;
        view.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.animate().alpha(alphaValue).setDuration(156L).start();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_UP) {
                    v.setAlpha(alphaValue);
                    v.animate().alpha(0.0f).setStartDelay(156L)
                        .setDuration(360L).start();
                }
                return false;
            });
    }

    /**
     * Registers the three view model observers on the view lifecycle, then starts building the
     * popup menu.
     */
    @SuppressLint("SetTextI18n")
    private void bindViewModel() {
        mViewModel.deviceDetail.observe(getViewLifecycleOwner(), deviceDetail -> {
            LogUtil2.d(TAG, "onChanged deviceDetail = " + deviceDetail);
            // The field is set before rendering because updateRingFinished and the click handlers
            // read mDeviceDetail rather than the argument.
            mDeviceDetail = deviceDetail;
            LogUtil2.d(TAG, "onChanged mLoopQueryDelayTime = " + mLoopQueryDelayTime);
            updateDetailView(deviceDetail);
            mViewModel.selectedDetail.set(deviceDetail);
            MapActivity mapActivity = (MapActivity) getActivity();
            if (mapActivity != null) {
                // The map position update for this detail runs on the background executor.
                com.oplus.common.executor.BackgroundExecutor.execute(() -> {
                    mapActivity.updateSinglePosition(deviceDetail);
                });
            }
            // Schedules the next query, which closes the poll loop. Each delivered detail queues
            // one more after mLoopQueryDelayTime: 3000 ms by default, or 1000 ms after a
            // successful ring or lock send.
            if (mHandler != null) {
                mHandler.postDelayed(() -> {
                    mViewModel.queryDeviceDetail(mDeviceInfo);
                }, mLoopQueryDelayTime);
            }
        });
        mViewModel.queryState.observe(getViewLifecycleOwner(), state -> {
            // A timeout re-renders the last detail, so the spinner gives way to the online state
            // even though the location is still sending.
            if (DeviceViewModel.QueryState.TIMEOUT == state) {
                mDeviceQueryTimeOut = true;
                updateDetailView(mDeviceDetail);
            }
        });
        mViewModel.deviceEvent.observe(getViewLifecycleOwner(), event -> {
            switch (event) {
                case NOT_FOUND:
                    // The server no longer knows the device. Unless this screen deleted it itself,
                    // the device is dropped from the shared list and the map, and the panel
                    // closes.
                    if (!mDeviceDeleteByMyself) {
                        ArrayList<DeviceInfoNew> list = mViewModel.deviceList.get();
                        list.remove(mDeviceInfo);
                        mViewModel.deviceList.set(list);
                        if (mMapActivity != null) {
                            mMapActivity.removeMarker(mDeviceInfo.deviceId);
                        }
                        Navigation.findNavController(mRootView).navigateUp();
                    }
                    break;
                case LOGOUT_BY_NEW_TOKEN:
                    // Stops the poll loop.
                    mHandler.removeCallbacksAndMessages(null);
                    break;
                default:
                    break;
            }
        });
        loadPopupMenu();
    }

    /**
     * Renders a polled detail in a fixed order; a null detail is ignored. An erase that reached
     * the device (eraseState SEND_CLIENT_SUCCESS) or an erased status switches to the deleted
     * layout and skips every other update. Otherwise it refreshes the more button, location,
     * distance, network tag, status text, refresh end, command items and battery row.
     */
    private void updateDetailView(DeviceDetail deviceDetail) {
        if (deviceDetail == null) {
            return;
        }
        updateDeviceImage(deviceDetail.deviceType, deviceDetail.model);
        updateDeviceIcon(deviceDetail);
        boolean isDeprecated = deviceDetail.eraseState == SendStatus.SEND_CLIENT_SUCCESS.getValue()
            || deviceDetail.status == DeviceStatus.ERASE.getValue();
        if (isDeprecated) {
            showDeletedLayout(deviceDetail);
            return;
        }
        updateMoreButton(deviceDetail);
        updateLocation(deviceDetail);
        if (deviceDetail.status != DeviceStatus.ERASE.getValue()) {
            mDeviceDistanceText.setText(deviceDetail.distance);
        }
        updateNetworkItem(deviceDetail);
        updateStatusText(deviceDetail);
        updateRefreshResult(deviceDetail);
        updateSwitches(deviceDetail);
        updateBattery(deviceDetail);
    }

    /**
     * Resets the text and icon, lets updateOnlineStatus pick them, then applies both. The icon
     * bounds are set to its minimum size because setCompoundDrawables draws a drawable only within
     * its bounds.
     */
    @SuppressLint("SetTextI18n")
    private void updateStatusText(DeviceDetail deviceDetail) {
        mStateText = "";
        mStateTextIcon = mContext.getDrawable(R.drawable.gray_circle);

        if (deviceDetail.status == DeviceStatus.ERASE.getValue()) {
            mDeviceStateText.setTextColor(mContext.getColor(R.color.black_alpha_30));
            mStateText = mContext.getResources().getString(R.string.device_offline);
            mStateTextIcon = mContext.getDrawable(R.drawable.gray_circle);
        } else {
            updateOnlineStatus(deviceDetail);
        }

        mDeviceStateText.setText(mStateText);
        mStateTextIcon.setBounds(0, 0, mStateTextIcon.getMinimumWidth(), mStateTextIcon.getMinimumHeight());
        mDeviceStateText.setCompoundDrawables(mStateTextIcon, null, null, null);
    }

    /**
     * A location request still in flight shows the refresh spinner in place of status, distance
     * and network tag. After a query timeout, the plain online state is shown instead.
     */
    @SuppressLint("SetTextI18n")
    private void updateOnlineStatus(DeviceDetail deviceDetail) {
        if (isDetailSending(deviceDetail) && !mDeviceQueryTimeOut) {
            // location refresh in progress
            mDeviceDistanceText.setVisibility(View.GONE);
            mDeviceStateText.setVisibility(View.GONE);
            mNetworkTypeView.setVisibility(View.GONE);
            mRefreshSummary.setVisibility(View.VISIBLE);
            mRefreshProgressView.setVisibility(View.VISIBLE);
            if (!mRefreshProgressView.c()) {
                mRefreshProgressView.a();
            }
        } else {
            updateOnlineState(deviceDetail);
        }
    }

    /**
     * Sets visibility and picks text and dot per onlineStatus. Offline and offline-keeping use
     * gray text and a gray dot; online uses the theme color with a green dot. Distance is shown
     * only for online and offline-keeping, and only when non-empty; the network tag reappears only
     * for a virtual SIM.
     */
    @SuppressLint("SetTextI18n")
    private void updateOnlineState(DeviceDetail deviceDetail) {
        int statusFlag = deviceDetail.onlineStatus;
        switch (statusFlag) {
            case ONLINE_STATUS_OFFLINE: {
                // offline
                mDeviceStateText.setVisibility(View.VISIBLE);
                mRefreshSummary.setVisibility(View.GONE);
                if (deviceDetail.isVirtualSim()) {
                    mNetworkTypeView.setVisibility(View.VISIBLE);
                }
                mRefreshProgressView.d();
                mRefreshProgressView.setVisibility(View.GONE);
                mDeviceStateText.setTextColor(mContext.getColor(R.color.black_alpha_30));
                mStateText = mContext.getResources().getString(R.string.device_offline);
                mStateTextIcon = mContext.getDrawable(R.drawable.gray_circle);
                break;
            }
            case ONLINE_STATUS_ONLINE: {
                // online
                mDeviceStateText.setVisibility(View.VISIBLE);
                mRefreshSummary.setVisibility(View.GONE);
                mRefreshProgressView.d();
                mRefreshProgressView.setVisibility(View.GONE);
                mDeviceStateText.setTextColor(mContext.getColor(R.color.theme_color));
                if (deviceDetail.isVirtualSim()) {
                    mNetworkTypeView.setVisibility(View.VISIBLE);
                }
                mStateText = mContext.getResources().getString(R.string.device_online);
                mStateTextIcon = mContext.getDrawable(R.drawable.green_circle);
                if (!TextUtils.isEmpty(deviceDetail.distance)) {
                    mDeviceDistanceText.setVisibility(View.VISIBLE);
                }
                break;
            }
            case ONLINE_STATUS_OFFLINE_KEEPING: {
                mDeviceStateText.setVisibility(View.VISIBLE);
                mRefreshSummary.setVisibility(View.GONE);
                if (deviceDetail.isVirtualSim()) {
                    mNetworkTypeView.setVisibility(View.VISIBLE);
                }
                mRefreshProgressView.d();
                mRefreshProgressView.setVisibility(View.GONE);
                mDeviceStateText.setTextColor(mContext.getColor(R.color.black_alpha_30));
                mStateText = deviceDetail.onlineStatusText;
                if (!TextUtils.isEmpty(deviceDetail.distance)) {
                    mDeviceDistanceText.setVisibility(View.VISIBLE);
                }
                mStateTextIcon = mContext.getDrawable(R.drawable.gray_circle);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Location states that count as still in flight: SENDING, SEND_SUCCESS and SEND_STAY. The
     * DeviceInfoNew version below applies the same test to the summary.
     */
    private boolean isDetailSending(DeviceDetail deviceDetail) {
        return deviceDetail.locationState == SendStatus.SENDING.getValue()
            || deviceDetail.locationState == SendStatus.SEND_SUCCESS.getValue()
            || deviceDetail.locationState == SendStatus.SEND_STAY.getValue();
    }

    private boolean isDeviceSending(DeviceInfoNew deviceDetail) {
        return deviceDetail.locationState == SendStatus.SENDING.getValue()
            || deviceDetail.locationState == SendStatus.SEND_SUCCESS.getValue()
            || deviceDetail.locationState == SendStatus.SEND_STAY.getValue();
    }

    /**
     * Ends a user-started refresh once the location state is final: delivered, failed at the
     * client, or failed to send. Other states keep the spinner, and without a refresh in progress
     * this does nothing.
     */
    private void updateRefreshResult(DeviceDetail deviceDetail) {
        if (mRefreshAnimationing) {
            boolean refreshIsEnd = deviceDetail.locationState == SendStatus.SEND_CLIENT_SUCCESS.getValue()
                || deviceDetail.locationState == SendStatus.SEND_CLIENT_FAIL.getValue()
                || deviceDetail.locationState == SendStatus.SEND_FAIL.getValue();
            if (refreshIsEnd) {
                mRefreshAnimationing = false;
                mRefreshProgressView.setVisibility(View.GONE);
                mRefreshProgressView.d();
                mRefreshSummary.setVisibility(View.GONE);
                mDeviceStateText.setVisibility(View.VISIBLE);
                mDeviceDistanceText.setVisibility(View.VISIBLE);
                if (deviceDetail.isVirtualSim()) {
                    mNetworkTypeView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hides every action and status view and shows the erased summary. The delete button's label
     * depends on whether the capability allows delete-and-remove; handleDeleteClick checks the
     * same capability to pick the dialog.
     */
    private void showDeletedLayout(DeviceDetail deviceDetail) {
        mNotifyItem.setVisibility(View.GONE);
        mRingItem.setVisibility(View.GONE);
        mLockItem.setVisibility(View.GONE);
        mHistoryItem.setVisibility(View.GONE);
        mEraseItem.setVisibility(View.GONE);
        mRefreshView.setVisibility(View.GONE);
        mMoreImage.setVisibility(View.GONE);
        mDeviceLocationText.setVisibility(View.GONE);
        mNetworkTypeView.setVisibility(View.GONE);
        mDeviceStateText.setVisibility(View.GONE);
        mDeviceDistanceText.setVisibility(View.GONE);
        mRefreshProgressView.setVisibility(View.GONE);
        mRefreshSummary.setVisibility(View.GONE);
        mAlreadyEraseLayout.setVisibility(View.VISIBLE);
        mDeleteDeviceView.setVisibility(View.VISIBLE);
        mInfoItem.setVisibility(View.GONE);
        if (com.oplus.findphone.client.util.DeviceFeatureUtil.supportDeleteAndRemove(deviceDetail.capability)) {
            mDeleteDeviceView.setText(getString(R.string.delete_and_remove_the_device));
        } else {
            mDeleteDeviceView.setText(getString(R.string.delete_the_device));
        }
    }

    /**
     * The virtual SIM tag opens a tip anchored to itself; the tip is built on the first tap and
     * reused.
     */
    private void updateNetworkItem(DeviceDetail deviceDetail) {
        if (deviceDetail.isVirtualSim()) {
            mNetworkTypeView.setVisibility(View.VISIBLE);
            mNetworkTypeView.setOnClickListener((View v) -> {
                    if (mNetwotkTips == null) {
                        mNetwotkTips = new c_2(mContext, 1);
                        mNetwotkTips.a(getString(R.string.find_v_sim_tip));
                        mNetwotkTips.a(true);
                    }
                    mNetwotkTips.a(mNetworkTypeView);
                });
        } else {
            mNetworkTypeView.setVisibility(View.GONE);
        }
    }

    /**
     * After the location command reached the device, only the reported location is shown, and an
     * empty one hides the text but keeps its space (INVISIBLE). Otherwise the current location or
     * a no-location hint is shown.
     */
    private void updateLocation(DeviceDetail deviceDetail) {
        if (deviceDetail.locationState == SendStatus.SEND_CLIENT_SUCCESS.getValue()) {
            // location command reached the device, show the reported location
            setTextOrHide(mDeviceLocationText, deviceDetail.reportedLocation);
        } else {
            mDeviceLocationText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(deviceDetail.location)) {
                mDeviceLocationText.setText(mContext.getString(R.string.no_location_tips));
            } else {
                mDeviceLocationText.setText(deviceDetail.location);
            }
        }
    }

    /**
     * The more button needs the capability check to pass and no erase in flight.
     */
    private void updateMoreButton(DeviceDetail deviceDetail) {
        if (com.oplus.findphone.client.util.DeviceFeatureUtil.supportMoreMenu(deviceDetail.deviceType,
            deviceDetail.capability)
            && !isSendingState(deviceDetail.eraseState)) {
            mMoreImage.setVisibility(View.VISIBLE);
        } else {
            mMoreImage.setVisibility(View.GONE);
        }
    }

    /**
     * Online and not erased picks the online artwork; anything else, including an erased device
     * reported online, gets the offline artwork.
     */
    private void updateDeviceIcon(DeviceDetail deviceDetail) {
        if (deviceDetail.onlineStatus == ONLINE_STATUS_ONLINE
            && deviceDetail.status != DeviceStatus.ERASE.getValue()) {
            setOnlineIcon(deviceDetail.deviceType, deviceDetail.model);
        } else {
            setOfflineIcon(deviceDetail.deviceType, deviceDetail.model);
        }
    }

    /**
     * Only sets the image; updateDeviceImage decides which image view is visible. Watch artwork
     * goes into mPhoneImage, pad artwork into mPadImage, and any other type with the fold model
     * into mFoldImage.
     */
    private void setOnlineIcon(int type, String model) {
        if (type == DEVICE_TYPE_WATCH) {
            mPhoneImage.setImageResource(R.drawable.ic_watch_device_detail_online);
        } else if (type == DEVICE_TYPE_PAD) {
            mPadImage.setImageResource(R.drawable.ic_pad_device_detail_online);
        } else if (FOLD_MODEL.equalsIgnoreCase(model)) {
            mFoldImage.setImageResource(R.drawable.ic_fold_device_detail_online);
        } else {
            mPhoneImage.setImageResource(R.drawable.ic_phone_device_detail_online);
        }
    }

    private void setOfflineIcon(int type, String model) {
        if (type == DEVICE_TYPE_WATCH) {
            mPhoneImage.setImageResource(R.drawable.ic_watch_device_detail_offline);
        } else if (type == DEVICE_TYPE_PAD) {
            mPadImage.setImageResource(R.drawable.ic_pad_device_detail_offline);
        } else if (FOLD_MODEL.equalsIgnoreCase(model)) {
            mFoldImage.setImageResource(R.drawable.ic_fold_device_detail_offline);
        } else {
            mPhoneImage.setImageResource(R.drawable.ic_phone_device_detail_offline);
        }
    }

    /**
     * Shows the battery and network row only when mRefreshProgressView.c() returns false and
     * networkType is non-zero; the first time the row shows, an event is reported.
     */
    private void updateBattery(DeviceDetail deviceDetail) {
        int networkType = deviceDetail.batteryInfo.networkType;
        boolean showInfo = !mRefreshProgressView.c() && networkType != 0;
        if (showInfo) {
            mInfoItem.setVisibility(View.VISIBLE);
            updateNetworkInfo(deviceDetail, networkType);
            updateBatteryLevel(deviceDetail);
            if (!mReported) {
                EventReporter.report(TrackEvents.showBatteryInfo());
                mReported = true;
            }
        } else {
            mInfoItem.setVisibility(View.GONE);
        }
    }

    /**
     * Wi-Fi shows the SSID unless it is null or contains Android's "unknown ssid" placeholder;
     * mobile shows the operator name; other types hide both.
     */
    private void updateNetworkInfo(DeviceDetail deviceDetail, int networkType) {
        if (networkType == NETWORK_TYPE_WIFI) {
            mWifiImage.setVisibility(View.VISIBLE);
            mWifiImage.setImageResource(R.drawable.stat_signal_wifi_signal);
            String wifiName = deviceDetail.batteryInfo.wifiName;
            if (wifiName != null && !wifiName.contains("unknown ssid")) {
                mWifiName.setVisibility(View.VISIBLE);
                mWifiName.setText(deviceDetail.batteryInfo.wifiName);
            } else {
                mWifiName.setVisibility(View.GONE);
            }
        } else if (networkType == NETWORK_TYPE_MOBILE) {
            mWifiImage.setVisibility(View.VISIBLE);
            mWifiName.setVisibility(View.VISIBLE);
            mWifiImage.setImageResource(R.drawable.stat_signal_data_signal);
            mWifiName.setText(deviceDetail.batteryInfo.operatorName);
        } else {
            mWifiImage.setVisibility(View.GONE);
            mWifiName.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the level, then picks the bar color by priority. A full battery uses the theme color
     * when charging (chargeState 2) and the neutral color otherwise; next, lowBattery 1 gives the
     * low color; then powerSaveMode 2 gives the saver color. For example, level 100 with
     * lowBattery 1 still gets the full-battery color because that check comes first.
     */
    private void updateBatteryLevel(DeviceDetail deviceDetail) {
        mBatteryProgressBar.setProgress(deviceDetail.batteryInfo.batteryLevel);
        mBatteryLevel.setText(String.valueOf(deviceDetail.batteryInfo.batteryLevel));
        boolean isCharging = false;
        if (deviceDetail.batteryInfo.chargeState == 2) {
            mChargingIcon.setVisibility(View.VISIBLE);
            isCharging = true;
        } else {
            mChargingIcon.setVisibility(View.GONE);
        }
        // The progress drawable must be a LayerDrawable whose first layer is a ScaleDrawable
        // wrapping a GradientDrawable, or the casts fail. Its fill color is changed and the
        // drawable is reassigned to the bar.
        LayerDrawable progressDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.status_bar_battery_progress_with_padding);
        ScaleDrawable scaleDrawable = (ScaleDrawable) progressDrawable.getDrawable(0);
        final GradientDrawable gradientDrawable = (GradientDrawable) scaleDrawable.getDrawable();
        if (deviceDetail.batteryInfo.batteryLevel == 100) {
            gradientDrawable.setColor(getResources().getColor(isCharging
                ? R.color.theme_color : R.color.black_alpha_15));
        } else if (deviceDetail.batteryInfo.lowBattery == 1) {
            gradientDrawable.setColor(getResources().getColor(R.color.color_low_battery_level));
        } else if (deviceDetail.batteryInfo.powerSaveMode == 2) {
            gradientDrawable.setColor(getResources().getColor(R.color.color_battery_save_mode));
        } else {
            gradientDrawable.setColor(getResources().getColor(R.color.black_alpha_15));
        }
        mBatteryProgressBar.setProgressDrawable(progressDrawable);
    }

    /**
     * Reminder visibility and switch state come first; then each command item is reconciled with
     * the server's send states.
     */
    private void updateSwitches(DeviceDetail deviceDetail) {
        updateNotifyItem(deviceDetail);
        mNotifyOnlineSwitch.setChecked(deviceDetail.remindOnline);
        updateRingItem(deviceDetail);
        updateLockItem(deviceDetail);
        updateEraseItem(deviceDetail);
    }

    /**
     * An erase state still in flight shows the pending layout. Any other state returns the item to
     * idle, clears mErasePending and cancels a queued erase timer.
     */
    private void updateEraseItem(DeviceDetail deviceDetail) {
        if (isSendingState(deviceDetail.eraseState)) {
            showEraseInProgress();
        } else {
            mErasePending = false;
            mEraseState = InstructState.IDLE;
            updateEraseItemState(STATE_IDLE);
            if (mCommandHandler.hasMessages(COMMAND_ERASE_MSG)) {
                LogUtil2.d(TAG, "updateItemView already have COMMAND_ERASE_MSG,remove it");
                mCommandHandler.removeMessages(COMMAND_ERASE_MSG);
            }
        }
    }

    /**
     * Uses the same timer logic as ring and lock. With a timer already queued, the spinner stays.
     * After this screen's confirmed send (mEraseState SEND_SUCCESS), the spinner starts and a
     * 30-second timer is queued. Otherwise, such as for an erase sent before the screen opened,
     * the waiting layout shows at once. mErasePending is set in every case, so taps open the wait
     * panel instead of starting a new erase.
     */
    private void showEraseInProgress() {
        if (mCommandHandler.hasMessages(COMMAND_ERASE_MSG)) {
            LogUtil2.d(TAG, "updateItemView already have COMMAND_ERASE_MSG");
        } else {
            LogUtil2.d(TAG, "updateItemView not have COMMAND_ERASE_MSG,mLockState = " + mEraseState.getValue());
            if (InstructState.SEND_SUCCESS.getValue() == mEraseState.getValue()) {
                LogUtil2.d(TAG, "updateItemView not have COMMAND_ERASE_MSG,send it");
                updateEraseItemState(STATE_LOADING);
                // 30000 ms is how long the spinner can stay before the waiting layout takes over.
                mCommandHandler.sendEmptyMessageDelayed(COMMAND_ERASE_MSG, 30000);
            } else {
                mEraseState = InstructState.IDLE;
                if (mCommandHandler.hasMessages(COMMAND_ERASE_MSG)) {
                    LogUtil2.d(TAG, "updateItemView already have COMMAND_ERASE_MSG,do nothing");
                } else {
                    LogUtil2.d(TAG, "updateItemView not have COMMAND_ERASE_MSG,show waiting");
                    mEraseState = InstructState.WAIT_EXECUTE;
                    updateEraseItemState(STATE_WAIT);
                }
            }
        }
        mErasePending = true;
    }

    /**
     * Server send states treated as still in flight for erase and for the more button.
     */
    private boolean isSendingState(int state) {
        return state == SendStatus.SEND_STAY.getValue()
            || state == SendStatus.SEND_SUCCESS.getValue()
            || state == SendStatus.SENDING.getValue();
    }

    /**
     * In-flight lock states go to the pending logic. Otherwise a LOCK status shows the locked
     * layout and dialog; anything else leaves the item idle and drops any lock timer.
     */
    private void updateLockItem(DeviceDetail deviceDetail) {
        boolean isSending = deviceDetail.lockState == SendStatus.SEND_STAY.getValue()
            || deviceDetail.lockState == SendStatus.SEND_SUCCESS.getValue()
            || deviceDetail.lockState == SendStatus.SENDING.getValue();
        if (isSending) {
            updateLockPending();
        } else {
            boolean isLocked = deviceDetail.status == DeviceStatus.LOCK.getValue();
            if (isLocked) {
                showLockedState();
            } else {
                mLockState = InstructState.IDLE;
                updateLockItemState(STATE_IDLE);
                if (mCommandHandler.hasMessages(COMMAND_LOCK_MSG)) {
                    LogUtil2.d(TAG, "updateItemView already have COMMAND_LOCK_MSG,remove it");
                    mCommandHandler.removeMessages(COMMAND_LOCK_MSG);
                }
            }
        }
    }

    /**
     * Runs on every poll while the device is locked; onAlreadyLock decides whether the dialog
     * actually appears.
     */
    private void showLockedState() {
        mLockState = InstructState.IDLE;
        updateLockItemState(STATE_FINISH);
        if (mCommandHandler.hasMessages(COMMAND_LOCK_MSG)) {
            LogUtil2.d(TAG, "updateItemView already have COMMAND_LOCK_MSG,remove it");
            mCommandHandler.removeMessages(COMMAND_LOCK_MSG);
        }
    }

    /**
     * Keeps the spinner while a lock timer is queued, and starts it with a 30-second timer after
     * this screen's successful send; otherwise it shows the waiting layout. Once the timer fires,
     * mLockState is WAIT_EXECUTE, so later polls land in the waiting branch.
     */
    private void updateLockPending() {
        if (mCommandHandler.hasMessages(COMMAND_LOCK_MSG)) {
            LogUtil2.d(TAG, "updateItemView already have COMMAND_LOCK_MSG");
        } else {
            LogUtil2.d(TAG, "updateItemView not have COMMAND_LOCK_MSG,mLockState = " + mLockState.getValue());
            if (InstructState.SEND_SUCCESS.getValue() == mLockState.getValue()) {
                LogUtil2.d(TAG, "updateItemView not have COMMAND_LOCK_MSG,send it");
                updateLockItemState(STATE_LOADING);
                mCommandHandler.sendEmptyMessageDelayed(COMMAND_LOCK_MSG, 30000);
            } else {
                mLockState = InstructState.IDLE;
                if (mCommandHandler.hasMessages(COMMAND_LOCK_MSG)) {
                    LogUtil2.d(TAG, "updateItemView already have COMMAND_LOCK_MSG,do nothing");
                } else {
                    LogUtil2.d(TAG, "updateItemView not have COMMAND_RING_MSG,show waiting");
                    mLockState = InstructState.WAIT_EXECUTE;
                    updateLockItemState(STATE_WAIT);
                }
            }
        }
    }

    /**
     * Ring has a third outcome besides pending and idle: SEND_CLIENT_SUCCESS means the device
     * accepted the ring, which updateRingFinished handles.
     */
    private void updateRingItem(DeviceDetail deviceDetail) {
        boolean isSending = deviceDetail.ringState == SendStatus.SEND_STAY.getValue()
            || deviceDetail.ringState == SendStatus.SEND_SUCCESS.getValue()
            || deviceDetail.ringState == SendStatus.SENDING.getValue();
        if (isSending) {
            updateRingPending();
        } else if (deviceDetail.ringState == SendStatus.SEND_CLIENT_SUCCESS.getValue()) {
            updateRingFinished();
        } else {
            mRingState = InstructState.IDLE;
            updateRingItemState(STATE_IDLE);
            if (mCommandHandler.hasMessages(COMMAND_RING_MSG)) {
                LogUtil2.d(TAG, "updateItemView already have COMMAND_RING_MSG,remove it");
                mCommandHandler.removeMessages(COMMAND_RING_MSG);
            }
        }
    }

    /**
     * Devices with the ring-finish capability show the playing layout on every poll. Others get
     * the not-supported layout only once, guarded by mRingState NOT_SUPPORT, so its animation with
     * four repeats is not restarted on each poll. That guard holds until a later state resets
     * mRingState to IDLE.
     */
    private void updateRingFinished() {
        if (com.oplus.findphone.client.util.DeviceFeatureUtil.supportRingFinishState(mDeviceDetail.capability)) {
            mRingState = InstructState.IDLE;
            updateRingItemState(STATE_FINISH);
        } else {
            if (mRingState != InstructState.NOT_SUPPORT) {
                updateRingItemState(STATE_NOT_SUPPORT_FINISH);
                mRingState = InstructState.NOT_SUPPORT;
                LogUtil2.d(TAG, "updateItemView ,show ring state not support ring end");
            }
            LogUtil2.d(TAG, "updateItemView ,not support ring end");
        }
        if (mCommandHandler.hasMessages(COMMAND_RING_MSG)) {
            LogUtil2.d(TAG, "updateItemView already have COMMAND_RING_MSG,remove it");
            mCommandHandler.removeMessages(COMMAND_RING_MSG);
        }
    }

    /**
     * Trace: a tap sends the ring, and success sets mRingState to SEND_SUCCESS and queries. A
     * SENDING detail then shows the spinner and queues the timer for 30 s, and polls in between
     * see the queued message and change nothing. If the state turns SEND_CLIENT_SUCCESS at 5 s,
     * the timer is removed; if not, the handler switches to waiting at 30 s.
     */
    private void updateRingPending() {
        if (mCommandHandler.hasMessages(COMMAND_RING_MSG)) {
            LogUtil2.d(TAG, "updateItemView already have COMMAND_RING_MSG");
        } else {
            LogUtil2.d(TAG, "updateItemView not have COMMAND_RING_MSG,mRingState = " + mRingState.getValue());
            if (InstructState.SEND_SUCCESS.getValue() == mRingState.getValue()) {
                LogUtil2.d(TAG, "updateItemView not have COMMAND_RING_MSG,send it");
                updateRingItemState(STATE_LOADING);
                mCommandHandler.sendEmptyMessageDelayed(COMMAND_RING_MSG, 30000);
            } else {
                mRingState = InstructState.IDLE;
                if (mCommandHandler.hasMessages(COMMAND_RING_MSG)) {
                    LogUtil2.d(TAG, "updateItemView already have COMMAND_RING_MSG,do nothing");
                } else {
                    LogUtil2.d(TAG, "updateItemView not have COMMAND_RING_MSG,show waiting");
                    mRingState = InstructState.WAIT_EXECUTE;
                    updateRingItemState(STATE_WAIT);
                }
            }
        }
    }

    /**
     * The reminder row is hidden whenever the device is online.
     */
    private void updateNotifyItem(DeviceDetail deviceDetail) {
        if (deviceDetail.onlineStatus == ONLINE_STATUS_ONLINE) {
            mNotifyItem.setVisibility(View.GONE);
        } else {
            mNotifyItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resizes the erase item and toggles its tips, state text and spinner. Waiting is the tallest
     * layout because it shows both tips and state text; loading and idle share the 52 dp height
     * and differ only in the spinner. The pixel height is dp times density, truncated: 83 dp at
     * density 2.75 gives 228 px.
     */
    private void updateEraseItemState(int state) {
        ViewGroup.LayoutParams params = mEraseItem.getLayoutParams();
        DisplayMetrics display = mContext.getResources().getDisplayMetrics();
        View tips = mEraseItem.findViewById(R.id.erase_device_tips);
        TextView name = mEraseItem.findViewById(R.id.erase_device_state);
        switch (state) {
            case STATE_LOADING:
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LOW_DP, display);
                tips.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                showLoading(mEraseLoadingView, true);
                break;
            case STATE_WAIT:
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FIXED_DP, display);
                tips.setVisibility(View.VISIBLE);
                name.setVisibility(View.VISIBLE);
                showLoading(mEraseLoadingView, false);
                break;
            case STATE_IDLE:
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LOW_DP, display);
                tips.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                showLoading(mEraseLoadingView, false);
                break;
            default:
                break;
        }
        mEraseItem.setLayoutParams(params);
    }

    /**
     * Lock adds a finished layout at 64 dp showing the locked text. Entering it also calls
     * onAlreadyLock, so the dialog check runs on every render of a locked device.
     */
    private void updateLockItemState(int state) {
        ViewGroup.LayoutParams params = mLockItem.getLayoutParams();
        DisplayMetrics display = mContext.getResources().getDisplayMetrics();
        View tips = mLockItem.findViewById(R.id.lock_device_tips);
        TextView name = mLockItem.findViewById(R.id.lock_device_state);
        switch (state) {
            case STATE_LOADING:
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LOW_DP, display);
                tips.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                showLoading(mLockLoadingView, true);
                break;
            case STATE_WAIT:
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FIXED_DP, display);
                tips.setVisibility(View.VISIBLE);
                name.setVisibility(View.VISIBLE);
                name.setText(R.string.wait_lock);
                showLoading(mLockLoadingView, false);
                break;
            case STATE_FINISH:
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MID_DP, display);
                tips.setVisibility(View.GONE);
                name.setVisibility(View.VISIBLE);
                name.setText(R.string.device_locked);
                showLoading(mLockLoadingView, false);
                onAlreadyLock();
                break;
            case STATE_IDLE:
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LOW_DP, display);
                tips.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                showLoading(mLockLoadingView, false);
                break;
            default:
                break;
        }
        mLockItem.setLayoutParams(params);
    }

    /**
     * Ring's finished layout shows the playing text and plays the icon animation. The
     * not-supported finish keeps the compact 52 dp height with text hidden and sets the
     * animation's repeat count to 4. Idle stops the animation and rewinds it.
     */
    private void updateRingItemState(int state) {
        ViewGroup.LayoutParams params = mRingItem.getLayoutParams();
        DisplayMetrics display = mContext.getResources().getDisplayMetrics();
        View tips = mRingItem.findViewById(R.id.play_ring_tips);
        TextView name = mRingItem.findViewById(R.id.play_ring_state);
        LogUtil2.i(TAG, "showRingItem state = " + state);
        switch (state) {
            case STATE_LOADING:
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LOW_DP, display);
                tips.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                showLoading(mRingLoadingView, true);
                break;
            case STATE_WAIT:
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FIXED_DP, display);
                tips.setVisibility(View.VISIBLE);
                name.setVisibility(View.VISIBLE);
                showLoading(mRingLoadingView, false);
                name.setText(R.string.wait_play);
                break;
            case STATE_FINISH:
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MID_DP, display);
                tips.setVisibility(View.GONE);
                showLoading(mRingLoadingView, false);
                name.setVisibility(View.VISIBLE);
                name.setText(R.string.play_now);
                if (mRingIconView != null) {
                    mRingIconView.b(true);
                    mRingIconView.a();
                    LogUtil2.d(TAG, "showRingItem playAnimation");
                }
                break;
            case STATE_IDLE:
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LOW_DP, display);
                tips.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                showLoading(mRingLoadingView, false);
                stopRingAnimation();
                break;
            case STATE_NOT_SUPPORT_FINISH:
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LOW_DP, display);
                tips.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                showLoading(mRingLoadingView, false);
                if (mRingIconView != null) {
                    mRingIconView.b(false);
                    mRingIconView.a();
                    mRingIconView.setRepeatCount(4);
                }
                break;
            default:
                break;
        }
        mRingItem.setLayoutParams(params);
    }

    /**
     * Acts only when mRingIconView.c() returns true; the progress is set back to 0 so the next
     * play starts from the first frame.
     */
    private void stopRingAnimation() {
        if (mRingIconView != null && mRingIconView.c()) {
            mRingIconView.d();
            if (0.0f != mRingIconView.getProgress()) {
                LogUtil2.d(TAG, "mRingIconView reset progress 0.0f");
                mRingIconView.setProgress(0.0f);
            }
        }
    }

    /**
     * Starts or stops a loading view only when it is not already in that state, so repeated polls
     * do not restart it; a null view is ignored.
     */
    private void showLoading(@Nullable final LoadingView loadingView, boolean showFlag) {
        LogUtil2.d(TAG, "showOrHideLoading showFlag=" + showFlag);
        if (loadingView != null) {
            if (showFlag) {
                if (!loadingView.isLoading()) {
                    loadingView.startLoading();
                }
            } else {
                if (loadingView.isLoading()) {
                    loadingView.stopLoading();
                }
            }
        }
    }

    /**
     * Sets initial item visibility from the summary: the reminder row is hidden for online or
     * erased devices, then the command items follow.
     */
    private void updateItemVisibility(boolean isErased, boolean isWatch, int orderFlag) {
        if (mDeviceInfo.onlineStatus == ONLINE_STATUS_ONLINE || isErased) {
            mNotifyItem.setVisibility(View.GONE);
        } else {
            mNotifyItem.setVisibility(View.VISIBLE);
        }
        LogUtil2.d(TAG, "canRemove = " + isErased + ",watchType = " + isWatch);
        updateEraseVisibility(isErased, isWatch, orderFlag);
    }

    /**
     * An erased device hides every command. A watch hides each command its orderFlag does not
     * support, since && binds tighter than ||. For example, a watch that is not erased and whose
     * flags lack lock support hides lock, while the other checks decide ring and erase. Phones and
     * pads show all commands.
     */
    private void updateEraseVisibility(boolean isErased, boolean isWatch, int orderFlag) {
        mLockItem.setVisibility(isErased || isWatch && !WatchSupportUtil.supportLock(orderFlag)
            ? View.GONE : View.VISIBLE);
        mEraseItem.setVisibility(isErased || isWatch && !WatchSupportUtil.supportErase(orderFlag)
            ? View.GONE : View.VISIBLE);
        updateRingVisibility(isErased, isWatch, orderFlag);
    }

    /**
     * History is hidden only for an erased device; the more button follows the watch remove check.
     */
    private void updateRingVisibility(boolean isErased, boolean isWatch, int orderFlag) {
        mRingItem.setVisibility(isErased || isWatch && !WatchSupportUtil.supportRing(orderFlag)
            ? View.GONE : View.VISIBLE);
        mMoreImage.setVisibility(isErased || isWatch && !WatchSupportUtil.supportRemove(orderFlag)
            ? View.GONE : View.VISIBLE);
        mHistoryItem.setVisibility(isErased ? View.GONE : View.VISIBLE);
    }

    /**
     * First render from the list summary, before any detail arrives: name, image and icon, then
     * either the erased layout or location and status. A location still in flight shows the
     * spinner unless the query has timed out; otherwise text and dot follow onlineStatus.
     */
    private void updateDeviceViews() {
        updateSummaryVisibility();
        mDeviceNameText.setText(mDeviceInfo.deviceName);
        updateDeviceImage(mDeviceInfo.deviceType, mDeviceInfo.model);
        updateIconByStatus();
        if (mDeviceInfo.status == DeviceStatus.ERASE.getValue()) {
            showErasedLayout();
        } else {
            updateLocationText();
            String showText = "";
            Drawable stateDrawable = mContext.getDrawable(R.drawable.gray_circle);
            if (mDeviceInfo.status == DeviceStatus.ERASE.getValue()) {
                mDeviceStateText.setTextColor(mContext.getColor(R.color.black_alpha_30));
                showText = mContext.getResources().getString(R.string.device_offline);
                stateDrawable = mContext.getDrawable(R.drawable.gray_circle);
            } else {
                if (isDeviceSending(mDeviceInfo) && !mDeviceQueryTimeOut) {
                    mDeviceStateText.setVisibility(View.GONE);
                    mDeviceDistanceText.setVisibility(View.GONE);
                    mRefreshProgressView.setVisibility(View.VISIBLE);
                    mInfoItem.setVisibility(View.GONE);
                    mRefreshSummary.setVisibility(View.VISIBLE);
                    if (!mRefreshProgressView.c()) {
                        mRefreshProgressView.a();
                    }
                    mNetworkTypeView.setVisibility(View.GONE);
                } else if (mDeviceInfo.onlineStatus == ONLINE_STATUS_ONLINE) {
                    mDeviceStateText.setTextColor(mContext.getColor(R.color.theme_color));
                    showText = mContext.getResources().getString(R.string.device_online);
                    stateDrawable = mContext.getDrawable(R.drawable.green_circle);
                    mDeviceStateText.setVisibility(View.VISIBLE);
                    mDeviceDistanceText.setVisibility(View.VISIBLE);
                    mRefreshProgressView.setVisibility(View.GONE);
                    mRefreshSummary.setVisibility(View.GONE);
                    mRefreshProgressView.d();
                } else if (mDeviceInfo.onlineStatus == ONLINE_STATUS_OFFLINE_KEEPING) {
                    mDeviceStateText.setTextColor(mContext.getColor(R.color.black_alpha_30));
                    showText = mDeviceInfo.onlineStatusText;
                    stateDrawable = mContext.getDrawable(R.drawable.gray_circle);
                    mDeviceStateText.setVisibility(View.VISIBLE);
                    mDeviceDistanceText.setVisibility(View.VISIBLE);
                    mRefreshProgressView.setVisibility(View.GONE);
                    mRefreshSummary.setVisibility(View.GONE);
                    mRefreshProgressView.d();
                } else if (mDeviceInfo.onlineStatus == ONLINE_STATUS_OFFLINE) {
                    mDeviceStateText.setTextColor(mContext.getColor(R.color.black_alpha_30));
                    showText = mContext.getResources().getString(R.string.device_offline);
                    stateDrawable = mContext.getDrawable(R.drawable.gray_circle);
                    mDeviceStateText.setVisibility(View.VISIBLE);
                    mDeviceDistanceText.setVisibility(View.VISIBLE);
                    mRefreshProgressView.setVisibility(View.GONE);
                    mRefreshSummary.setVisibility(View.GONE);
                    mRefreshProgressView.d();
                }
            }

            updateStatus(showText, stateDrawable);
        }
    }

    /**
     * An empty text, as in the spinner branch, leaves the previous status text in place, while the
     * dot is always applied. Distance is shown only for a non-erased device with a non-empty
     * value.
     */
    @SuppressLint("SetTextI18n")
    private void updateStatus(String showText, Drawable stateDrawable) {
        if (!TextUtils.isEmpty(showText)) {
            mDeviceStateText.setText(showText);
        }

        stateDrawable.setBounds(0, 0, stateDrawable.getMinimumWidth(), stateDrawable.getMinimumHeight());

        mDeviceStateText.setCompoundDrawables(stateDrawable, null, null, null);
        if (mDeviceInfo.status != DeviceStatus.ERASE.getValue() && !TextUtils.isEmpty(mDeviceInfo.distance)) {
            mDeviceDistanceText.setText(mDeviceInfo.distance);
        }
    }

    /**
     * Summary counterpart of showDeletedLayout; here the delete label depends on eraseOrderStatus
     * rather than on capability.
     */
    private void showErasedLayout() {
        mNotifyItem.setVisibility(View.GONE);
        mRingItem.setVisibility(View.GONE);
        mLockItem.setVisibility(View.GONE);
        mHistoryItem.setVisibility(View.GONE);
        mEraseItem.setVisibility(View.GONE);
        mRefreshView.setVisibility(View.GONE);
        mMoreImage.setVisibility(View.GONE);
        mDeviceLocationText.setVisibility(View.GONE);
        mDeviceStateText.setVisibility(View.GONE);
        mDeviceDistanceText.setVisibility(View.GONE);
        mRefreshProgressView.setVisibility(View.GONE);
        mRefreshSummary.setVisibility(View.GONE);
        mAlreadyEraseLayout.setVisibility(View.VISIBLE);
        mDeleteDeviceView.setVisibility(View.VISIBLE);
        mInfoItem.setVisibility(View.GONE);
        if (mDeviceInfo.eraseOrderStatus == ERASE_ORDER_REQUEST_SUCCESS) {
            mDeleteDeviceView.setText(getString(R.string.delete_and_remove_the_device));
        } else {
            mDeleteDeviceView.setText(getString(R.string.delete_the_device));
        }
    }

    /**
     * Falls back from the current location to the last location, then to a no-location hint.
     */
    private void updateLocationText() {
        String locationText;
        if (!TextUtils.isEmpty(mDeviceInfo.location)) {
            locationText = mDeviceInfo.location;
        } else if (!TextUtils.isEmpty(mDeviceInfo.lastLocation)) {
            locationText = mDeviceInfo.lastLocation;
        } else {
            locationText = mContext.getString(R.string.no_location_tips);
        }
        mDeviceLocationText.setText(locationText);
    }

    private void updateIconByStatus() {
        if (mDeviceInfo.onlineStatus == ONLINE_STATUS_ONLINE
            && mDeviceInfo.status != DeviceStatus.ERASE.getValue()) {
            setOnlineIcon(mDeviceInfo.deviceType, mDeviceInfo.model);
        } else {
            setOfflineIcon(mDeviceInfo.deviceType, mDeviceInfo.model);
        }
    }

    private void updateSummaryVisibility() {
        if (mDeviceInfo.showSummary) {
            mDeviceSummaryText.setVisibility(View.VISIBLE);
        } else {
            mDeviceSummaryText.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the row's height when there is no text.
     */
    private void setTextOrHide(TextView textView, String content) {
        if (!TextUtils.isEmpty(content)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ignores taps that FindPhoneUtil.isFastDoubleClick() flags, then dispatches by view id; most
     * branches also report a tracking event.
     */
    @SuppressLint({"ResourceType", "NonConstantResourceId"})
    @Override
    public void onClick(View view) {
        if (com.oplus.findphone.client.util.FindPhoneUtil.isFastDoubleClick()) {
            LogUtil2.d(TAG, "double onClick");
            return;
        }
        int id = view.getId();
        Context context = mContext.getApplicationContext();
        switch (id) {
            case R.id.iv_back:
                LogUtil2.d(TAG, "onClick back");
                Navigation.findNavController(mRootView).navigateUp();
                break;
            case R.id.iv_refresh:
                mHandler.removeCallbacksAndMessages(null);
                handleRefresh();
                EventReporter.report(TrackEvents.clickRefresh());
                break;
            case R.id.ring_background:
                handleRingCommand();
                EventReporter.report(TrackEvents.clickRing("success"));
                break;
            case R.id.lock_background:
                handleLockClick();
                EventReporter.report(TrackEvents.clickLock());
                break;
            case R.id.erase_background:
                handleEraseClick(context);
                break;
            case R.id.history_background:
                handleHistoryClick();
                break;
            case R.id.iv_more:
                handleMoreClick();
                break;
            case R.id.delete_device:
                handleDeleteClick();
                EventReporter.report(TrackEvents.clickDeleteDevice());
                break;
            default:
                break;
        }
    }

    /**
     * While an erase is in flight, a tap opens the wait-erase panel if the capability supports it
     * and otherwise does nothing. With no erase pending, it opens EraseDataActivity with the
     * device, token, account name and instruction type. Its result returns to onActivityResult
     * under ACCOUNT_ERASE_REQUEST_CODE.
     */
    @SuppressLint("ResourceType")
    private void handleEraseClick(@NonNull Context context) {
        if (mErasePending) {
            if (mDeviceDetail != null
                    && com.oplus.findphone.client.util.DeviceFeatureUtil.supportWaitErasePanel(mDeviceDetail.capability)) {
                Bundle bundle = new Bundle();
                bundle.putInt("device_type_key", mDeviceDetail.deviceType);
                bundle.putString("device_model_key", mDeviceDetail.model);
                Navigation.findNavController(mRootView).navigate(
                        R.id.action_DeviceOperationFragment_to_WaitErasePanelFragment, bundle);
            }
        } else {
            MapActivity mapActivity = (MapActivity) getActivity();
            if (mapActivity != null) {
                // resetStartCount is called on MapActivity before leaving for another screen, as
                // in the lock and history handlers.
                mapActivity.resetStartCount();
                Intent intent = new Intent(getActivity(), EraseDataActivity.class);
                intent.putExtra("erase_data_deviceinfo", mDeviceInfo);
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("deviceType", mDeviceInfo.deviceType);
                paramMap.put("token", com.oplus.common.account.AccountHelper.getInstance().getToken(requireActivity()));
                paramMap.put("deviceId", mDeviceInfo.deviceId);
                paramMap.put("account_name", mAccountName);
                paramMap.put("instructionType", InstructionType.ERASE_DATA.getValue());
                intent.putExtra("erase_data_params", (Serializable) paramMap);
                startActivityForResult(intent, ACCOUNT_ERASE_REQUEST_CODE);
            }
        }
        EventReporter.report(TrackEvents.clickErase());
    }

    /**
     * Devices capable of delete-and-remove get the combined dialog, whose verify token is sent
     * with the delete. Others get the plain delete dialog, which deletes with an empty token.
     */
    private void handleDeleteClick() {
        if (mDeviceDetail != null) {
            if (com.oplus.findphone.client.util.DeviceFeatureUtil.supportDeleteAndRemove(mDeviceDetail.capability)) {
                showDeleteDialog();
            } else {
                showDeleteFirstDialog();
            }
        } else {
            LogUtil2.d(TAG, "onClick delete the device DeviceInfo is null");
        }
    }

    /**
     * Builds the plain delete dialog; confirming it starts account verification.
     */
    private void showDeleteFirstDialog() {
        mDeleteDialog = new NearAlertDialog.Builder(mContext)
            .a(R.string.delete_the_device)
            .b(R.string.the_state_delete_the_device)
            .a(R.string.delete, (dialog, which) -> onDeleteConfirm(dialog, which))
            .b(R.string.cancel, (dialog, which) -> onDeleteCancel(dialog, which))
            .c(mContext.getColor(R.color.device_remove_text))
            .d(mContext.getColor(R.color.color_dialog_negative))
            .b();
    }

    /**
     * Verifies the account before deleting, and only onVerifySuccess deletes. It passes an empty
     * token, which deleteDevice uses to pick the plain-delete message. Errors that carry text, and
     * failed verification, show a toast; cancel only logs. The dialog is cancelled right after
     * verification starts.
     */
    private void onDeleteConfirm(DialogInterface dialog, int which) {
        if (mDeviceDetail == null) {
            return;
        }
        com.oplus.common.account.AccountHelper.getInstance().startVerify(mContext, false, true, "1005",
            new com.oplus.common.account.AccountHelper.VerifyCallback() {
                @Override
                public void onVerifySuccess(String token) {
                    if (mContext == null) {
                        LogUtil2.e(TAG, "onClick onCommandDeleteDevice mMapActivity = null");
                        return;
                    }
                    deleteDevice("");
                }

                @Override
                public void onVerifyError(String resultCode, String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onVerifyCancel() {
                    LogUtil2.d(TAG, "onVerifyCancel");
                }

                @Override
                public void onVerifyFailed() {
                    Toast.makeText(mContext, R.string.command_verify_failed, Toast.LENGTH_SHORT).show();
                }
            });
        dialog.cancel();
    }

    private static void onDeleteCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showDeleteDialog() {
        mDeleteRecycleDialog = new NearAlertDialog.Builder(mContext)
            .a(R.string.delete_and_remove_the_device)
            .b(R.string.the_state_delete_and_remove)
            .a(R.string.delete_and_remove, (dialog, which)
                -> onDeleteAndRemoveConfirm(dialog, which))
            .b(R.string.cancel, (dialog, which)
                -> onDeleteAndRemoveCancel(dialog, which))
            .c(mContext.getColor(R.color.device_remove_text))
            .d(mContext.getColor(R.color.color_dialog_negative))
            .b();
    }

    /**
     * Same flow as the plain delete, except that the verify token is passed on, so the delete also
     * removes the device and the message says so.
     */
    private void onDeleteAndRemoveConfirm(DialogInterface dialog, int which) {
        com.oplus.common.account.AccountHelper.getInstance().startVerify(mContext, false, true, "1005",
            new com.oplus.common.account.AccountHelper.VerifyCallback() {
                @Override
                public void onVerifySuccess(String token) {
                    if (mContext == null) {
                        LogUtil2.e(TAG, "onClick onCommandDeleteDevice mMapActivity = null");
                        return;
                    }
                    deleteDevice(token);
                }

                @Override
                public void onVerifyError(String resultCode, String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onVerifyCancel() {
                    LogUtil2.d(TAG, "onVerifyCancel");
                }

                @Override
                public void onVerifyFailed() {
                    Toast.makeText(mContext, R.string.command_verify_failed, Toast.LENGTH_SHORT).show();
                }
            });
        dialog.cancel();
    }

    private static void onDeleteAndRemoveCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * On success the device leaves the shared list, and the flag stops the NOT_FOUND observer from
     * repeating the cleanup. The toast is posted to the main thread. An emptied list opens the
     * empty page; otherwise the list is published and the panel navigates up on the UI thread. A
     * failed delete changes nothing.
     */
    private void deleteDevice(String token) {
        if (mDeviceInfo == null) {
            return;
        }
        mViewModel.deleteDevice(mDeviceInfo.deviceId, token,
            isSuccess -> {
                if (isSuccess) {
                    mDeviceDeleteByMyself = true;
                    ArrayList<DeviceInfoNew> deviceInfoList = mViewModel.deviceList.get();
                    deviceInfoList.remove(mDeviceInfo);
                    mHandler.post(() -> {
                        // An empty token selects the plain-delete message and a non-empty one the
                        // delete-and-remove message; either is formatted with the device name.
                        Toast.makeText(mContext, String.format(getString(TextUtils.isEmpty(token)
                                    ? R.string.device_already_delete
                                    : R.string.device_already_delete_and_remove), mDeviceInfo.deviceName),
                            Toast.LENGTH_SHORT).show();
                    });

                    if (deviceInfoList.size() == 0) {
                        openEmptyPage();
                    } else {
                        mViewModel.deviceList.set(deviceInfoList);
                        if (mMapActivity != null) {
                            mMapActivity.runOnUiThread(() -> {
                                    Navigation.findNavController(mDeleteDeviceView).navigateUp();
                                });
                        }
                    }
                }
            });
    }

    /**
     * Opens the empty-list web page built from EMPTY_ERASE_DATA_PAGE_NAME.
     */
    private void openEmptyPage() {
        com.oplus.common.web.WebLauncher.start(getActivity(), BaseWebExtActivity.class,
            com.oplus.common.web.WebUrlUtil.getUrl(getActivity(),
                EMPTY_ERASE_DATA_PAGE_NAME), "");
    }

    /**
     * Pauses polling and sends the stop-erase request off the main thread; the query issued
     * afterwards restarts the loop through the observer.
     */
    private void doStopFormat(String actionTicket) {
        try {
            Activity activity = getActivity();
            LogUtil2.d(TAG, "doStopFormatOperation stop format the device....");
            mHandler.removeCallbacksAndMessages(null);
            com.oplus.common.executor.BackgroundExecutor.execute(() -> {
                stopFormatOperation(activity, actionTicket);
            });
        } catch (Exception ee) {
            LogUtil2.e(TAG, "doStopFormatOperation e = " + ee);
        }
    }

    /**
     * Runs on the background executor. The query is issued whether or not the stop succeeded, and
     * only success resets the erase item to idle on the main thread.
     */
    private void stopFormatOperation(Activity activity, String actionTicket) {
        boolean result = new StopEraseRequest().send(activity, actionTicket);
        mViewModel.queryDeviceDetail(mDeviceInfo);
        LogUtil2.d(TAG, "do stop format the device.... isSuccess " + result);
        if (result) {
            mHandler.post(this::resetEraseItem);
        }
    }

    private void resetEraseItem() {
        updateEraseItemState(STATE_IDLE);
    }

    /**
     * Shows the locked dialog until the user acknowledges it. The dialog is built once and skipped
     * while it is showing or after its button was tapped. When the value read from the activity
     * equals UNFOLD, its width is set to 360 dp, which is 1080 px at density 3.0. After show, the
     * negative button is made bold and the close view hidden. Any exception is logged and the
     * dialog is skipped.
     */
    private void onAlreadyLock() {
        try {
            LogUtil2.d(TAG, "onAlreadyLock screenLockPwdType = " + mDeviceDetail.screenLockPwdType);

            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (mAlreadyLockAlertDialog == null) {
                String buttonName = activity.getString(R.string.dialog_know_it);
                // Pads get the pad illustration; every other type uses the phone one, with the
                // same tips text.
                if (DEVICE_TYPE_PAD == mDeviceInfo.deviceType) {
                    buildAlreadyLockDialog(activity, R.string.dialog_device_already_lock_tips3,
                            buttonName, R.drawable.ic_pad_locked_dialog);
                } else {
                    buildAlreadyLockDialog(activity, R.string.dialog_device_already_lock_tips3,
                            buttonName, R.drawable.dialog_lock_phone);
                }
            }

            if (mAlreadyLockAlertDialog == null || mAlreadyLockAlertDialog.isShowing()) {
                LogUtil2.d(TAG, "onAlreadyLock mAlreadyLockAlertDialog is null or isShowing");
                return;
            }
            LogUtil2.d(TAG, "onAlreadyLock mAlreadyLockAlertDialog mAlreadyKnowItFlag = " + mAlreadyKnowItFlag);
            if (!mAlreadyKnowItFlag) {
                mAlreadyLockAlertDialog.show();
                com.heytap.nearx.uikit.b.a.b_2.a_2 state = (com.heytap.nearx.uikit.b.a.b_2.a_2)
                    com.heytap.nearx.uikit.b.a.a_2.a(activity).a().getValue();
                if (com.heytap.nearx.uikit.b.a.b_2.a_2.UNFOLD.equals(state)) {
                    WindowManager.LayoutParams attributes = mAlreadyLockAlertDialog.getWindow().getAttributes();
                    attributes.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360,
                        mContext.getResources().getDisplayMetrics());
                    mAlreadyLockAlertDialog.getWindow().setAttributes(attributes);
                }
                Button button = mAlreadyLockAlertDialog.b(DialogInterface.BUTTON_NEGATIVE);
                if (button != null) {
                    LogUtil2.d(TAG, "onAlreadyLock set button bold");
                    button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                View closeView = mAlreadyLockAlertDialog.findViewById(R.id.dialog_close);
                if (closeView != null) {
                    closeView.setVisibility(View.GONE);
                }
                LogUtil2.d(TAG, "onAlreadyLock mAlreadyLockAlertDialog show");
            }
        } catch (Exception e) {
            LogUtil2.e(TAG, "onAlreadyLock happen an e = " + e);
        }
    }

    /**
     * Builds and caches the locked dialog with the given tips text, button label and icon; its
     * button handler records the acknowledgement.
     */
    private void buildAlreadyLockDialog(Activity activity,
                                        final int dpResId, final String buttonName, final int iconId) {
        mAlreadyLockAlertDialog = new NearAlertDialog.Builder(activity)
                .a(R.string.dialog_device_already_lock).f(4)
                .b(dpResId).h(iconId).a(false)
                .b(buttonName, (dialog, which)
                        -> onAlreadyKnowClick(dialog, which))
                .d(activity.getColor(R.color.color_dialog_negative))
                .create();
    }

    /**
     * Besides dismissing, sets the flag that keeps the dialog from reappearing on later polls.
     */
    private void onAlreadyKnowClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        mAlreadyKnowItFlag = true;
    }

    /**
     * Does nothing before details load, while the device is locked, or while a lock command is in
     * flight. Otherwise it opens PelleTiaOpenActivity with the password type, reinforce flag and
     * device fields; the lock is sent later, from onActivityResult.
     */
    private void handleLockClick() {
        LogUtil2.d(TAG, "onCommandLock");
        if (mDeviceDetail == null
            || (mDeviceDetail.status == DeviceStatus.LOCK.getValue())) {
            LogUtil2.d(TAG, "onCommandLock  is wait lock or locked");
        } else if (mDeviceDetail.lockState == SendStatus.SEND_STAY.getValue()
            || mDeviceDetail.lockState == SendStatus.SENDING.getValue()
            || mDeviceDetail.lockState == SendStatus.SEND_SUCCESS.getValue()) {
            LogUtil2.d(TAG, "onCommandLock  is wait lock or locked");
        } else {
            MapActivity mapActivity = (MapActivity) getActivity();
            if (mapActivity != null) {
                mapActivity.resetStartCount();
                Intent intent = new Intent(mapActivity, PelleTiaOpenActivity.class);
                Bundle extras = new Bundle();
                extras.putInt("need_show_pwd", mDeviceDetail.screenLockPwdType);
                extras.putBoolean("need_show_reinforce", mDeviceDetail.needShowReinforce());
                extras.putInt("device_type", mDeviceInfo.deviceType);
                extras.putString("device_model", mDeviceInfo.model);
                extras.putString("device_name", mDeviceInfo.deviceName);
                extras.putInt("online_status", mDeviceInfo.onlineStatus);
                intent.putExtras(extras);
                startActivityForResult(intent, LOCK_REQUEST_CODE);
            }
        }
    }

    /**
     * Opens the history panel for this device; results posted under HISTORY_FRAGMENT_RESULT_KEY
     * are handled by the listener set in onCreate.
     */
    private void handleHistoryClick() {
        LogUtil2.d(TAG, "handleHistoryClick");
        EventReporter.report(TrackEvents.clickHistory());
        MapActivity activity = (MapActivity) getActivity();
        if (mDeviceInfo == null) {
            return;
        }
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", mDeviceInfo.deviceId);
            Navigation.findNavController(mRootView).navigate(R.id.action_DeviceOperationFragment_to_HistoryPanelFragment, bundle);
            activity.resetStartCount();
        }
    }

    /**
     * A lock result sends the lock command only if LockCommandState.startLockCommand is set, then
     * clears the flag so a later result cannot resend. An erase result sets mEraseState to
     * SEND_SUCCESS only for RESULT_OK with erase_data_finish_data true. The next in-flight poll
     * then shows the spinner and timer instead of the waiting layout.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCK_REQUEST_CODE
            && com.oplus.common.state.LockCommandState.startLockCommand) {
            LogUtil2.d(TAG, "sLockInfo = " + sLockInfo + ",sStartLockCommand = "
                + com.oplus.common.state.LockCommandState.startLockCommand);
            sendLockCommand();
            com.oplus.common.state.LockCommandState.startLockCommand = false;
        }
        if (requestCode == ACCOUNT_ERASE_REQUEST_CODE) {
            getActivity();
            if (Activity.RESULT_OK == resultCode && data != null) {
                boolean result = data.getBooleanExtra("erase_data_finish_data", false);
                if (result) {
                    mEraseState = InstructState.SEND_SUCCESS;
                }
                EventReporter.report(TrackEvents.eraseResult(String.valueOf(result)));
            }
        }
    }

    /**
     * set lock params.
     *
     * @param params lock params
     * @param isLock is need lock.
     */
    public static void setLockInfo(String params, boolean isLock) {
        // Both values are static, so they are shared across fragment instances until
        // onActivityResult consumes the flag.
        sLockInfo = params;
        com.oplus.common.state.LockCommandState.startLockCommand = isLock;
    }

    /**
     * Stops polling and sends the lock instruction with the stored sLockInfo content. On success
     * it speeds polling to 1000 ms and records SEND_SUCCESS, so the pending logic shows the
     * spinner. Either way a query is posted to the main thread, which restarts the loop.
     */
    private void sendLockCommand() {
        mHandler.removeCallbacksAndMessages(null);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("deviceType", mDeviceInfo.deviceType);
        paramMap.put("token", com.oplus.common.account.AccountHelper.getInstance().getToken(requireActivity()));
        paramMap.put("deviceId", mDeviceInfo.deviceId);
        paramMap.put("instructionType", InstructionType.LOCK.getValue());
        paramMap.put("content", sLockInfo);
        mViewModel.sendInstruction(paramMap, isSuccess -> {
                LogUtil2.d(TAG, "isSuccess = " + isSuccess);
                if (isSuccess) {
                    mLoopQueryDelayTime = 1000;
                    mLockState = InstructState.SEND_SUCCESS;
                }

                mHandler.post(() -> {
                    mViewModel.queryDeviceDetail(mDeviceInfo);
                });
                EventReporter.report(TrackEvents.lockResult(String.valueOf(isSuccess)));
            });
    }

    /**
     * Starts a user refresh: restarts the activity's timeout timer and shows the spinner in place
     * of status, distance, network tag and battery row. It then stops polling and sends a location
     * instruction. The callback posts one query, which restarts the loop, and updateRefreshResult
     * later hides the spinner.
     */
    @SuppressLint("SetTextI18n")
    private void handleRefresh() {
        LogUtil2.d(TAG, "handleRefresh");

        if (mDeviceInfo == null) {
            LogUtil2.d(TAG, "handleRefresh deviceInfo null");
            return;
        }
        resetRefreshState();
        mRefreshAnimationing = true;
        mDeviceStateText.setVisibility(View.GONE);
        mDeviceDistanceText.setVisibility(View.GONE);
        mNetworkTypeView.setVisibility(View.GONE);
        mRefreshProgressView.setVisibility(View.VISIBLE);
        mRefreshProgressView.a();
        mRefreshSummary.setVisibility(View.VISIBLE);
        mInfoItem.setVisibility(View.GONE);
        mHandler.removeCallbacksAndMessages(null);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("deviceType", mDeviceInfo.deviceType);
        paramMap.put("token", com.oplus.common.account.AccountHelper.getInstance().getToken(requireActivity()));
        paramMap.put("deviceId", mDeviceInfo.deviceId);
        paramMap.put("instructionType", InstructionType.LOCATION.getValue());
        paramMap.put("content", com.oplus.findphone.client.util.FindPhoneUtil.locationContent);
        mViewModel.sendInstruction(paramMap, isSuccess -> {
            LogUtil2.d(TAG, "thread : " + Thread.currentThread().getName() + ",isSuccess = " + isSuccess);
            mHandler.post(() -> {
                mViewModel.queryDeviceDetail(mDeviceInfo);
            });
            EventReporter.report(TrackEvents.locateResult(String.valueOf(isSuccess)));
        });
    }

    /**
     * Works like sendLockCommand without content: stops polling, sends the ring, and on success
     * records SEND_SUCCESS and polls every 1000 ms; a query is posted either way.
     */
    private void handleRingCommand() {
        LogUtil2.d(TAG, "handleRingCommand");

        if (mDeviceInfo == null) {
            LogUtil2.d(TAG, "handleRingCommand deviceInfo null");
            return;
        }

        mHandler.removeCallbacksAndMessages(null);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("deviceType", mDeviceInfo.deviceType);
        paramMap.put("token", com.oplus.common.account.AccountHelper.getInstance().getToken(requireActivity()));
        paramMap.put("deviceId", mDeviceInfo.deviceId);
        paramMap.put("instructionType", InstructionType.RING.getValue());
        mViewModel.sendInstruction(paramMap, isSuccess -> {
                LogUtil2.d(TAG, "handleRingCommand isSuccess = " + isSuccess);
                if (isSuccess) {
                    mLoopQueryDelayTime = 1000;
                    mRingState = InstructState.SEND_SUCCESS;
                }
                mHandler.post(() -> {
                    mViewModel.queryDeviceDetail(mDeviceInfo);
                });
                EventReporter.report(TrackEvents.ringResult(String.valueOf(isSuccess)));
            });
    }

    /**
     * Once the menu exists, it is handed mRefreshView; if it does not exist yet, this tap only
     * starts building it.
     */
    private void handleMoreClick() {
        if (mMenu != null) {
            mMenu.a(mRefreshView);
        } else {
            loadPopupMenu();
        }
    }

    /**
     * Builds the popup menu on the background executor with a single remove-the-device entry.
     * Picking that entry dismisses the menu, opens the remove dialog and reports the click.
     */
    @SuppressLint("InflateParams")
    private void loadPopupMenu() {
        com.oplus.common.executor.BackgroundExecutor.execute(() -> {
                mMenu = new a_2(requireContext());
                List<com.heytap.nearx.uikit.internal.widget.popupwindow.c_2> menuItemList = new ArrayList<>();
                menuItemList.add(new com.heytap.nearx.uikit.internal.widget.popupwindow.c_2(
                            requireContext().getString(R.string.remove_the_device), true));
                mMenu.a(menuItemList);
                mMenu.a(true);
                mMenu.a((parent, view, position, id) -> {
                        mMenu.dismiss();
                        showRemoveDialog();
                        EventReporter.report(TrackEvents.clickRemoveDevice());
                    });
            });
    }

    /**
     * Builds a fresh remove dialog on each call and keeps it in mRemoveDialog so hideDialogs can
     * close it.
     */
    public void showRemoveDialog() {
        mRemoveDialog = new NearAlertDialog.Builder(mContext)
            .a(R.string.remove_the_device)
            .b(R.string.the_state_after_removal)
            .b(R.string.cancel, (dialog, which) -> onRemoveCancel(dialog, which))
            .a(R.string.remove_describe, (dialog, which) -> onRemoveConfirm(dialog, which))
            .c(mContext.getColor(R.color.device_remove_text))
            .d(mContext.getColor(R.color.color_dialog_negative))
            .create();
        mRemoveDialog.show();
    }

    private static void onRemoveCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Closes the dialog, then verifies the account. On success, while the fragment is still
     * attached, the verify token is forwarded as the remove ticket. Exceptions from starting
     * verification are logged.
     */
    private void onRemoveConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        LogUtil2.v(TAG, "remoteRemoveDevice--->");
        try {
            com.oplus.common.account.AccountHelper.getInstance().startVerify(mContext, false, true,
                "1004", new com.oplus.common.account.AccountHelper.VerifyCallback() {
                    @Override
                    public void onVerifySuccess(String token) {
                        if (getActivity() == null) {
                            LogUtil2.e(TAG, "onClick remoteRemoveDevice mMapActivity = null");
                            return;
                        }
                        sendRemoveDeviceCommand(token);
                    }

                    @Override
                    public void onVerifyError(String resultCode, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onVerifyCancel() {
                        LogUtil2.d(TAG, "onVerifyCancel");
                    }

                    @Override
                    public void onVerifyFailed() {
                        Toast.makeText(mContext, R.string.command_verify_failed, Toast.LENGTH_SHORT).show();
                    }
                });
        } catch (Exception ee) {
            LogUtil2.e(TAG, "startOperateVerifyInSDK happen an e=" + ee);
        }
    }

    /**
     * Requires a non-empty verify token, sent as actionTicket next to the account token; only a
     * successful send leads to cleanup.
     */
    private void sendRemoveDeviceCommand(String token) {
        if (TextUtils.isEmpty(token) || mDeviceInfo == null) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("deviceType", mDeviceInfo.deviceType);
        paramMap.put("token", com.oplus.common.account.AccountHelper.getInstance().getToken(requireActivity()));
        paramMap.put("actionTicket", token);
        paramMap.put("deviceId", mDeviceInfo.deviceId);
        paramMap.put("instructionType", InstructionType.REMOVE_DEVICE.getValue());
        mViewModel.sendInstruction(paramMap, isSuccess -> {
            LogUtil2.d(TAG, "handleRemoveDevice isSuccess = " + isSuccess);
            if (isSuccess) {
                markRemoved();
            }
        });
    }

    /**
     * Sets the self-removal flag so a later NOT_FOUND is ignored, and runs the cleanup on the main
     * thread.
     */
    private void markRemoved() {
        mDeviceDeleteByMyself = true;
        mHandler.post(this::finishRemove);
    }

    /**
     * Drops the device from the map and the shared list. If none remain, it opens the empty page
     * and finishes MapActivity; otherwise it publishes the list and navigates up. The toast names
     * the removed device, and errors are logged.
     */
    private void finishRemove() {
        try {
            if (mMapActivity == null) {
                return;
            }
            mMapActivity.removeSinglePosition(mDeviceDetail);
            ArrayList<DeviceInfoNew> deviceInfoList = mViewModel.deviceList.get();
            deviceInfoList.remove(mDeviceInfo);
            if (deviceInfoList.size() == 0) {
                openEmptyPage();
                mMapActivity.finish();
            } else {
                mViewModel.deviceList.set(deviceInfoList);
                Navigation.findNavController(mRootView).navigateUp();
            }

            Toast.makeText(mContext, String.format(getString(R.string.device_already_remove), mDeviceInfo.deviceName),
                Toast.LENGTH_SHORT).show();
        } catch (Exception ee) {
            LogUtil2.d(TAG, "handleRemoveDevice e = " + ee);
        }
    }

    /**
     * For a watch, pad or phone, exactly one of the three image views is made visible, chosen by
     * type and model; any other type leaves visibility untouched. Pad visibility covers both the
     * image and its layout.
     */
    private void updateDeviceImage(int type, String model) {
        if (DEVICE_TYPE_WATCH == type) {
            mPhoneImage.setVisibility(View.VISIBLE);
            mPadImage.setVisibility(View.GONE);
            mPadImageLayout.setVisibility(View.GONE);
            mFoldImage.setVisibility(View.GONE);
        } else if (DEVICE_TYPE_PAD == type) {
            mPhoneImage.setVisibility(View.GONE);
            mPadImage.setVisibility(View.VISIBLE);
            mPadImageLayout.setVisibility(View.VISIBLE);
            mFoldImage.setVisibility(View.GONE);
        } else if (DEVICE_TYPE_PHONE == type) {
            if (FOLD_MODEL.equalsIgnoreCase(model)) {
                mPhoneImage.setVisibility(View.GONE);
                mPadImage.setVisibility(View.GONE);
                mPadImageLayout.setVisibility(View.GONE);
                mFoldImage.setVisibility(View.VISIBLE);
            } else {
                mPhoneImage.setVisibility(View.VISIBLE);
                mPadImage.setVisibility(View.GONE);
                mPadImageLayout.setVisibility(View.GONE);
                mFoldImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the timeout flag and restarts MapActivity's timeout timer (cancel, then start), so
     * each refresh gets a full timeout period; without an activity only the flag is cleared.
     */
    private void resetRefreshState() {
        mDeviceQueryTimeOut = false;
        MapActivity mapActivity = mMapActivity;
        if (mapActivity == null) {
            LogUtil2.e(TAG, "mapActivity is null");
            return;
        }

        mapActivity.cancelTimeoutTimer();
        mapActivity.startTimeoutTimer();
    }
}
