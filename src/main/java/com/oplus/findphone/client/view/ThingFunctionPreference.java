/*
 * Shows a ring action and a navigation action for one tracked item inside a preference screen, and
 * runs the ring request through a small state machine. A ring tap shows the loading state, then a
 * background task sends a ring message over the find channel and waits until its callback
 * completes a future. The outcome picks the next state. Every state change is queued through
 * postRingState, and mRingState is what handleRingClick reads to ignore taps while a request is
 * loading or ringing. The view fields are filled in onBindViewHolder, so state changes expect a
 * bind to have happened first. A path tap opens a map app at the item's coordinates, but only when
 * navigation is enabled.
 */
package com.oplus.findphone.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;

import bluetooth.find.BluetoothFindUtils;

import app.carlink.CarLinkManager;

import com.coloros.galvetro.channel.api.bean.ChannelMessage;
import com.coloros.galvetro.channel.api.bean.ChannelMessageType;
import com.coloros.galvetro.channel.api.bean.ChannelSendResult;
import com.coloros.galvetro.channel.api.bean.FindChannelType;
import com.garberex.appcompat.textview.COUITextView;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.findphone.client.device.ThingInfo;
import com.oplus.findphone.client.util.CommonUtilities;
import com.oplus.findphone.client.util.MapAppCheckUtil;

import errors.ChannelErrorCodes;

import app.findchannel.FindChannelApi;

import syberix.DeviceLogReporter;
import syberix.DialogFactory;

import appid.AppIdProvider;

import java.util.LinkedHashMap;
import java.util.concurrent.CompletableFuture;

import listener.RingStatusListener;

import find.log.LogUtil2;

import app.result.Result2;

import app.thread.Scheduler2;

import trace.report.TraceReporter;

import tracking.TrackIds;

import app.ui2.ViewUtils;

public class ThingFunctionPreference extends COUINoDividerPreference implements View.OnClickListener {

    private static final String TAG = "ThingFunctionPreference";

    // 状态：播放铃声中
    private static final int RING_STATE_RINGING = 1;
    // 状态：停止响铃
    private static final int RING_STATE_STOP_RING = 3;
    // 状态：响铃请求加载中
    private static final int RING_STATE_REPORT_ICON = 4;
    /**
     * Sent to the listener at the start of each accepted ring tap; applyRingState has no case for
     * it, so posting it would only store the value.
     */
    private static final int RING_STATE_SINGLE = 5;

    /**
     * Milliseconds a successful ring stays in the ringing state before resetToIdleAfterTimeout
     * returns it to the stop state.
     */
    private static final int DELAY_RESET_RING = 5000;
    /**
     * Minimum milliseconds the loading indicator stays up on the car path. If the send took 120
     * ms, the reset waits 500 - 120 = 380 ms; if it took 700 ms, the delay clamps to 0.
     */
    private static final int LOADING_GONE_DURATION = 500;

    public ConstraintLayout mContentLayout;
    public ConstraintLayout mPathLayout;
    public ConstraintLayout mHiddenLayoutOne;
    public ConstraintLayout mHiddenLayoutTwo;
    public CardView mRingCard;

    public COUITextView mRingTitleText;
    public EffectiveAnimationView mRingLoadingView;
    public COUITextView mRingButtonText;
    public EffectiveAnimationView mRingAnimationView;
    public ImageView mRingIcon;

    public COUITextView mPathText;
    public ImageView mPathIcon;

    /**
     * Read at bind time by updatePathIcon to pick the icon and colour, and at click time by
     * handlePathClick as a gate.
     */
    public boolean navigable;

    public ThingInfo thingInfo;

    /**
     * Starts at 0, which matches no state, so the first tap is never blocked by the guard in
     * handleRingClick.
     */
    public int mRingState;
    /**
     * Lazily loaded and cached by the two getters below, so each background is read from resources
     * at most once per instance.
     */
    public Drawable mDeviceRingingDrawable;
    public Drawable mDeviceNotRingingDrawable;

    /**
     * Receives RING_STATE_SINGLE on each accepted ring tap, RING_STATE_STOP_RING after a
     * successful send, and a state plus a message on the car path.
     */
    public RingStatusListener mRingStatusListener;

