/*
 * Swaps one of three state views (loading, error, empty) into a frame, keyed by each view's layout
 * resource id in a SparseArray. The loading view is inflated in the constructor but only attached
 * and registered in onFinishInflate, which showLoading depends on. The error and empty views are
 * inflated on first use and then cached. Each show method stops the spinner, makes the frame
 * visible, shows its child, hides every other cached child and reports an exposure event. One
 * retry listener serves both the error retry text and the empty-state checkout text.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.TrackEvents;
import com.heytap.nearx.uikit.c.p;
import com.oplus.common.track.EventReporter;
import find.log.LogUtil2;
import com.oplus.findphone.client.device.DeviceInfoNew;

import java.util.ArrayList;

/**
 * 一个加载的layout布局,可以根据状态替换
 */

public class LoadingLayout extends FrameLayout {
    private static final String TAG = "LoadingLayout";

    private SparseArray<View> views = new SparseArray<>();
    private int emptyLayoutRes;
    private int errorLayoutRes;
    private int loadingLayoutRes;
    private LayoutInflater inflater;
    private View emptyView;
    private View loadingView;
    private View loadingImageView;
    private OnClickListener retryListener;

    private Animation radarAnimation;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index 0, 1 and 2 within the LoadingLayout styleable, and each
        // falls back to a built-in layout when unset.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout);
        {
            emptyLayoutRes = attributes.getResourceId(0, R.layout.loading_empty);
            errorLayoutRes = attributes.getResourceId(1, R.layout.loading_error);
            loadingLayoutRes = attributes.getResourceId(2, R.layout.loading_load);
            inflater = LayoutInflater.from(getContext());
        }
        attributes.recycle();

        // Inflated with a null root, so the root's layout_* attributes are dropped and addView
        // later applies FrameLayout's default match-parent params.
        loadingView = inflater.inflate(loadingLayoutRes, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts hidden and is added after any XML children, so it draws on top of them once
        // shown.
        if (loadingView.getVisibility() != GONE) {
            loadingView.setVisibility(GONE);
        }
        addView(loadingView);
        views.put(loadingLayoutRes, loadingView);
    }

    private void hideOtherViews(int gonedResId) {
        if (views == null) {
            LogUtil2.error(TAG, "showViews failed, inflate not finish!");
            return;
        }

        View goneView;
        int count = views.size();
        for (int i = 0; i < count; i++) {
            // Skips the requested state so exactly one cached child stays visible.
            if (views.keyAt(i) == gonedResId) {
                continue;
            }

            goneView = views.valueAt(i);
            if (goneView != null && goneView.getVisibility() != GONE) {
                goneView.setVisibility(View.GONE);
            }
        }
    }

