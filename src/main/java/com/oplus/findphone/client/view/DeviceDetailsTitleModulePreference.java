/*
 * A header row for one device, showing its location text, a status line, a loading animation, its
 * battery level and its network. setDeviceDetail stores a non-null DeviceDetail and requests a
 * rebind. onBindViewHolder then refreshes every view reference and, unless the detail reports
 * erase status, runs the state, location, battery and network updates before sizing the bottom
 * area from what they left visible. Two flags shape this flow: isLocating, which showErasing sets
 * and a finished location request clears, and currentDeviceFlag, which keeps sending states from
 * showing the loading animation. A trace event is reported once per instance, when the battery is
 * first shown.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.textview.COUITextView;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.find.instruct.common.NotificationStatus;
import com.oplus.findphone.client.device.DeviceDetail;

import app.device.ExtraDeviceInfo;

import tracking.TrackIds;

import find.log.LogUtil2;

import trace.report.TraceReporter;

public class DeviceDetailsTitleModulePreference extends COUINoDividerPreference {
    public ImageView bottomIcon;
    public ConstraintLayout bottomLayout;
    public ProgressBar batteryProgress;
    public COUITextView batteryText;
    public ImageView chargingIcon;
    /**
     * Set by setCurrentDeviceFlag; when true, updateDeviceState does not switch to loading for
     * sending states.
     */
    public boolean currentDeviceFlag;
    public DeviceDetail deviceDetail;
    /**
     * Limits the battery trace report to the first time this instance shows a battery level.
     */
    public boolean hasReported;
    /**
     * Set by showErasing and cleared by updateLocationState once the location status reaches a
     * final code.
     */
    public boolean isLocating;
    public EffectiveAnimationView loadingAnimation;
    public COUITextView loadingText;
    public COUITextView locationText;
    public ImageView netIcon;
    public COUITextView netNameText;
    public COUITextView statusText;

    public DeviceDetailsTitleModulePreference(Context context) {
        super(context);
        this.currentDeviceFlag = false;
        this.hasReported = false;
        this.initLayout();
    }

    public DeviceDetailsTitleModulePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.currentDeviceFlag = false;
        this.hasReported = false;
        this.initLayout();
    }

    public DeviceDetailsTitleModulePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.currentDeviceFlag = false;
        this.hasReported = false;
        this.initLayout();
    }

    public DeviceDetailsTitleModulePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.currentDeviceFlag = false;
        this.hasReported = false;
        this.initLayout();
    }

    /**
     * batteryMode 2 takes precedence over charging, so a charging device in mode 2 still gets
     * battery_low; otherwise batteryLevel 1 selects the lighter normal color.
     */
    public final int getBatteryColor(ExtraDeviceInfo extraDeviceInfo, boolean charging) {
        int colorRes;
        if(extraDeviceInfo.batteryMode == 2) {
            colorRes = R.color.battery_low;
        }
        else if(charging) {
            colorRes = R.color.battery_charging;
        }
        else {
            colorRes = extraDeviceInfo.batteryLevel == 1 ? R.color.battery_normal_light : R.color.battery_normal;
        }

        return colorRes;
    }

    /**
     * Returns a string resource id. Codes 2 and 6 share one text, and any unlisted code, including
     * the -1 used for offline devices, falls back to status_default.
     */
    public final int getStatusText(int status) {
        switch(status) {
            case 2: 
            case 6: {
                return R.string.status_2;
            }
            case 4: {
                return R.string.status_4;
            }
            case 12: {
                return R.string.status_12;
            }
            case 13: {
                return R.string.status_13;
            }
            case 18: {
                return R.string.status_18;
            }
            case 20: {
                return R.string.status_20;
            }
            default: {
                return R.string.status_default;
            }
        }
    }

    /**
     * Every constructor calls this, so the custom layout applies however the preference is
     * created.
     */
    public final void initLayout() {
        this.setLayoutResource(R.layout.pref_device_details_title);
    }

    /**
     * True for the sending, send-success and send-stay codes; the state, battery and network
     * updates all treat these as a request still in progress.
     */
    public final boolean isSending(int status) {
        return status == NotificationStatus.SENDING.getCode() || status == NotificationStatus.SEND_SUCCESS.getCode() || status == NotificationStatus.SEND_STAY.getCode();
    }

    /**
     * Switches the header to a loading-only state, hiding the status text, the bottom area and the
     * network views. It works on the views from the last bind, so before any bind only the
     * isLocating flag changes.
     */
    public void showErasing() {
        this.isLocating = true;
        this.hideStatusText();
        this.setLoadingVisible(true);
        if(this.bottomLayout != null) {
            this.bottomLayout.setVisibility(View.GONE);
        }

        if(this.netNameText != null) {
            this.netNameText.setVisibility(View.GONE);
        }

        if(this.netIcon != null) {
            this.netIcon.setVisibility(View.GONE);
        }

        if(this.bottomIcon != null) {
            this.bottomIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless both the text and the animation are bound. The isAnimating check keeps a
     * repeated show from restarting an animation that is already running.
     */
    public final void setLoadingVisible(boolean showFlag) {
        if(this.loadingText != null && this.loadingAnimation != null) {
            if(showFlag) {
                this.loadingAnimation.setVisibility(View.VISIBLE);
                if(!this.loadingAnimation.isAnimating()) {
                    this.loadingAnimation.playAnimation();
                }

                this.loadingText.setVisibility(View.VISIBLE);
            }
            else {
                this.loadingAnimation.cancelAnimation();
                this.loadingAnimation.setVisibility(View.GONE);
                this.loadingText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Views are looked up again on every bind, because the holder may belong to a recycled
        // row.
        this.locationText = (COUITextView)holder.findViewById(R.id.detail_location);
        this.bottomLayout = (ConstraintLayout)holder.findViewById(R.id.detail_bottom_layout);
        this.batteryProgress = (ProgressBar)holder.findViewById(R.id.detail_battery_progress);
        this.chargingIcon = (ImageView)holder.findViewById(R.id.detail_charging_icon);
        this.batteryText = (COUITextView)holder.findViewById(R.id.detail_battery_text);
        this.bottomIcon = (ImageView)holder.findViewById(R.id.detail_bottom_icon);
        this.loadingAnimation = (EffectiveAnimationView)holder.findViewById(R.id.detail_loading_animation);
        // Integer.MAX_VALUE repeats keep the animation looping for as long as it is shown.
        this.loadingAnimation.setRepeatCount(Integer.MAX_VALUE);
        this.loadingText = (COUITextView)holder.findViewById(R.id.detail_loading_text);
        this.netIcon = (ImageView)holder.findViewById(R.id.detail_net_icon);
        this.netNameText = (COUITextView)holder.findViewById(R.id.detail_net_name);
        this.statusText = (COUITextView)holder.findViewById(R.id.detail_status);
        // With no detail yet, the views stay as the layout defines them.
        if(this.deviceDetail == null) {
            LogUtil2.logWarn("DeviceDetailsTitleModulePreference", "onBindViewHolder mDeviceDetail is null ");
            return;
        }

        this.updateLocationText(this.deviceDetail);
        // An erased device shows only its location line; the battery and network updates are
        // skipped, so those views keep their earlier state apart from the hidden bottom area.
        if(this.deviceDetail.isDeviceStatusErase()) {
            this.locationText.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.GONE);
            this.bottomIcon.setVisibility(View.GONE);
            this.setLoadingVisible(false);
            this.hideStatusText();
            return;
        }

        this.updateDeviceState(this.deviceDetail);
        this.updateLocationState(this.deviceDetail);
        // Battery and network both receive locationStatus so that they hide their views while a
        // request is sending.
        this.updateBatteryView(this.deviceDetail.extraDeviceInfo, this.deviceDetail.locationStatus);
        this.updateNetData(this.deviceDetail.extraDeviceInfo, this.deviceDetail.deviceType, this.deviceDetail.locationStatus);
        // Must run last, because it reads the visibility that updateBatteryView and updateNetData
        // just set on the battery bar and the network icon.
        this.updateBottomLayout(this.batteryProgress, this.netIcon);
    }

    public final void updateLocationState(DeviceDetail device) {
        // The flag is cleared only when a request was in progress and the status is client
        // success, client fail or send fail; any other code leaves the loading state as it is.
        if(this.isLocating && (device.locationStatus == NotificationStatus.SEND_CLIENT_SUCCESS.getCode() || device.locationStatus == NotificationStatus.SEND_CLIENT_FAIL.getCode() || device.locationStatus == NotificationStatus.SEND_FAIL.getCode())) {
            this.isLocating = false;
            this.setLoadingVisible(false);
        }
    }

    /**
     * A null argument is ignored and the previous detail is kept; otherwise the rebind requested
     * by notifyChanged redraws the row.
     */
    public void setDeviceDetail(DeviceDetail deviceDetail) {
        if(deviceDetail == null) {
            return;
        }

        this.deviceDetail = deviceDetail;
        this.notifyChanged();
    }

    /**
     * confidentialMode 1 shows the confidential text whatever poi holds; otherwise an empty or
     * null poi shows location_unknown.
     */
    public final void updateLocationText(DeviceDetail deviceDetail) {
        CharSequence text;
        if(deviceDetail == null) {
            LogUtil2.logWarn("DeviceDetailsTitleModulePreference", "setDeviceLocationText mDeviceDetail ==null ");
        }
        else if(this.locationText == null) {
            LogUtil2.logWarn("DeviceDetailsTitleModulePreference", "setDeviceLocationText mDeviceLocation ==null ");
        }
        else {
            this.locationText.setVisibility(View.VISIBLE);
            if(deviceDetail.confidentialMode == 1) {
                this.locationText.setText(this.getContext().getString(R.string.location_confidential));
            }
            else {
                if(TextUtils.isEmpty(deviceDetail.poi)) {
                    text = this.getContext().getString(R.string.location_unknown);
                }
                else {
                    text = deviceDetail.poi;
                }

                this.locationText.setText(text);
            }
        }
    }

    /**
     * This and showStatusText do nothing before the first bind.
     */
    public final void hideStatusText() {
        if(this.statusText == null) {
            return;
        }

        this.statusText.setVisibility(View.GONE);
    }

    public final void showStatusText(int status) {
        if(this.statusText == null) {
            return;
        }

        this.statusText.setVisibility(View.VISIBLE);
        // setText receives the resource id returned by getStatusText, not a string.
        this.statusText.setText(this.getStatusText(status));
    }

    /**
     * Only stores the flag, which takes effect the next time updateDeviceState runs on bind.
     */
    public void setCurrentDeviceFlag(boolean currentDeviceFlag) {
        this.currentDeviceFlag = currentDeviceFlag;
    }

    /**
     * Needs both the progress bar and the battery text, and only logs if either is missing.
     * Battery views are hidden while a request is sending or when batteryPower is 0; otherwise a
     * power of 57 sets the progress to 57 and the text to "57%".
     */
    public final void updateBatteryView(ExtraDeviceInfo extraDeviceInfo, int locationStatus) {
        if(extraDeviceInfo == null) {
            LogUtil2.logDebug("DeviceDetailsTitleModulePreference", "updateBatteryView mDeviceDetail.extraDeviceInfo==null");
        }
        else {
            if(this.batteryProgress != null) {
                if(this.batteryText != null) {
                    if(this.isSending(locationStatus)) {
                        this.batteryProgress.setVisibility(View.GONE);
                        this.batteryText.setVisibility(View.GONE);
                        return;
                    }

                    if(extraDeviceInfo.batteryPower == 0) {
                        LogUtil2.logDebug("DeviceDetailsTitleModulePreference", "updateBatteryView batteryPower is 0.");
                        this.batteryProgress.setVisibility(View.GONE);
                        this.batteryText.setVisibility(View.GONE);
                        return;
                    }

                    this.batteryProgress.setVisibility(View.VISIBLE);
                    this.batteryProgress.setProgress(extraDeviceInfo.batteryPower);
                    this.batteryText.setVisibility(View.VISIBLE);
                    this.batteryText.setText(extraDeviceInfo.batteryPower + "%");
                    // batteryStatus 2 counts as charging, which shows the charging icon and feeds
                    // getBatteryColor.
                    boolean charging = extraDeviceInfo.batteryStatus == 2;
                    this.chargingIcon.setVisibility((charging ? 0 : 8));
                    // Tint the progress layer of the battery drawable
                    LayerDrawable drawable = (LayerDrawable)this.getContext().getDrawable(R.drawable.battery_layer);
                    ((GradientDrawable)(((ScaleDrawable)drawable.getDrawable(0)).getDrawable())).setColor(this.getContext().getColor(this.getBatteryColor(extraDeviceInfo, charging)));
                    // Layer 0 of battery_layer must be a ScaleDrawable wrapping a
                    // GradientDrawable, or the casts above throw ClassCastException.
                    this.batteryProgress.setProgressDrawable(drawable);
                    if(!this.hasReported) {
                        TraceReporter.reportTrace(TrackIds.buildDevicePowerNetView());
                        this.hasReported = true;
                    }

                    return;
                }
            }

            LogUtil2.logDebug("DeviceDetailsTitleModulePreference", "updateBatteryView view is null");
        }
    }

    /**
     * A sending request on a device not flagged as current shows loading. Otherwise, for a device
     * other than the current one, onlineStatus 0 shows the default status text through code -1,
     * and any value other than 0 or 1 returns with nothing changed. The current device, or an
     * online one, shows the text for locationErrorCode when locationResult is 0 and hides the
     * status otherwise; both paths hide loading.
     */
    public final void updateDeviceState(DeviceDetail deviceDetail) {
        if(deviceDetail == null) {
            LogUtil2.logWarn("DeviceDetailsTitleModulePreference", "updateDeviceState deviceDetail==null");
        }
        else if(this.isSending(deviceDetail.locationStatus) && !this.currentDeviceFlag) {
            this.hideStatusText();
            this.setLoadingVisible(true);
        }
        else {
            LogUtil2.logDebug("DeviceDetailsTitleModulePreference", "updateDeviceState onlineStatus= " + deviceDetail.onlineStatus);
            if(!deviceDetail.isCurrentDevice) {
                if(1 != deviceDetail.onlineStatus) {
                    if(deviceDetail.onlineStatus == 0) {
                        this.showStatusText(-1);
                        this.setLoadingVisible(false);
                    }

                    return;
                }
            }

            if(deviceDetail.locationResult == 0) {
                this.showStatusText(deviceDetail.locationErrorCode);
            }
            else {
                this.hideStatusText();
            }

            this.setLoadingVisible(false);
        }
    }

    /**
     * The bottom layout is shown when either the battery bar or the network icon is visible, and
     * bottomIcon only when both are. For example, a visible battery with a hidden network shows
     * the layout but hides bottomIcon.
     */
    public final void updateBottomLayout(ProgressBar progressBar, ImageView iconNet) {
        if(progressBar != null && iconNet != null && (this.bottomLayout != null) && this.bottomIcon != null) {
            int bothVisible = 1;
            boolean anyVisible = progressBar.getVisibility() == View.VISIBLE || iconNet.getVisibility() == View.VISIBLE;
            ConstraintLayout layout = this.bottomLayout;
            int visibility = anyVisible ? 0 : 8;
            layout.setVisibility(visibility);
            if(progressBar.getVisibility() != View.VISIBLE || iconNet.getVisibility() != View.VISIBLE) {
                bothVisible = 0;
            }

            this.bottomIcon.setVisibility(bothVisible != 0 ? 0 : 8);
        }
    }

    /**
     * Network views stay hidden for device type 1, while sending, or when networkType is 0. Type 2
     * shows the Wi-Fi name and icon unless the name is empty or contains "unknown ssid"; type 3
     * shows the operator with the mobile icon. Any other nonzero type makes both views visible but
     * leaves their text and icon as they were set before.
     */
    public final void updateNetData(ExtraDeviceInfo extraDeviceInfo, int type, int locationStatus) {
        if(extraDeviceInfo == null) {
            LogUtil2.logDebug("DeviceDetailsTitleModulePreference", "updateNetData extraDeviceInfo==null");
        }
        else {
            if(this.netNameText != null) {
                if(this.netIcon != null) {
                    if(1 == type) {
                        LogUtil2.logDebug("DeviceDetailsTitleModulePreference", "updateNetData watch has no network ");
                        this.netNameText.setVisibility(View.GONE);
                        this.netIcon.setVisibility(View.GONE);
                        return;
                    }

                    if(!this.isSending(locationStatus)) {
                        if(extraDeviceInfo.networkType != 0) {
                            this.netNameText.setVisibility(View.VISIBLE);
                            this.netIcon.setVisibility(View.VISIBLE);
                            if(2 != extraDeviceInfo.networkType) {
                                if(3 != extraDeviceInfo.networkType) {
                                    return;
                                }

                                this.netNameText.setText(extraDeviceInfo.operator);
                                this.netIcon.setImageResource(R.drawable.ic_network_mobile);
                                return;
                            }

                            int networkNameDisplay = (TextUtils.isEmpty(extraDeviceInfo.wifiName) || extraDeviceInfo.wifiName.contains("unknown ssid") ? 0 : 1);
                            if(networkNameDisplay != 0) {
                                this.netNameText.setText(extraDeviceInfo.wifiName);
                                this.netIcon.setImageResource(R.drawable.ic_network_wifi);
                            }
                            else {
                                this.netNameText.setVisibility(View.GONE);
                                this.netIcon.setVisibility(View.GONE);
                            }

                            return;
                        }
                    }

                    // Reached while a request is sending or when networkType is 0.
                    LogUtil2.logWarn("DeviceDetailsTitleModulePreference", "updateNetData is isLocating or networkType unknown, networkType = " + extraDeviceInfo.networkType);
                    this.netNameText.setVisibility(View.GONE);
                    this.netIcon.setVisibility(View.GONE);
                    return;
                }
            }

            LogUtil2.logDebug("DeviceDetailsTitleModulePreference", "mTvNetName==null or mIvNet==null");
        }
    }
}