    public ThingFunctionPreference(Context context) {
        super(context);
        initLayoutResource();
    }

    public ThingFunctionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutResource();
    }

    public ThingFunctionPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutResource();
    }

    public ThingFunctionPreference(Context context, AttributeSet attrs, int defStyle,
                                   int styleRes) {
        super(context, attrs, defStyle, styleRes);
        initLayoutResource();
    }

    /**
     * Called by every constructor, so each instance inflates the same item layout.
     */
    public final void initLayoutResource(){
        setLayoutResource(R.layout.item_thing_function);
    }

    public void setRingStatusListener(RingStatusListener detailStatusListener) {
        mRingStatusListener = detailStatusListener;
    }

    /**
     * Views are looked up again on every bind because the holder can be recycled. The path icon
     * reflects navigable as of this bind, which is why setNavigable calls notifyChanged.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        mContentLayout = (ConstraintLayout) holder.findViewById(R.id.cl_ring);
        mPathLayout = (ConstraintLayout) holder.findViewById(R.id.cl_path);
        mHiddenLayoutOne = (ConstraintLayout) holder.findViewById(R.id.left_hidden_item_one);
        mHiddenLayoutTwo = (ConstraintLayout) holder.findViewById(R.id.left_hidden_item_two);
        mRingTitleText = (COUITextView) holder.findViewById(R.id.ring_second_title);
        mRingCard = (CardView) holder.findViewById(R.id.cv_device_ring);
        mRingLoadingView = (EffectiveAnimationView) holder.findViewById(R.id.ring_loading_view);
        mRingButtonText = (COUITextView) holder.findViewById(R.id.ring_button);
        mRingAnimationView = (EffectiveAnimationView) holder.findViewById(R.id.ring_animation);
        mRingIcon = (ImageView) holder.findViewById(R.id.ring_icon);
        mPathText = (COUITextView) holder.findViewById(R.id.navigation_button);
        mPathIcon = (ImageView) holder.findViewById(R.id.path_icon);
        mHiddenLayoutOne.setVisibility(View.GONE);
        mHiddenLayoutTwo.setVisibility(View.GONE);
        bindClickListeners();
        updatePathIcon(navigable);
        ViewUtils.applyPressEffect(mContentLayout);
        ViewUtils.applyPressEffect(mPathLayout);
    }

    /**
     * A null argument is ignored and the previous item is kept; otherwise notifyChanged requests a
     * rebind.
     */
    public void setThingInfo(ThingInfo thingInfo) {
        if (thingInfo == null) {
            LogUtil2.logDebug(TAG, "");
            return;
        }
        this.thingInfo = thingInfo;
        notifyChanged();
    }

    public void setNavigable(boolean navigable) {
        this.navigable = navigable;
        notifyChanged();
    }

    public final void bindClickListeners() {
        mContentLayout.setOnClickListener(this);
        mPathLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (thingInfo == null) {
            LogUtil2.logError(TAG, "onClick mThingInfo==null");
            return;
        }
        // Taps that arrive too close together are dropped here before either action runs.
        if (CommonUtilities.isDebounced()) {
            LogUtil2.logDebug(TAG, "double onClick");
            return;
        }
        int id = view.getId();
        if (id == R.id.cl_ring) {
            // The listener hears about the tap before handleRingClick runs, even when that method
            // then returns early because a request is already in progress.
            mRingStatusListener.onStatusChanged(RING_STATE_SINGLE, "");
            handleRingClick();
        } else if (id == R.id.cl_path) {
            handlePathClick();
        }
    }

    public final void handleRingClick() {
        if (thingInfo == null) {
            LogUtil2.logWarn(TAG, "dealRing mThingInfo==null");
            return;
        }
        // Blocks a second send while a request is loading or the device is ringing; the stop state
        // and the initial 0 let the tap through.
        if (mRingState == RING_STATE_RINGING || mRingState == RING_STATE_REPORT_ICON) {
            LogUtil2.logDebug(TAG, "return ring event");
            return;
        }
        LogUtil2.logDebug(TAG, "dealRing start.");
        DeviceLogReporter.reportClick(thingInfo,
                "carManager", "ring");
        // The loading state is posted before the send. The blocking ringByChannel call runs in the
        // background task, and the start time is captured so the car path can keep the spinner up
        // for LOADING_GONE_DURATION.
        postRingState(RING_STATE_REPORT_ICON);
        final long startTime = System.currentTimeMillis();
        Scheduler2.postBackground(() -> onRingResult(startTime));
    }

    /**
     * Runs on the background task. A success moves to ringing and schedules the reset. On failure,
     * the per-channel results decide what happens: a Bluetooth switch-off code opens the settings
     * dialog, device type 6 with a car entry gets the delayed reset and a message, and other
     * device types return to the stop state right away.
     */
    private void onRingResult(long startTime) {
        Result2<ChannelSendResult> result = ringByChannel();
        if (Result2.isSuccess(result)) {
            if (mRingStatusListener != null) {
                mRingStatusListener.onStatusChanged(RING_STATE_STOP_RING, "");
            }
            postRingState(RING_STATE_RINGING);
            // The delayed runnable posts the stop state again, so the ringing look lasts about
            // DELAY_RESET_RING ms unless something else changes the state first.
            Scheduler2.postMainDelayed(this::resetToIdleAfterTimeout, DELAY_RESET_RING);
            DeviceLogReporter.reportResult(thingInfo,
                    "all", "ring",
                    result.getError());
            return;
        }

        LinkedHashMap<FindChannelType, Result2<?>> channelSendMap =
                result.getData().getChannelSendResult();

        // Only the switch-off code ends handling here; any other Bluetooth code falls through to
        // the device-type check below.
        if (channelSendMap.containsKey(FindChannelType.BLUETOOTH)) {
            Result2 rs = channelSendMap.get(FindChannelType.BLUETOOTH);
            DeviceLogReporter.reportResult(thingInfo,
                    "bluetooth", "ring", result.getError());
            if (rs.getCode() == ChannelErrorCodes.BLUETOOTH_SWITCH_OFF.getCode()) {
                Scheduler2.postMain(this::showSettingsDialog);
                return;
            }
        }

        if (thingInfo.getDeviceType () == 6) {
            FindChannelType carFindChannelType = FindChannelType.CAR_MANAGER;
            if (channelSendMap.containsKey(carFindChannelType)) {
                DeviceLogReporter.reportResult(thingInfo,
                        "carManager", "ring", result.getError());
                long elapsedTime = System.currentTimeMillis() - startTime;
                // Clamped at 0 so a slow send resets at once instead of passing a negative delay.
                long delay = Math.max(0, LOADING_GONE_DURATION - elapsedTime);
                Scheduler2.postMainDelayed(this::resetToIdleLater, delay);
                Result2 rs = channelSendMap.get(carFindChannelType);
                // For this code a car binding is started using the item's car-link company id, in
                // addition to the reset already scheduled.
                if (rs.getCode() == ChannelErrorCodes.CAR_CONNECT_FAILED_NOT_BOUND.getCode()) {
                    CarLinkManager.getInstance().bindCar(getContext(), thingInfo.getCarlinkCompanyId());
                }
                String resultMsg = getRingResultMessage(getContext(), rs.getSubCode());
                if (mRingStatusListener != null) {
                    // This point is reached only after a failed send, so the listener gets
                    // RING_STATE_REPORT_ICON together with the sub-code message.
                    mRingStatusListener.onStatusChanged(
                            Result2.isSuccess(result) ? RING_STATE_STOP_RING : RING_STATE_REPORT_ICON, resultMsg);
                }
            }
        } else {
            postRingState(RING_STATE_STOP_RING);
        }
    }

    private void resetToIdleLater() {
        postRingState(RING_STATE_STOP_RING);
    }

    /**
     * The state is reset before the Activity check, so the item leaves the loading look even when
     * no dialog can be shown. The dialog needs an Activity context.
     */
    private void showSettingsDialog() {
        postRingState(RING_STATE_STOP_RING);
        if (!(getContext() instanceof Activity)) {
            LogUtil2.logWarn(TAG, "getContext() not instanceof Activity");
            return;
        }

        DialogFactory.showBluetoothSettingDialog((Activity) getContext(), this::onSettingsDialogClick);
    }

    /**
     * Requires both an item and navigable to be true. It reports the click trace first, then opens
     * navigation using the item name, longitude and latitude.
     */
    public final void handlePathClick() {
        if (thingInfo == null) {
            LogUtil2.logWarn(TAG, "handlePathClick mThingInfo==null");
            return;
        }
        if (!navigable) {
            LogUtil2.logWarn(TAG, "handlePathClick navigable==" + navigable);
            return;
        }

        // 导航上报
        TraceReporter.reportTrace(TrackIds.buildRouteNavigationClick(
                "" + thingInfo.getDeviceType(), thingInfo.getDeviceName(),
                thingInfo.getProductName(), thingInfo.getSerialNumber()));

        MapAppCheckUtil.navigateToDevice(getContext(), thingInfo.getDeviceName(),
                thingInfo.getLongitude(), thingInfo.getLatitude());
    }

    /**
     * Showing the view starts its animation and hiding it cancels the animation, so a hidden
     * spinner does not keep animating. A null view is only logged.
     */
    public final void toggleLoading(EffectiveAnimationView loadingView, boolean shouldShow) {
        if (loadingView == null) {
            LogUtil2.logDebug(TAG, "showOrHideLoading loadingView ==null");
            return;
        }
        if (shouldShow) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.playAnimation();
        } else {
            loadingView.cancelAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The which argument is ignored, so any button the dialog routes here opens Bluetooth
     * settings.
     */
    private void onSettingsDialogClick(DialogInterface dialogInterface, int which) {
        BluetoothFindUtils.openBluetoothSettings(getContext());
    }

    /**
     * Sends a RING message addressed by the item's device id and type, with a fresh trace id, then
     * blocks the calling thread on the future until completeRingFuture fills it. If get() throws,
     * the exception is logged and turned into Result2.failure(null).
     */
    public final Result2<ChannelSendResult> ringByChannel() {
        LogUtil2.logDebug(TAG, "thing ring start.");
        CompletableFuture<Result2<ChannelSendResult>> result = new CompletableFuture<>();
        ChannelMessage channelMessage = new ChannelMessage.Builder()
                .content(ChannelMessageType.RING.getName())
                .msgType(ChannelMessageType.RING)
                .receiverDevice(thingInfo.getDeviceId(), thingInfo.getDeviceType())
                .traceId(AppIdProvider.generateId())
                .build();
        FindChannelApi.sendMessage(getContext(), channelMessage, rs -> completeRingFuture(result, rs));

        try {
            return result.get();
        } catch (Exception e) {
            LogUtil2.logError(TAG, "ringByChannel error, e = " + e);
            return Result2.failure(null);
        }
    }

    /**
     * Completing the future releases the thread waiting in ringByChannel. CompletableFuture
     * ignores any later completion, so a repeated callback cannot change the first result.
     */
    public static void completeRingFuture(CompletableFuture<Result2<ChannelSendResult>> result, Result2<ChannelSendResult> rs) {
        LogUtil2.logDebug(TAG, "thing ring callback result:" + rs);
        result.complete(rs);
    }

    /**
     * Lets background callers such as onRingResult change state without touching views directly;
     * the change is applied later when the queued runnable runs.
     */
    public final void postRingState(int state) {
        Scheduler2.postMain(() -> applyRingState(state));
    }

    private void resetToIdleAfterTimeout() {
        postRingState(RING_STATE_STOP_RING);
    }

    /**
     * Stores the state, then restyles the views for the three known states. Ringing shows the
     * highlighted title, the ringing background and a looping animation. Stop hides the title and
     * spinner and shows the static icon. Report-icon shows the spinner card, the stop_ring text
     * and a one-shot animation. Any other value is only stored.
     */
    private void applyRingState(int state) {
        mRingState = state;
        switch (state) {
            case RING_STATE_RINGING:
                toggleLoading(mRingLoadingView, false);
                mRingCard.setVisibility(View.GONE);
                mRingTitleText.setVisibility(View.VISIBLE);
                mRingTitleText.setText(R.string.device_ringing_text);
                mRingTitleText.setTextColor(getContext().getColor(R.color.ring_highlight));
                mRingButtonText.setText(R.string.ring);
                mContentLayout.setBackground(getDeviceRingingDrawable());
                mRingButtonText.setTextColor(getContext().getColor(R.color.basic_9));
                if (mRingAnimationView != null) {
                    mRingAnimationView.loop(true);
                    mRingAnimationView.playAnimation();
                    LogUtil2.logDebug(TAG, "showRingItem playAnimation");
                }
                mRingIcon.setVisibility(View.GONE);
                mRingAnimationView.setVisibility(View.VISIBLE);
                break;
            case RING_STATE_STOP_RING:
                mRingTitleText.setVisibility(View.GONE);
                toggleLoading(mRingLoadingView, false);
                mRingCard.setVisibility(View.GONE);
                mContentLayout.setBackground(getDeviceNotRingingDrawable());
                mRingButtonText.setText(R.string.ring);
                mRingButtonText.setTextColor(getContext().getColor(R.color.basic_2));
                if (mRingAnimationView != null) {
                    mRingAnimationView.loop(false);
                    mRingAnimationView.cancelAnimation();
                }
                mRingIcon.setVisibility(View.VISIBLE);
                mRingAnimationView.setVisibility(View.GONE);
                break;
            case RING_STATE_REPORT_ICON:
                mRingTitleText.setVisibility(View.GONE);
                toggleLoading(mRingLoadingView, true);
                mRingCard.setVisibility(View.VISIBLE);
                mContentLayout.setBackground(getDeviceNotRingingDrawable());
                mRingButtonText.setTextColor(getContext().getColor(R.color.basic_2));
                mRingButtonText.setText(R.string.stop_ring);
                mRingTitleText.setTextColor(getContext().getColor(R.color.basic_23));
                if (mRingAnimationView != null) {
                    mRingAnimationView.loop(false);
                    mRingAnimationView.playAnimation();
                }
                mRingIcon.setVisibility(View.GONE);
                mRingAnimationView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * If there is no context it returns null without caching, so a later call can still load the
     * drawable.
     */
    public final Drawable getDeviceNotRingingDrawable() {
        if (getContext() == null) {
            LogUtil2.logDebug(TAG, "getDeviceNotRingingDrawable getContext()==null");
            return null;
        }
        if (mDeviceNotRingingDrawable != null) {
            return  mDeviceNotRingingDrawable;
        }
        mDeviceNotRingingDrawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_detail_no_ring);
        return mDeviceNotRingingDrawable;
    }

    public final Drawable getDeviceRingingDrawable() {
        if (getContext() == null) {
            LogUtil2.logDebug(TAG, "getDeviceRingingDrawable getContext()==null");
            return null;
        }
        if (mDeviceRingingDrawable != null) {
            return mDeviceRingingDrawable;
        }
        mDeviceRingingDrawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_detail_ringing);
        return mDeviceRingingDrawable;
    }

    /**
     * Chooses the colour and icon only; clicks are gated separately in handlePathClick.
     */
    public final void updatePathIcon(boolean navigable) {
        if (navigable) {
            mPathText.setTextColor(getContext().getColor(R.color.basic_2));
            mPathIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_path_enable));
        } else {
            mPathText.setTextColor(getContext().getColor(R.color.basic_16));
            mPathIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_path_disable));
        }
    }

    /**
     * Sub-code 10000 yields the success string, and 20001 triggers a user-agreement request and
     * yields an empty string. Every other code yields an empty string.
     */
    public final String getRingResultMessage(Context context, int code) {
        String msgStr = "";
        switch (code) {
            case 10000:
                msgStr = context.getString(R.string.car_ring_result_success);
                break;
            case 20001:
                CarLinkManager.getInstance().requestUserAgreement(context);
                break;
            default:
                break;
        }
        return msgStr;
    }
}