    public void showError() {
        if (loadingImageView != null) {
            loadingImageView.clearAnimation();
        }

        setVisibility(View.VISIBLE);
        // Only the first call inflates, attaches and wires the retry text; later calls reuse the
        // cached view.
        View errorView = views.get(errorLayoutRes);
        if (errorView == null) {
            errorView = inflater.inflate(errorLayoutRes, null);
            addView(errorView);
            views.put(errorLayoutRes, errorView);

            TextView textView = errorView.findViewById(R.id.tv_no_network);
            p.a(textView);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (retryListener != null) {
                        retryListener.onClick(textView);
                    }
                    EventReporter.report(TrackEvents.retryClick());
                }
            });
        }

        if (errorView.getVisibility() != View.VISIBLE) {
            errorView.setVisibility(View.VISIBLE);
        }
        hideOtherViews(errorLayoutRes);
        // Event codes as used here: "1" for error and "3" for empty, with updateEmptyTexts also
        // sending "2", so each empty-state call reports both "3" and "2".
        EventReporter.report(TrackEvents.loadingStateExposure("1"));
    }

    public void showEmptyState(ArrayList<DeviceInfoNew> mDevicesList) {
        if (loadingImageView != null) {
            loadingImageView.clearAnimation();
        }

        setVisibility(View.VISIBLE);
        // Reassigned from the cache on every call so updateEmptyTexts reads the current view.
        emptyView = views.get(emptyLayoutRes);
        if (emptyView == null) {
            emptyView = inflater.inflate(emptyLayoutRes, null);
            addView(emptyView);
            views.put(emptyLayoutRes, emptyView);
        }

        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
        updateEmptyTexts(mDevicesList);
        hideOtherViews(emptyLayoutRes);
        EventReporter.report(TrackEvents.loadingStateExposure("3"));
    }

    private void updateEmptyTexts(ArrayList<DeviceInfoNew> mDevicesList) {
        final TextView textView = emptyView.findViewById(R.id.checkout_device);
        TextView offlineView = emptyView.findViewById(R.id.text_offline);
        TextView onlineNoLocation = emptyView.findViewById(R.id.text_online_no_location);
        TextView deviceTips = emptyView.findViewById(R.id.no_device_tips);

        int numOnlineNoLocation = 0;
        int numOffline = 0;
        if (mDevicesList != null) {
            for (DeviceInfoNew deviceInfo : mDevicesList) {
                // Status exactly 1 counts as online without location; every other status counts as
                // offline. For example, statuses [1, 0, 2] give 1 and 2, and a null list gives 0
                // and 0, which hides both texts.
                if (deviceInfo.onlineStatus == 1) {
                    numOnlineNoLocation++;
                } else {
                    numOffline++;
                }
            }
        }
        LogUtil2.d(TAG, "showEmpty numOnlineNoLocation = " + numOnlineNoLocation
                + ",numOffline = " + numOffline);
        setOnlineNoLocationCount(onlineNoLocation, numOnlineNoLocation);
        setOfflineCount(offlineView, deviceTips, numOffline);
        p.a(textView);
        EventReporter.report(TrackEvents.loadingStateExposure("2"));
        // Replaces the click listener on every call; it reads retryListener at click time, so a
        // later setOnRetryClickListener still takes effect.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (retryListener != null) {
                    retryListener.onClick(textView);
                }
                EventReporter.report(TrackEvents.checkoutDeviceClick());
            }
        });
    }

    private void setOfflineCount(TextView view, TextView deviceTips, int offlineCount) {
        // The device tips text is shown or hidden together with the offline count text.
        if (offlineCount == 0) {
            deviceTips.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(VISIBLE);
            deviceTips.setVisibility(View.VISIBLE);
            // Counts above 1 pick the plural string and exactly 1 picks the singular one. For
            // example, 2 offline devices format the plural string with 2.
            view.setText(String.format(getContext()
                            .getString(offlineCount > 1 ? R.string.offline_device_num : R.string.offline_device_num_single),
                    offlineCount));
        }
    }

    private void setOnlineNoLocationCount(TextView textView, int onlineCount) {
        if (onlineCount == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(String.format(getContext()
                            .getString(onlineCount > 1 ? R.string.online_but_no_location : R.string.online_but_no_location_single),
                    onlineCount));
        }
    }

    public void showLoading() {
        if (loadingImageView != null) {
            loadingImageView.clearAnimation();
        }

        setVisibility(View.VISIBLE);
        // Comes from the map entry made in onFinishInflate; without that step it is null here.
        loadingView = views.get(loadingLayoutRes);

        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }

        // Kept in a field so the other show methods and hideAll can stop its rotation.
        loadingImageView = loadingView.findViewById(R.id.img_loading);
        // Loaded once and reused for every later showLoading.
        if (radarAnimation == null) {
            radarAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.radar_rotate);
        }
        loadingImageView.startAnimation(radarAnimation);
        hideOtherViews(loadingLayoutRes);
    }

    public boolean isLoadingShowing() {
        // Checks only the loading child, which hideAll and the other show methods set to GONE.
        return loadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides every cached child and the frame itself; the inflated error and empty views stay
     * cached for reuse.
     */
    public void hideAll() {
        if (loadingImageView != null) {
            loadingImageView.clearAnimation();
        }
        View view;
        int count = views.size();
        for (int i = 0; i < count; i++) {

            view = views.valueAt(i);
            if (view != null && view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
        setVisibility(GONE);
    }

    /**
     * Can be set at any time, because both click handlers read this field when clicked.
     */
    public void setOnRetryClickListener(OnClickListener listener) {
        retryListener = listener;
    }
}
