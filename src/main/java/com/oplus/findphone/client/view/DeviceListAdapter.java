/*
 * Shows a RecyclerView list of DeviceViewModel.ListItem entries, and ListAdapter uses
 * DeviceListDiffCallback to compare old and new lists. getItemViewType maps device entries to type
 * 0 and count headers to type 1, and onCreateViewHolder inflates the matching holder.
 * onBindViewHolder sends device rows through bindItem, which calls the picture, name, status icon,
 * location and action helpers. The locationLimited flag is set through setLocationLimited and read
 * by bindActionState to turn off the locating view. Row clicks go to one OnItemClickListener, and
 * the header's hint link opens a guide page through openUserManual.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.textview.COUITextView;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.common.web.BaseWebExtActivity;
import com.oplus.find.instruct.common.NotificationStatus;
import com.oplus.find.instruct.common.UserDeviceStatus;
import com.oplus.findphone.client.R;
import com.oplus.findphone.client.ViewModel.DeviceViewModel;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.diffutil.DeviceListDiffCallback;
import com.oplus.findphone.client.util.CommonUtilities;

import app.tracking2.RemoteFindLogs;

import web.WebConstant;

import find.log.LogUtil2;

import trace.report.TraceReporter;

import web.WebJumpHelper;

import app.ui2.ViewUtils;

import style.ViewStyler;

public class DeviceListAdapter extends ListAdapter<DeviceViewModel.ListItem, RecyclerView.ViewHolder> {
    private static final String TAG = "DeviceListAdapter";

    /**
     * Receives device row clicks; it may be null, and then onItemClick drops the click.
     */
    public OnItemClickListener itemClickListener;

    public Context context;

    /**
     * When true, bindActionState treats a locating device as not locating, so the location text
     * shows instead of the locate animation.
     */
    public boolean locationLimited;

    // Flag to ensure the remote open trace is only reported once
    public boolean remoteOpenTracked = false;

    /**
     * DeviceListDiffCallback decides which items changed when a new list is submitted; the context
     * is kept for resources, Glide loads and the manual link.
     */
    public DeviceListAdapter(Context context) {
        super(new DeviceListDiffCallback());
        this.context = context;
    }

    private void onItemClick(DeviceInfoNew deviceInfo,View v) {
        if (itemClickListener == null) {
            return;
        }
        itemClickListener.onItemClick(deviceInfo, v);
    }

    /**
     * When CommonUtilities.isDebounced reports true, the tap is logged and dropped instead of
     * opening the manual page again.
     */
    private void onLearnMoreClick(View v) {
        if (CommonUtilities.isDebounced()) {
            LogUtil2.logDebug(TAG,"tvLearMore click double.");
            return;
        }
        openUserManual(context);
    }

    /**
     * Ids are positions, so an id belongs to a slot in the list rather than to a device.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns 0 for DeviceItem, 1 for DeviceCountHeader and -1 for any other item;
     * DeviceListItemSpacing relies on type 1 marking the header.
     */
    @Override
    public int getItemViewType(int position) {
        DeviceViewModel.ListItem item = getItem(position);
        LogUtil2.logDebug(TAG,"getItemViewType = " + item);
        if (item instanceof DeviceViewModel.DeviceItem) {
            return 0;
        } else if (item instanceof DeviceViewModel.DeviceCountHeader) {
            return 1;
        }
        return -1;
    }

    /**
     * Types 0 and 1 inflate device_item and remote_open_find_phone; any other type, such as -1,
     * gets a PlaceholderViewHolder built on a bare View, so an unknown item takes a row but shows
     * nothing.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        LogUtil2.logDebug(TAG,"onCreateViewHolder  viewType =" + viewType);
        switch (viewType) {
            case 0:
                return new DeviceItemViewHolder(inflater.inflate(R.layout.device_item,parent,false));
            case 1:
                return new RemoteOpenViewHolder(inflater.inflate(R.layout.remote_open_find_phone, parent, false));
            default:
                return new PlaceholderViewHolder(context);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        LogUtil2.logDebug(TAG,"onBindViewHolder =" + viewHolder);
        if (viewHolder instanceof DeviceItemViewHolder) {
            LogUtil2.logDebug(TAG,"onBindViewHolder");
            DeviceItemViewHolder holder = (DeviceItemViewHolder) viewHolder;
            // The container style is applied on every bind, before any content is set.
            ViewStyler.applyStyle(holder.clickableContainer, ViewStyler.POSITION_SINGLE);
            DeviceViewModel.ListItem item = getItem(position);
            if (item instanceof DeviceViewModel.DeviceItem) {
                DeviceViewModel.DeviceItem listItem = (DeviceViewModel.DeviceItem) item;
                DeviceInfoNew deviceInfo = listItem.deviceInfo;
                bindItem(holder, deviceInfo, listItem.switchOn, listItem.switchStatus);
                // The visibility check has to run after bindItem, because bindItem sets the
                // visibility of actionButton and sendingAnimation. When either is visible, only
                // the button takes the click; otherwise the whole container does. The other
                // listener is cleared each time, because a recycled holder keeps listeners from
                // its earlier bind.
                View.OnClickListener itemClickListener = v -> onItemClick(deviceInfo,v);
                if (holder.actionButton.getVisibility() == View.VISIBLE
                        || holder.sendingAnimation.getVisibility() == View.VISIBLE) {
                    holder.actionButton.setOnClickListener(itemClickListener);
                    holder.clickableContainer.setOnClickListener(null);
                } else {
                    holder.actionButton.setOnClickListener(null);
                    holder.clickableContainer.setOnClickListener(itemClickListener);
                }
            } else {
                // A device holder bound to a non-device item has both listeners cleared, so a
                // recycled row cannot fire clicks for an earlier device.
                holder.actionButton.setOnClickListener(null);
                holder.clickableContainer.setOnClickListener(null);
            }
        } else if (viewHolder instanceof RemoteOpenViewHolder) {
            DeviceViewModel.ListItem item = getItem(position);
            if (item instanceof DeviceViewModel.DeviceCountHeader) {
                DeviceViewModel.DeviceCountHeader countHeader = (DeviceViewModel.DeviceCountHeader) item;
                int remoteOpenDeviceCount = countHeader.count;
                LogUtil2.logDebug(TAG,"onBindViewHolder remoteOpenDevice count = " + remoteOpenDeviceCount);
                // getQuantityString picks the plural form for the count and also receives the
                // count as the format argument that fills the title.
                String title = context.getResources().getQuantityString(R.plurals.remote_open_title, remoteOpenDeviceCount, remoteOpenDeviceCount);
                RemoteOpenViewHolder remoteOpenViewHolder = (RemoteOpenViewHolder) viewHolder;
                remoteOpenViewHolder.countText.setText(title);
                ViewUtils.applyLinkStyle(remoteOpenViewHolder.learnMoreText);

                remoteOpenViewHolder.learnMoreText.setOnClickListener(v ->
                        onLearnMoreClick(v));

                // Report trace only once
                if (!remoteOpenTracked) {
                    // The flag is set after reporting, so later rebinds of the header, such as on
                    // scroll or list updates, do not report again for this adapter instance.
                    TraceReporter.reportTrace(RemoteFindLogs.buildRemotelyLearnMore());
                    remoteOpenTracked = true;
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * A null context does nothing. Otherwise the guide page opens in BaseWebExtActivity, with its
     * URL built by WebConstant.getBaseUrl from the context and the path, and the click trace is
     * reported after the jump call.
     */
    public final void openUserManual(Context context) {
        if (context == null) {
            return;
        }
        WebJumpHelper.jumpWebActivity(context,
                BaseWebExtActivity.class,
                WebConstant.getBaseUrl(context, "/usermanual/findguide/findremotebootnote.html"),
                "", true);
        TraceReporter.reportTrace(RemoteFindLogs.buildRemotelyLearnMoreClick());
    }

    /**
     * Views of device_item are looked up once when the holder is created. bindItem and its helpers
     * change their visibility on each bind, so each bind path has to set every view that an
     * earlier bind may have changed.
     */
    public static class DeviceItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView devicePicture;
        public COUITextView deviceNameText;
        public COUITextView locationText;
        public ImageView statusIcon;
        public LinearLayout actionContainer;
        public EffectiveAnimationView locateAnimation;
        public COUITextView locateHint;
        public COUITextView eraseTipText;
        public LinearLayout clickableContainer;
        public COUITextView offlineText;
        public ImageView offlineIcon;
        public COUIButton actionButton;
        public EffectiveAnimationView sendingAnimation;
        public DeviceItemViewHolder(View itemView) {
            super(itemView);
            devicePicture = itemView.findViewById(R.id.device_picture);
            deviceNameText = itemView.findViewById(R.id.device_name);
            locationText = itemView.findViewById(R.id.tv_location);
            statusIcon = itemView.findViewById(R.id.device_online);
            actionContainer = itemView.findViewById(R.id.device_icon_container);
            locateAnimation = itemView.findViewById(R.id.locate_animation);
            locateHint = itemView.findViewById(R.id.locate_hint);
            eraseTipText = itemView.findViewById(R.id.erase_Text);
            clickableContainer = itemView.findViewById(R.id.device_clickable_container);
            offlineText = itemView.findViewById(R.id.offline_text);
            offlineIcon = itemView.findViewById(R.id.offline_icon);
            actionButton = itemView.findViewById(R.id.deviceAction);
            sendingAnimation = itemView.findViewById(R.id.sending_animation);
        }
    }

    /**
     * Holds the header's title and the learn-more hint view from remote_open_find_phone.
     */
    public static class RemoteOpenViewHolder extends RecyclerView.ViewHolder {
        public COUITextView countText;
        public COUITextView learnMoreText;
        public RemoteOpenViewHolder(@NonNull View itemView) {
            super(itemView);
            countText = (COUITextView) itemView.findViewById(R.id.remote_open_title);
            learnMoreText = (COUITextView) itemView.findViewById(R.id.remote_open_hint);
        }
    }

    /**
     * Gives unknown view types a bare View, so the adapter still returns a holder for an item it
     * cannot show.
     */
    public static class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(Context context) {
            super(new View(context));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(DeviceInfoNew deviceInfoNew, View v);
    }

    /**
     * A device counts as locating when its locationStatus equals the code of SENDING, SEND_SUCCESS
     * or SEND_STAY; any other code means it is not locating.
     */
    public final boolean isLocating(DeviceInfoNew deviceInfo) {
        return deviceInfo.locationStatus == NotificationStatus.SENDING.getCode()
                || deviceInfo.locationStatus == NotificationStatus.SEND_SUCCESS.getCode()
                || deviceInfo.locationStatus == NotificationStatus.SEND_STAY.getCode();
    }

    /**
     * Only setting true refreshes every row; setting false just stores the flag, so rows already
     * on screen keep their look until they are rebound.
     */
    public void setLocationLimited(boolean locationLimited) {
        this.locationLimited = locationLimited;
        if (locationLimited) {
            notifyDataSetChanged();
        }
    }

    /**
     * Rows branch on userDeviceStatus. For CLOSE, the offline text shows and the locate and erase
     * views are hidden. A switchStatus of 1 shows the sending animation in place of the action
     * button. For deviceType 1 the location text is hidden; otherwise it is filled and visible
     * only for the current device. Any other status hides the action button, shows the offline
     * icon and leaves the rest to bindActionState.
     */
    public final void bindItem(DeviceItemViewHolder holder, DeviceInfoNew deviceInfo, boolean isSwitchOn, int switchStatus) {
        loadDevicePicture(holder, deviceInfo);
        bindDeviceName(holder, deviceInfo);
        if (deviceInfo.userDeviceStatus == UserDeviceStatus.CLOSE.getCode()) {
            holder.offlineIcon.setVisibility(View.GONE);
            holder.offlineText.setVisibility(View.VISIBLE);
            holder.actionContainer.setVisibility(View.GONE);
            holder.eraseTipText.setVisibility(View.GONE);
            if (1 == switchStatus) {
                holder.actionButton.setVisibility(View.GONE);
                holder.sendingAnimation.setVisibility(View.VISIBLE);
            } else {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.sendingAnimation.setVisibility(View.GONE);
            }
            if (deviceInfo.deviceType == 1) {
                holder.locationText.setVisibility(View.GONE);
            } else {
                if (deviceInfo.isCurrentDevice) {
                    holder.locationText.setVisibility(View.VISIBLE);
                    bindLocation(holder, deviceInfo);
                } else {
                    holder.locationText.setVisibility(View.GONE);
                    bindLocation(holder, deviceInfo);
                }
            }
        } else {
            holder.offlineIcon.setVisibility(View.VISIBLE);
            holder.actionButton.setVisibility(View.GONE);
            holder.sendingAnimation.setVisibility(View.GONE);
            holder.offlineText.setVisibility(View.GONE);
            bindActionState(holder, deviceInfo);
        }
    }

    /**
     * The current device shows its plain name. Another device in LOCK status gets the localized
     * lock label appended as deviceName + " (" + label + ") ".
     */
    public final void bindDeviceName(DeviceItemViewHolder holder, DeviceInfoNew deviceInfo) {
        if (deviceInfo.isCurrentDevice) {
            bindText(holder.deviceNameText, deviceInfo.deviceName);
        } else if (deviceInfo.userDeviceStatus == UserDeviceStatus.LOCK.getCode()) {
            bindText(holder.deviceNameText, deviceInfo.deviceName + " ("
                    + context.getString(R.string.device_lock_status) + ") ");
        } else {
            bindText(holder.deviceNameText, deviceInfo.deviceName);
        }
    }

    /**
     * Empty or null text makes the view INVISIBLE rather than GONE, so it keeps its space and the
     * views next to it do not shift.
     */
    public final void bindText(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When there is no picture info, the pending Glide request is cleared so a late load cannot
     * put a previous device's image into a recycled row, and thing_icon is set instead. Otherwise
     * onlineStatus 1 on a device that is not erased loads listOnline, and every other case loads
     * listOffline.
     */
    public final void loadDevicePicture(DeviceItemViewHolder holder, DeviceInfoNew deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        if (deviceInfo.devicePicture == null) {
            if (holder.devicePicture != null) {
                Glide.with(context).clear(holder.devicePicture);
                holder.devicePicture.setImageResource(R.drawable.thing_icon);
            }
            return;
        }
        if (holder.devicePicture == null) {
            return;
        }

        if (deviceInfo.onlineStatus == 1 &&
                deviceInfo.userDeviceStatus != UserDeviceStatus.ERASE.getCode()) {
            Glide.with(context).load(deviceInfo.devicePicture.listOnline)
                    .centerCrop()
                    .skipMemoryCache(false)
                    .into(holder.devicePicture);
        } else {
            Glide.with(context).load(deviceInfo.devicePicture.listOffline)
                    .centerCrop()
                    .skipMemoryCache(false)
                    .into(holder.devicePicture);
        }
    }

    /**
     * isLocateView needs both locating and not limited. The current device always shows its
     * location and no actions or erase tip. For other devices, erasure wins: an erased device that
     * is also locating shows only the erase tip. A locating device shows the locate views, and any
     * other device shows its location text.
     */
    public final void bindActionState(DeviceItemViewHolder holder, DeviceInfoNew deviceInfo) {
        boolean isLocateView = (isLocating(deviceInfo) && !locationLimited);
        boolean isOnErased = (deviceInfo.userDeviceStatus == UserDeviceStatus.ERASE.getCode());
        bindOnlineIcon(holder,deviceInfo,isLocateView);
        if (deviceInfo.isCurrentDevice) {
            setActionVisibility(holder, false);
            bindLocationVisibility(holder, deviceInfo, true);
            setEraseTipVisibility(holder, false);
        } else {
            setActionVisibility(holder, !isOnErased && isLocateView);
            bindLocationVisibility(holder, deviceInfo, !isOnErased && !isLocateView);
            setEraseTipVisibility(holder, isOnErased);
        }
    }

    /**
     * While locating, the icon is hidden. Otherwise onlineStatus 1 or the current device shows
     * ic_online, and status 2 or 0 shows ic_offline. Any other status leaves the icon as the
     * holder's last bind set it.
     */
    public final void bindOnlineIcon(DeviceItemViewHolder holder, DeviceInfoNew deviceInfo, boolean isLocateView) {
        if (isLocateView) {
            bindStatusIcon(holder,null);
        } else {
            if (deviceInfo.onlineStatus == 1
                    || deviceInfo.isCurrentDevice) {
                bindStatusIcon(holder, context.getDrawable(R.drawable.ic_online));
            } else if (deviceInfo.onlineStatus == 2
                    || deviceInfo.onlineStatus == 0) {
                bindStatusIcon(holder, context.getDrawable(R.drawable.ic_offline));
            }
        }
    }

    /**
     * A null drawable hides the icon with GONE instead of showing an empty image.
     */
    public final void bindStatusIcon(DeviceItemViewHolder holder, Drawable drawable) {
        if (drawable == null) {
            holder.statusIcon.setVisibility(View.GONE);
        } else {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageDrawable(drawable);
        }
    }

    /**
     * The text is filled only when it is shown.
     */
    public final void bindLocationVisibility(DeviceItemViewHolder holder, DeviceInfoNew deviceInfo, boolean isVisible) {
        if (isVisible) {
            holder.locationText.setVisibility(View.VISIBLE);
            bindLocation(holder, deviceInfo);
        } else {
            holder.locationText.setVisibility(View.GONE);
        }
    }

    /**
     * Confidential mode 1 takes precedence over simplePoi, and simplePoi over not_uploaded. The
     * current device overrides all of them with last_seen_now.
     */
    public final void bindLocation(DeviceItemViewHolder holder, DeviceInfoNew deviceInfo) {
        String locationText;
        if (deviceInfo.confidentialMode == 1) {
            locationText = context.getString(R.string.confidential_mode);
        } else if (!TextUtils.isEmpty(deviceInfo.simplePoi)) {
            locationText = deviceInfo.simplePoi;
        } else {
            locationText = context.getString(R.string.not_uploaded);
        }
        if (deviceInfo.isCurrentDevice) {
            holder.locationText.setText(context.getString(R.string.last_seen_now));
        } else {
            holder.locationText.setText(locationText);
        }
    }

    /**
     * The locate animation, its hint and the action container always share one visibility.
     */
    public static void setActionVisibility(DeviceItemViewHolder holder, boolean isVisible) {
        int visibility = (isVisible ? View.VISIBLE : View.GONE);
        holder.locateAnimation.setVisibility(visibility);
        holder.locateHint.setVisibility(visibility);
        holder.actionContainer.setVisibility(visibility);
    }

    public static void setEraseTipVisibility(DeviceItemViewHolder holder, boolean isVisible) {
        holder.eraseTipText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
