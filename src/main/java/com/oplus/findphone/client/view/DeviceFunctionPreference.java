/*
 * Shows a preference row with ring, map navigation, lock and settings items for one device
 * described by a DeviceDetail, and starts the matching action when an item is tapped. Views are
 * looked up in onBindViewHolder, which sets bindFinished, and most other methods do nothing until
 * then; the owner supplies the detail, context, DeviceViewModel and LifecycleOwner through the
 * setters. A ring tap sends a RING instruction through the view model. After that, updateData
 * calls map deviceDetail.ringStatus onto the display states drawn by showRingItem, and a delayed
 * handler message moves a sent command on to the waiting state. The navigation icon colors and the
 * navigation tap both depend on an account flag that the view model emits through LiveData.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.preference.PreferenceViewHolder;

import com.coloros.galvetro.basecommon.biz.entity.DeviceType;
import com.coloros.galvetro.basecommon.biz.entity.FindDeviceInfo;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.coloros.galvetro.instruction.api.entity.SendInstructionRequest;
import com.garberex.appcompat.textview.COUITextView;
import com.oplus.FindMyPhoneApplication;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.common.utils.ClientIdUtils;
import com.oplus.common.web.BaseWebExtActivity;
import com.oplus.find.instruct.common.InstructionState;
import com.oplus.find.instruct.common.NotificationStatus;
import com.oplus.find.instruct.common.UserDeviceStatus;
import com.oplus.findphone.R;
import com.oplus.findphone.client.ViewModel.DeviceViewModel;
import com.oplus.findphone.client.device.DeviceDetail;
import com.oplus.findphone.client.util.CommonUtilities;
import com.oplus.findphone.client.util.MapAppCheckUtil;
import com.oplus.findphone.client.util.StateFlagUtils;
import com.oplus.findphone.client.util.StatusFlagUtils;

import find.log.LogUtil2;

import java.util.HashMap;

import tracking.TrackIds;

import trace.report.TraceReporter;

import web.UrlHelper;
import web.WebConstant;
import web.WebJumpHelper;

import app.util2.NetworkUtil;
import app.util2.SystemUtils;
import app.util2.ToastUtil;
import app.util2.WeakHandler2;

import app.result.Result2;

import app.ui2.ViewUtils;

public class DeviceFunctionPreference extends COUINoDividerPreference implements View.OnClickListener {
    private static final String TAG = "DeviceOperationRingPreference";
    /**
     * Handles the delayed COMMAND_RING_MSG: when it fires, a ring command still showing the
     * sending state moves to the waiting state. processRingCommandStatus posts the message, and
     * updateRingStatus and updateRingSupportState remove it, so it only fires if no status outside
     * the sending group arrives first.
     */
    public WeakHandler2 mRingHandler = new WeakHandler2(this) {
        @Override
        public void handleReferentMessage(Message msg, Object referent) {
            LogUtil2.debug(TAG, "msg what=" + msg.what);
            switch (msg.what) {
                case COMMAND_RING_MSG:
                    mInstructionState = InstructionState.WAIT_EXECUTE;
                    showRingItem(RING_STATE_WAIT);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The view references below are filled by onBindViewHolder and stay null until the first bind;
     * most methods that touch them check bindFinished or the view itself first.
     */
    public COUITextView mRingTitleText;
    public COUITextView mRingStatusText;
    public EffectiveAnimationView mRingAnimation;
    public EffectiveAnimationView mLoadingView;
    public COUITextView mFarTipsText;
    public COUITextView mEraseStateText;
    public COUITextView mLockStateText;
    public ImageView mRingIcon;
    public ImageView mMapNavigationIcon;
    public COUITextView mMapNavigationText;
    /**
     * Set true at the end of the view lookup in onBindViewHolder and never cleared in this class;
     * it keeps click handling and state drawing from running against unbound views.
     */
    public boolean bindFinished;
    /**
     * Holds the current device data. setDeviceDetail and updateData replace it, and the ring, lock
     * and navigation handlers read it.
     */
    public DeviceDetail deviceDetail;
    public ConstraintLayout ringItemLayout;
    /**
     * Ring item backgrounds, each loaded on first use by its getter and reused after that.
     */
    public Drawable ringIdleBackground;
    public Drawable ringActiveBackground;
    public ConstraintLayout mNavigationItemLayout;
    public ConstraintLayout mSettingsItemLayout;
    public ConstraintLayout mLockItemLayout;
    /**
     * Receives the settings item tap; that tap does nothing while this is null.
     */
    public OnPreferenceClickListener clickListener;
    public CardView mRingCard;
    /**
     * Tracks the progress of the ring instruction, kept apart from the drawn state in mRingState.
     * handleEraseResult sets SEND_SUCCESS, and processRingCommandStatus shows the sending state
     * and starts the timeout only when it finds that value. Every bind resets it to IDLE.
     */
    public InstructionState mInstructionState;
    /**
     * Context from setDeviceDetail, used for strings, colors and drawables in updateRingText and
     * applyMapNavigationState and for opening the lock page. showRingItem uses the application
     * context for its colors, and the ring command uses getContext().
     */
    public Context context;
    public DeviceViewModel deviceViewModel;
    public LifecycleOwner lifecycleOwner;
    /**
     * The LiveData and observer last registered by observeNavigable, kept so that the next call
     * can detach them.
     */
    private LiveData<Boolean> mNavigableLiveData;
    private Observer<Boolean> mNavigableObserver;

    /**
     * The last state passed to showRingItem, or 0 before the first call. onClick ignores ring taps
     * while it is RING_STATE_WAIT or RING_STATE_RINGING.
     */
    public int mRingState;

    /**
     * Only sets the layout; the view model reaches its field through setDeviceViewModel.
     */
    public DeviceFunctionPreference(Context context, AttributeSet attrs, int defStyleAttr, DeviceViewModel deviceViewModel) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public DeviceFunctionPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    public DeviceFunctionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public DeviceFunctionPreference(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Every constructor calls this, so all four produce the same item layout.
     */
    public final void initLayout() {
        setLayoutResource(R.layout.layout_device_operation_item);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView summary = (TextView) holder.findViewById(android.R.id.summary);
        mRingCard = (CardView) holder.findViewById(R.id.ring_card);
        mLoadingView = (EffectiveAnimationView) holder.findViewById(R.id.ring_loading_view);
        mRingAnimation = (EffectiveAnimationView) holder.findViewById(R.id.ring_animation_view);
        ringItemLayout = (ConstraintLayout) holder.findViewById(R.id.ring_item);
        mNavigationItemLayout = (ConstraintLayout) holder.findViewById(R.id.map_navigation_item);
        mSettingsItemLayout = (ConstraintLayout) holder.findViewById(R.id.settings_item);
        mLockItemLayout = (ConstraintLayout) holder.findViewById(R.id.lock_item);
        mRingIcon = (ImageView) holder.findViewById(R.id.ring_icon);
        mMapNavigationText = (COUITextView) holder.findViewById(R.id.map_navigation);
        mMapNavigationIcon = (ImageView) holder.findViewById(R.id.map_navigation_icon);
        mRingTitleText = (COUITextView) holder.findViewById(R.id.ring_title);
        mRingStatusText = (COUITextView) holder.findViewById(R.id.ring_status);
        mLockStateText = (COUITextView) holder.findViewById(R.id.lock_status);
        mEraseStateText = (COUITextView) holder.findViewById(R.id.erase_status);
        mFarTipsText = (COUITextView) holder.findViewById(R.id.far_tips);
        // Each bind starts the instruction state over at IDLE, while mRingState keeps its previous
        // value.
        mInstructionState = InstructionState.IDLE;
        ringItemLayout.setOnClickListener(this);
        mNavigationItemLayout.setOnClickListener(this);
        mLockItemLayout.setOnClickListener(this);
        mSettingsItemLayout.setOnClickListener(this);
        ViewUtils.applyPressFeedback(ringItemLayout);
        ViewUtils.applyPressFeedback(mNavigationItemLayout);
        ViewUtils.applyPressFeedback(mSettingsItemLayout);
        ViewUtils.applyPressFeedback(mLockItemLayout);
        // Set before the update calls below, because updateNavigationState returns early while it
        // is false.
        bindFinished = true;

        // With no detail set yet, the items keep their layout defaults.
        if (deviceDetail == null) {
            LogUtil2.debug(TAG, "DeviceRingRoutePreference onBindViewHolder mDeviceInfo==null");
            return;
        }
        updateRingText(deviceDetail);
        updateNavigationState(deviceDetail);
        updateItemVisibility(deviceDetail);
    }

    /**
     * Only stores the values and draws nothing. Call it before binding so that onBindViewHolder
     * has a detail and a context to draw with.
     */
    public void setDeviceDetail(DeviceDetail deviceDetail, Context context) {
        this.deviceDetail = deviceDetail;
        this.context = context;
    }

    /**
     * Acts only once the view is bound. notifyChanged asks the list to rebind this preference, and
     * onBindViewHolder then sets the settings item visibility again from deviceDetail when one is
     * set.
     */
    public void setSettingsItemVisible(boolean isVisible) {
        if (mSettingsItemLayout != null) {
            mSettingsItemLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            notifyChanged();
        }
    }

    public void setItemClickListener(OnPreferenceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * This owner scopes every LiveData observation made here: the navigation colors, the
     * navigation tap and the ring send result.
     */
    public void setLifecycleOwner(LifecycleOwner lfc) {
        lifecycleOwner = lfc;
    }

    /**
     * Must be set before observeNavigable, handlePathClick or a ring tap, because all of them call
     * into it without a null check.
     */
    public void setDeviceViewModel(DeviceViewModel deviceViewModel) {
        this.deviceViewModel = deviceViewModel;
    }

    /**
     * Chooses the status text and its accessibility description from supportRingFlash. A value of
     * 1 gives the ring_activated pair, and any other value, such as 0, gives ring_phone with
     * ring_des. The descriptions are read through the context field.
     */
    public final void updateRingText(DeviceDetail deviceDetail) {
        if (deviceDetail == null) {
            LogUtil2.debug(TAG, "setRingText deviceDetail ==null");
            return;
        }
        if (deviceDetail.supportRingFlash == 1) {
            mRingStatusText.setText(R.string.ring_activated);
            mRingStatusText.setContentDescription(context.getString(R.string.ring_activated_des));
        } else {
            mRingStatusText.setContentDescription(context.getString(R.string.ring_des));
            mRingStatusText.setText(R.string.ring_phone);
        }
    }

    /**
     * Leaves the navigation colors untouched before bind, when there is no detail, or when the
     * device is erased.
     */
    public final void updateNavigationState(DeviceDetail deviceDetail) {
        if (!bindFinished) {
            LogUtil2.debug(TAG, "setdeviceDetail is not onBindFinish");
            return;
        }
        if (deviceDetail == null) {
            return;
        }
        if (deviceDetail.userDeviceStatus == UserDeviceStatus.ERASE.getCode()) {
            LogUtil2.info(TAG, "setSeviceStateAndDistanceText deviceDetail.userDeviceStatus ==ERASE");
            return;
        }
        // Navigation is shown as unavailable while the device is in confidential mode
        if (deviceDetail.confidentialMode == 1) {
            observeNavigable(false);
        } else {
            observeNavigable(deviceDetail.navigatable);
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
    }

    @Override
    public void onClick(View view) {
        if (!bindFinished) {
            LogUtil2.debug(TAG, "onClick is not onBindFinish");
            return;
        }
        // Taps that CommonUtilities.isDebounced rejects are dropped before any item is handled.
        if (CommonUtilities.isDebounced()) {
            LogUtil2.debug(TAG, "double onClick");
            return;
        }
        switch (view.getId()) {
            case R.id.ring_item:
                // A ring that is waiting or ringing is not sent again. The sending, idle and
                // not-supported states, and the initial 0, all accept a new tap.
                if (mRingState == RING_STATE_WAIT || mRingState == RING_STATE_RINGING) {
                    LogUtil2.debug(TAG, "return ring event");
                    return;
                }
                // One trace id links the click report to the result reports made later by
                // handleRingCommand and handleEraseResult.
                String traceId = TraceReporter.commandTraceId();
                TraceReporter.reportTrace(TrackIds.buildRingtoneClick("success", traceId));
                handleRingCommand(traceId);
                break;
            case R.id.lock_item:
                handleLockCommand();
                TraceReporter.reportTrace(TrackIds.buildFindPhoneLockClick());
                break;
            case R.id.settings_item:
                if (clickListener != null) {
                    clickListener.onPreferenceClick(this);
                }
                break;
            case R.id.map_navigation_item:
                handlePathClick();
                break;
            default:
        }
    }

    /**
     * Entry point for fresh device data once bound. It stores the detail, redraws navigation from
     * navigatable, maps ringStatus onto the ring item and updates the far-field tip. It passes
     * navigatable through without the erase and confidential-mode checks used by
     * updateNavigationState, and it leaves item visibility alone.
     */
    public void updateData(DeviceDetail deviceDetail) {
        if (!bindFinished) {
            LogUtil2.debug(TAG, "updateData is not onBindFinish");
            return;
        }
        if (deviceDetail == null) {
            LogUtil2.debug(TAG, "updateData deviceDetail==null");
            return;
        }
        this.deviceDetail = deviceDetail;
        LogUtil2.debug(TAG, "deviceDetail.navigatable=" + deviceDetail.navigatable);
        observeNavigable(deviceDetail.navigatable);
        updateRingStatus(deviceDetail);
        updateFarTipsVisible(deviceDetail);
    }

    /**
     * Hides only the ring and navigation items; the lock and settings items keep their visibility.
     */
    public void hideRingModule() {
        if (!bindFinished) {
            LogUtil2.debug(TAG, "updateEraseRingModuleViewShow is not onBindFinish");
            return;
        }
        ringItemLayout.setVisibility(View.GONE);
        mNavigationItemLayout.setVisibility(View.GONE);
    }

    /**
     * All four items follow one rule: they are hidden when the user device status is ERASE, or
     * when deviceType is 1 and StateFlagUtils.isFlag4Set is false for support. For example,
     * deviceType 1 without that flag hides all four, while deviceType 0 shows all four unless the
     * device is erased. Expects bound views and a non-null detail.
     */
    public final void updateItemVisibility(DeviceDetail deviceDetail) {
        boolean useErased = deviceDetail.userDeviceStatus == UserDeviceStatus.ERASE.getCode();
        boolean watchType = deviceDetail.deviceType == 1;
        int watchSupport = deviceDetail.support;
        LogUtil2.debug(TAG, "canRemove = " + useErased + ",watchType = " + watchType + "watchSupport=" + watchSupport);
        ringItemLayout.setVisibility(useErased || (watchType && !(StateFlagUtils.isFlag4Set(watchSupport))) ? View.GONE : View.VISIBLE);
        mNavigationItemLayout.setVisibility(useErased || (watchType && !(StateFlagUtils.isFlag4Set(watchSupport))) ? View.GONE : View.VISIBLE);
        mSettingsItemLayout.setVisibility(useErased || (watchType && !(StateFlagUtils.isFlag4Set(watchSupport))) ? View.GONE : View.VISIBLE);
        mLockItemLayout.setVisibility(useErased || (watchType && !(StateFlagUtils.isFlag4Set(watchSupport))) ? View.GONE : View.VISIBLE);
    }

    /**
     * Maps ringStatus to a ring display. SEND_STAY, SEND_SUCCESS and SENDING go through
     * processRingCommandStatus, SEND_CLIENT_SUCCESS goes through updateRingSupportState, and any
     * other code resets the item to idle.
     */
    public final void updateRingStatus(DeviceDetail deviceDetail) {
        if (deviceDetail.ringStatus == NotificationStatus.SEND_STAY.getCode() ||
                deviceDetail.ringStatus == NotificationStatus.SEND_SUCCESS.getCode() ||
                deviceDetail.ringStatus == NotificationStatus.SENDING.getCode()) {
            processRingCommandStatus();
        } else if (deviceDetail.ringStatus == NotificationStatus.SEND_CLIENT_SUCCESS.getCode()) {
            updateRingSupportState();
        } else {
            mInstructionState = InstructionState.IDLE;
            showRingItem(RING_STATE_IDLE);

            // Removed so that a pending timeout cannot later turn the idle item back into the
            // waiting state.
            if (mRingHandler.hasMessages(COMMAND_RING_MSG)) {
                LogUtil2.debug(TAG, "updateItemView already have COMMAND_RING_MSG,remove it");
                mRingHandler.removeMessages(COMMAND_RING_MSG);
            }
        }

    }

    /**
     * Needs deviceViewModel and lifecycleOwner set. Each call replaces the previous observer with one
     * that redraws the navigation colors on every emission, using the navigatable value captured by
     * that call.
     */
    public final void observeNavigable(boolean navigatable) {
        // Returns before touching any LiveData when the navigation views are not bound.
        if (mMapNavigationText == null || mMapNavigationIcon == null) {
            LogUtil2.debug(TAG, "updateMapNavigationUI  init failed  has view ==null");
            return;
        }
        // queryAccountInfoLiveData makes a new LiveData on each call, so the previous observer is
        // removed from the LiveData it was added to.
        if (mNavigableLiveData != null && mNavigableObserver != null) {
            mNavigableLiveData.removeObserver(mNavigableObserver);
        }
        mNavigableLiveData = deviceViewModel.queryAccountInfoLiveData();
        // The lambda captures this call's navigatable, so every later emission of the account flag
        // redraws with that value rather than reading deviceDetail.
        mNavigableObserver = isOplusAccount -> refreshMapNavigation(navigatable, isOplusAccount);
        mNavigableLiveData.observe(lifecycleOwner, mNavigableObserver);
    }

    /**
     * Hides the tip for an erased device. Otherwise it shows farOrNearFieldPrompt only when that
     * text is non-empty, deviceType is not 1 and the detail is not the current device. For
     * example, a non-empty prompt on deviceType 0 that is not current is shown, while the same
     * prompt with isCurrentDevice true is hidden.
     */
    public final void updateFarTipsVisible(DeviceDetail deviceDetail) {
        if (mFarTipsText == null) {
            LogUtil2.debug(TAG, "updateFarTipsVisible == null");
            return;
        }
        boolean isErase = deviceDetail.eraseStatus == NotificationStatus.SEND_CLIENT_SUCCESS.getCode() ||
                deviceDetail.userDeviceStatus == UserDeviceStatus.ERASE.getCode();

        if (isErase) {
            mFarTipsText.setVisibility(View.GONE);
            LogUtil2.debug(TAG, "isErase");
            return;
        }
        // The text is set even when the tip ends up hidden.
        mFarTipsText.setText(deviceDetail.farOrNearFieldPrompt);
        boolean isShow = !TextUtils.isEmpty(deviceDetail.farOrNearFieldPrompt)
                && (deviceDetail.deviceType != 1 && !deviceDetail.isCurrentDevice);
        mFarTipsText.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs for the sending group of ring statuses. A pending timeout message means the sending
     * state is already on screen, so nothing changes. Without one, a command just sent
     * (SEND_SUCCESS) shows the sending state and posts the timeout. Any other instruction state,
     * such as IDLE after a fresh bind while the device is still sending, goes straight to the
     * waiting state.
     */
    public final void processRingCommandStatus() {
        if (mRingHandler == null) {
            LogUtil2.debug(TAG, "processRingCommandSendingStatus mRingHandler==null");
            return;
        }
        if (mRingHandler.hasMessages(COMMAND_RING_MSG)) {
            LogUtil2.debug(TAG, "updateItemView already have COMMAND_RING_MSG");
        } else {
            LogUtil2.debug(TAG, "updateItemView not have COMMAND_RING_MSG,mRingState = " + mInstructionState.getCode());
            if (InstructionState.SEND_SUCCESS.getCode() == mInstructionState.getCode()) {
                LogUtil2.debug(TAG, "updateItemView not have COMMAND_RING_MSG,send it");
                showRingItem(RING_STATE_SENDING);
                // mInstructionState stays SEND_SUCCESS until the message fires. After mRingHandler
                // sets WAIT_EXECUTE, a later sending status lands in the waiting branch below.
                mRingHandler.sendEmptyMessageDelayed(COMMAND_RING_MSG, COMMAND_RING_TIMEOUT);
            } else {
                mInstructionState = InstructionState.IDLE;
                if (mRingHandler.hasMessages(COMMAND_RING_MSG)) {
                    LogUtil2.debug(TAG, "updateItemView already have COMMAND_RING_MSG,do nothing");
                } else {
                    LogUtil2.debug(TAG, "updateItemView not have COMMAND_RING_MSG,show waiting");
                    mInstructionState = InstructionState.WAIT_EXECUTE;
                    showRingItem(RING_STATE_WAIT);
                }
            }
        }
    }

    /**
     * Runs when the ring status is SEND_CLIENT_SUCCESS. When StatusFlagUtils.isFlag256Set is true
     * for support, the item shows ringing. Otherwise it shows not-supported, which is drawn only
     * on the first such update because the instruction state then stays NOT_SUPPORT. Any pending
     * timeout is removed in both cases.
     */
    public final void updateRingSupportState() {
        if (StatusFlagUtils.isFlag256Set(deviceDetail.support)) {
            mInstructionState = InstructionState.IDLE;
            showRingItem(RING_STATE_RINGING);
        } else {
            if (mInstructionState != InstructionState.NOT_SUPPORT) {
                showRingItem(RING_STATE_NOT_SUPPORT);
                mInstructionState = InstructionState.NOT_SUPPORT;
                LogUtil2.debug(TAG, "updateItemView ,show ring state not support ring end");
            }
            LogUtil2.debug(TAG, "updateItemView ,not support ring end");

        }
        if (mRingHandler.hasMessages(COMMAND_RING_MSG)) {
            LogUtil2.debug(TAG, "updateItemView already have COMMAND_RING_MSG,remove it");
            mRingHandler.removeMessages(COMMAND_RING_MSG);
        }
    }

    /**
     * isOplusAccount is unboxed when passed on, so a null emission would throw
     * NullPointerException.
     */
    private void refreshMapNavigation(boolean navigatable, Boolean isOplusAccount) {
        applyMapNavigationState(navigatable, isOplusAccount);
    }

    /**
     * A true account flag draws the gray text and icon whatever navigatable is. With a false flag,
     * navigatable true draws the default text color and the black icon, and false draws gray. The
     * gray state under a true flag matches navigateToDevice, which does nothing in that case.
     */
    public final void applyMapNavigationState(boolean navigatable, boolean isOplusAccount) {
        if (context == null) {
            LogUtil2.debug(TAG, "updateMapNavigationUI  init failed  has view ==null");
            return;
        }
        if (isOplusAccount) {
            mMapNavigationText.setTextColor(context.getColor(R.color.navigation_text_gray));
            mMapNavigationIcon.setImageDrawable(context.getDrawable(R.drawable.ic_map_navigation_gray));
        } else if (navigatable) {
            mMapNavigationText.setTextColor(context.getColor(R.color.default_sub_title_text));
            mMapNavigationIcon.setImageDrawable(context.getDrawable(R.drawable.ic_map_navigation_black));
        } else {
            mMapNavigationText.setTextColor(context.getColor(R.color.navigation_text_gray));
            mMapNavigationIcon.setImageDrawable(context.getDrawable(R.drawable.ic_map_navigation_gray));
        }
    }

    /**
     * A tap does nothing before bind, without a detail, or when navigatable is false; otherwise
     * the account flag decides the outcome in navigateToDevice.
     */
    public final void handlePathClick() {
        if (!bindFinished) {
            LogUtil2.debug(TAG, "handlePathClick is not onBindFinish");
            return;
        }
        if (deviceDetail == null) {
            LogUtil2.info(TAG, "handlePathClick mDeviceDetail==null");
            return;
        }
        if (!deviceDetail.navigatable) {
            LogUtil2.info(TAG, "handlePathClick navigatable==" + deviceDetail.navigatable);
            return;
        }
        // queryAccountInfoLiveData makes a new LiveData on each call, so the observer leaves the
        // one it was added to.
        LiveData<Boolean> accountInfo = deviceViewModel.queryAccountInfoLiveData();
        // The observer removes itself on its first value, so each tap navigates at most once.
        accountInfo.observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isOplusAccount) {
                accountInfo.removeObserver(this);
                navigateToDevice(isOplusAccount);
            }
        });
    }

    /**
     * Reports the click, then hands the device name, longitude and latitude to
     * MapAppCheckUtil.navigateToDevice; a true account flag stops before either step.
     */
    private void navigateToDevice(Boolean isOplusAccount) {
        if (isOplusAccount) {
            LogUtil2.info(TAG, "in ConfidentialMode ");
            return;
        }
        TraceReporter.reportTrace(TrackIds.buildRouteNavigationClick("", "", "", ""));
        MapAppCheckUtil.navigateToDevice(getContext(), deviceDetail.deviceName, deviceDetail.longitude,
                deviceDetail.latitude);
    }

    /**
     * Checks bind, detail and network in that order. Each failure reports a ring result with this
     * traceId, and the network case also shows a toast. An unknown deviceType returns with only an
     * error log.
     */
    public final void handleRingCommand(String traceId) {
        if (!bindFinished) {
            LogUtil2.debug(TAG, "handleRingCommand is not onBindFinish");
            TraceReporter.reportTrace(TrackIds.buildRingInstructionResult("handleRingCommand is not onBindFinish", traceId));
            return;
        }
        LogUtil2.debug(TAG, "handleRingCommand");
        if (deviceDetail == null) {
            LogUtil2.debug(TAG, "handleRingCommand mDeviceDetail null");
            TraceReporter.reportTrace(TrackIds.buildRingInstructionResult("handleRingCommand mDeviceDetail null", traceId));
            return;
        }
        Context context1 = getContext();
        boolean serviceConnected = NetworkUtil.isConnected(context1);
        if (!serviceConnected) {
            LogUtil2.debug(TAG, "handleRingCommand not network");
            TraceReporter.reportTrace(TrackIds.buildRingInstructionResult("handleRingCommand not network", traceId));
            ToastUtil.showShortToastResId(context1, R.string.no_network);
            return;
        }

        DeviceType receiverDeviceType = DeviceType.get(deviceDetail.deviceType);
        if (receiverDeviceType == null) {
            LogUtil2.e(TAG, "handleCommandErase receiverDeviceType is null, type:" + deviceDetail.deviceType);
            return;
        }
        InstructionType instructionType = InstructionType.RING;
        // The sender is this phone, identified by SystemUtils.getDeviceType and
        // ClientIdUtils.getDeviceId2; the receiver is the selected device.
        FindDeviceInfo senderDeviceInfo = new FindDeviceInfo(SystemUtils.getDeviceType(), ClientIdUtils.getDeviceId2(context1));
        FindDeviceInfo receiverDeviceInfo = new FindDeviceInfo(receiverDeviceType, deviceDetail.deviceId);
        SendInstructionRequest request = new SendInstructionRequest(instructionType, senderDeviceInfo, receiverDeviceInfo);
        request.setTraceId(traceId);
        request.setContent(CommonUtilities.defaultChannel);
        request.setExtra(new HashMap<>());
        // Each value the returned LiveData emits while lifecycleOwner is active is passed to
        // handleEraseResult.
        deviceViewModel.sendInstruction(context1, request).observe(lifecycleOwner, baseResult -> handleEraseResult(traceId, baseResult));
    }

    /**
     * Starts the view model's command task for this device whatever the outcome. Success marks the
     * instruction SEND_SUCCESS, which processRingCommandStatus needs later to show the sending
     * state. Failure reports the code and message joined with no separator, so code 500 with
     * message error becomes 500error.
     */
    private void handleEraseResult(String traceId, Result2 result) {
        LogUtil2.debug(TAG, "handleCommandErase sendInstruct result:" + result);
        deviceViewModel.startCommandTask(deviceDetail, 0L);
        if (Result2.isSuccess(result)) {
            mInstructionState = InstructionState.SEND_SUCCESS;
            reportCommandResult("success", traceId);
        } else {
            reportCommandResult(result.getCode() + result.getMessage(), traceId);
        }
    }

    public final void reportCommandResult(String result, String traceId) {
        TraceReporter.reportTrace(TrackIds.buildRingInstructionResult(result, traceId));
    }

    /**
     * Opens the findlossmode.html page in BaseWebExtActivity, passing the device id and type plus
     * fixed mapType, backPress and back_refresh values as URL parameters. Returns with an error
     * log when no detail is set.
     */
    public final void handleLockCommand() {
        LogUtil2.debug(TAG, "onCommandLock");
        String deviceId;
        int deviceType;
        if (deviceDetail != null) {
            deviceId = deviceDetail.deviceId;
            deviceType = deviceDetail.deviceType;
        } else if (deviceDetail == null) {
            LogUtil2.e(TAG, "onCommandLock mDeviceDetail and mDeviceDetail is empty");
            return;
        } else {
            deviceId = deviceDetail.deviceId;
            deviceType = deviceDetail.deviceType;
        }
        String lockmodeUrl = WebConstant
                .getBaseUrl(context, "/find/findlossmode.html");
        HashMap<String, Object> param = new HashMap<>();
        param.put("deviceId", deviceId);
        param.put("deviceType", deviceType);
        param.put("mapType", 3);
        param.put("backPress", true);
        param.put("back_refresh", true);
        lockmodeUrl = UrlHelper.appendParams(lockmodeUrl, param);
        WebJumpHelper.jumpWebActivity(context, BaseWebExtActivity.class, lockmodeUrl, "", false, true,
                null, true);
    }

    // Display states of the ring item
    private static final int RING_STATE_WAIT = 1;
    private static final int RING_STATE_RINGING = 2;
    private static final int RING_STATE_IDLE = 3;
    private static final int RING_STATE_SENDING = 4;
    private static final int RING_STATE_NOT_SUPPORT = 5;
    /**
     * COMMAND_RING_MSG is the what code of the delayed ring message, and COMMAND_RING_TIMEOUT is
     * the delay passed to sendEmptyMessageDelayed.
     */
    private static final int COMMAND_RING_MSG = 10000;
    private static final int COMMAND_RING_TIMEOUT = 30000;

    /**
     * Records the state, then redraws the title, status text, colors, background, loading view and
     * ring animation for it; an unknown value only updates mRingState. Only ringing uses the
     * active background and a looping animation. Only sending shows the loading view and card, and
     * it sets the status text directly instead of calling updateRingText.
     */
    public final void showRingItem(int state) {
        if (!bindFinished) {
            LogUtil2.debug(TAG, "showRingItem is not onBindFinish");
            return;
        }
        mRingState = state;
        // Colors come from the application context, but the status text from updateRingText still
        // reads the context field.
        Context context = FindMyPhoneApplication.getAppContext();
        LogUtil2.info(TAG, "showRingItem state = " + state);
        switch (state) {
            case RING_STATE_WAIT:
                mRingTitleText.setVisibility(View.VISIBLE);
                showOrHideLoading(mLoadingView, false);
                mRingCard.setVisibility(View.GONE);
                mRingTitleText.setText(R.string.ring_state_close);
                mRingStatusText.setTextColor(context.getColor(R.color.default_sub_title_text));
                updateRingText(deviceDetail);
                mRingTitleText.setTextColor(context.getColor(R.color.default_sub_title_text_70_op));
                if (mRingAnimation != null) {
                    mRingAnimation.loop(false);
                    mRingAnimation.cancelAnimation();
                }
                ringItemLayout.setBackground(getIdleRingBackground());
                mRingIcon.setVisibility(View.VISIBLE);
                mRingAnimation.setVisibility(View.GONE);
                break;
            case RING_STATE_RINGING:
                showOrHideLoading(mLoadingView, false);
                mRingCard.setVisibility(View.GONE);
                mRingTitleText.setVisibility(View.VISIBLE);
                mRingTitleText.setText(R.string.ring_state_ringing);
                ringItemLayout.setBackground(getActiveRingBackground());
                mRingStatusText.setTextColor(context.getColor(R.color.ring_status_text_active));
                updateRingText(deviceDetail);
                mRingTitleText.setTextColor(context.getColor(R.color.ring_title_text_active));
                if (mRingAnimation != null) {
                    mRingAnimation.loop(true);
                    mRingAnimation.playAnimation();
                    LogUtil2.debug(TAG, "showRingItem playAnimation");
                }
                mRingIcon.setVisibility(View.GONE);
                mRingAnimation.setVisibility(View.VISIBLE);
                break;
            case RING_STATE_IDLE:
                mRingTitleText.setVisibility(View.GONE);
                showOrHideLoading(mLoadingView, false);
                mRingCard.setVisibility(View.GONE);
                ringItemLayout.setBackground(getIdleRingBackground());
                mRingStatusText.setTextColor(context.getColor(R.color.default_sub_title_text));
                updateRingText(deviceDetail);
                ringItemLayout.setPressed(false);
                if (mRingAnimation != null) {
                    mRingAnimation.loop(false);
                    mRingAnimation.cancelAnimation();
                }
                mRingIcon.setVisibility(View.VISIBLE);
                mRingAnimation.setVisibility(View.GONE);
                break;
            case RING_STATE_SENDING:
                mRingTitleText.setVisibility(View.GONE);
                showOrHideLoading(mLoadingView, true);
                mRingCard.setVisibility(View.VISIBLE);
                ringItemLayout.setBackground(getIdleRingBackground());
                mRingStatusText.setTextColor(context.getColor(R.color.default_sub_title_text));
                mRingStatusText.setText(R.string.ring_state_close);
                mRingTitleText.setTextColor(context.getColor(R.color.ring_title_text_sending));
                if (mRingAnimation != null) {
                    mRingAnimation.loop(false);
                    mRingAnimation.playAnimation();
                }
                mRingIcon.setVisibility(View.GONE);
                mRingAnimation.setVisibility(View.VISIBLE);
                break;
            case RING_STATE_NOT_SUPPORT:
                mRingTitleText.setVisibility(View.GONE);
                showOrHideLoading(mLoadingView, false);
                mRingCard.setVisibility(View.GONE);
                ringItemLayout.setBackground(getIdleRingBackground());
                mRingStatusText.setTextColor(context.getColor(R.color.default_sub_title_text));
                updateRingText(deviceDetail);
                if (mRingAnimation != null) {
                    mRingAnimation.loop(false);
                    mRingAnimation.cancelAnimation();
                }
                mRingIcon.setVisibility(View.VISIBLE);
                mRingAnimation.setVisibility(View.GONE);
                break;
            default:
        }
    }

    /**
     * States 1 and 4 show the erasing text and state 3 hides it; any other value leaves the label
     * unchanged.
     */
    public void showEraseItem(int state) {
        LogUtil2.debug(TAG, "showEraseItem  state=" + state);
        if (mEraseStateText == null) {
            LogUtil2.debug(TAG, "showEraseItem mEraseState is null");
            return;
        }
        switch (state) {
            case 1:
            case 4:
                mEraseStateText.setText(R.string.device_erasing_state);
                mEraseStateText.setVisibility(View.VISIBLE);
                break;
            case 3:
                mEraseStateText.setVisibility(View.GONE);
            default:
                break;
        }
    }

    /**
     * Hiding cancels the animation before hiding the view, so a hidden loader is not left running.
     */
    public final void showOrHideLoading(EffectiveAnimationView loadingView, boolean isShow) {
        if (!bindFinished) {
            LogUtil2.debug(TAG, "showOrHideLoading is not onBindFinish");
            return;
        }
        if (loadingView == null) {
            LogUtil2.debug(TAG, "showOrHideLoading loadingView ==null");
            return;
        }
        if (isShow) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.playAnimation();
        } else {
            loadingView.cancelAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Lock label states accepted by showLockItem.
     */
    private static final int LOCK_STATE_NO_OPERATE = 1;
    private static final int LOCK_STATE_SENDING = 2;
    private static final int LOCK_STATE_COMPLETE = 3;
    private static final int LOCK_STATE_FAIL = 4;

    /**
     * The no-operate and sending states show their labels, while complete and fail clear the label
     * and hide it; any other value leaves it unchanged.
     */
    public void showLockItem(int state) {
        LogUtil2.debug(TAG, "showLockItem  state=" + state);
        if (mLockStateText == null) {
            LogUtil2.debug(TAG, "showLockItem showLockItem==null");
            return;
        }
        switch (state) {
            case LOCK_STATE_NO_OPERATE:
                mLockStateText.setText(R.string.lock_state_null);
                mLockStateText.setVisibility(View.VISIBLE);
                break;
            case LOCK_STATE_SENDING:
                mLockStateText.setText(R.string.lock_phone_op_ing);
                mLockStateText.setVisibility(View.VISIBLE);
                break;
            case LOCK_STATE_COMPLETE:
                mLockStateText.setText("");
                mLockStateText.setVisibility(View.GONE);
                break;
            case LOCK_STATE_FAIL:
                mLockStateText.setText("");
                mLockStateText.setVisibility(View.GONE);
            default:
                break;
        }
    }

    /**
     * Loads the drawable from the application context on the first call and returns the same
     * instance afterwards, so every idle state reuses one Drawable.
     */
    public final Drawable getIdleRingBackground() {
        if (ringIdleBackground != null) {
            return ringIdleBackground;
        }
        ringIdleBackground = FindMyPhoneApplication.getAppContext().getDrawable(R.drawable.ring_item_idle_bg);
        return ringIdleBackground;
    }

    /**
     * Loaded and cached the same way as the idle background; only the ringing state uses it.
     */
    public final Drawable getActiveRingBackground() {
        if (ringActiveBackground != null) {
            return ringActiveBackground;
        }
        ringActiveBackground = FindMyPhoneApplication.getAppContext().getDrawable(R.drawable.ring_item_active_bg);
        return ringActiveBackground;
    }
}
