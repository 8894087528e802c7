// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a switch row whose switch
// shows a loading state while the app works (startLoading() starts it, stopLoading() stops it); hands on to SwitchPreferenceCompat.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import com.garberex.appcompat.couiswitch.COUISwitch;

public class COUISwitchLoadingPreference extends SwitchPreferenceCompat {
    private COUISwitch.OnLoadingStateChangedListener loadingListener;
    private boolean loading;
    private View switchView;
    private int titleColor;
    private boolean showIcon = true;

    public COUISwitchLoadingPreference(Context context) { super(context); }
    public COUISwitchLoadingPreference(Context context, AttributeSet attrs) { super(context, attrs); }
    public COUISwitchLoadingPreference(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
    public COUISwitchLoadingPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) { super(context, attrs, defStyleAttr, defStyleRes); }

    /** Listener told when loading starts and stops. */
    public void setOnLoadingStateChangedListener(COUISwitch.OnLoadingStateChangedListener listener) {
        loadingListener = listener;
    }

    /** Starts loading. */
    public void startLoading() {
        if (loading) {
            return;
        }
        loading = true;
        if (switchView != null) {
            switchView.setEnabled(false);
        }
        if (loadingListener != null) {
            loadingListener.onStartLoading();
        }
    }

    /** Stops loading. */
    public void stopLoading() {
        if (!loading) {
            return;
        }
        loading = false;
        if (switchView != null) {
            switchView.setEnabled(isEnabled());
        }
        if (loadingListener != null) {
            loadingListener.onStopLoading();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /** The row's switch view (bound rows only). */
    public View getSwitchView() {
        return switchView;
    }

    public void setTitleColor(int color) {
        titleColor = color;
        notifyChanged();
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        notifyChanged();
    }

    /** A tap starts loading; the app sets the checked state when it has done its work. */
    @Override
    protected void onClick() {
        startLoading();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        View frame = holder.findViewById(android.R.id.widget_frame);
        if (frame instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) frame;
            if (!(group.getChildCount() == 1 && group.getChildAt(0) instanceof COUISwitch)) {
                group.removeAllViews();
                COUISwitch couiSwitch = new COUISwitch(group.getContext());
                couiSwitch.setId(androidx.preference.R.id.switchWidget);
                couiSwitch.setFocusable(false);
                couiSwitch.setClickable(false);
                group.addView(couiSwitch);
            }
        }
        super.onBindViewHolder(holder);
        switchView = holder.findViewById(androidx.preference.R.id.switchWidget);
        if (switchView != null && loading) {
            switchView.setEnabled(false);
        }
        View title = holder.findViewById(android.R.id.title);
        if (titleColor != 0 && title instanceof TextView) {
            ((TextView) title).setTextColor(titleColor);
        }
        View icon = holder.findViewById(android.R.id.icon);
        if (icon != null && !showIcon) {
            icon.setVisibility(View.GONE);
        }
    }
}
