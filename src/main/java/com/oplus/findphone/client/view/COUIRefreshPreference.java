/*
 * A divider-free preference row with a title, a refresh icon and a looping loading animation,
 * using its own layout. Binding looks up the views, applies an optional title color, then passes
 * the loading flag to showOrHideLoading, which switches between the animation and the icon.
 * setShowIcon triggers a rebind, while setTitleColor only takes effect on the next bind.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.oplus.anim.EffectiveAnimationView;

import find.log.LogUtil2;

public class COUIRefreshPreference extends COUINoDividerPreference {
    /**
     * Applied on each bind; while true, the animation shows and the refresh icon stays hidden.
     */
    public boolean loading;
    public EffectiveAnimationView loadingView;
    public ImageView refreshIcon;
    public boolean showIcon;
    public TextView titleView;
    /**
     * 0 keeps the layout's default title color.
     */
    public int titleColor;

    public COUIRefreshPreference(Context context) {
        this(context, null);
    }

    public COUIRefreshPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIRefreshPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public COUIRefreshPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // A fixed style attribute is passed instead of the defStyleAttr argument.
        super(context, attrs, 2130970388, defStyleRes);
        this.showIcon = true;
        this.setLayoutResource(R.layout.pref_refresh);
    }

    /**
     * notifyChanged rebinds the row, and the bind calls showOrHideLoading, which applies the new
     * value.
     */
    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        this.notifyChanged();
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    /**
     * Does nothing before the first bind, while loadingView is still null.
     */
    public final void showOrHideLoading(boolean showFlag) {
        if(this.loadingView == null) {
            LogUtil2.logDebug("COUIRefreshPreference", "showOrHideLoading loadingView==null");
            return;
        }

        LogUtil2.logDebug("COUIRefreshPreference", "showOrHideLoading showFlag=" + showFlag);
        int visibility = View.VISIBLE;
        if(showFlag) {
            this.loadingView.setVisibility(visibility);
            this.loadingView.playAnimation();
            this.refreshIcon.setVisibility(View.GONE);
        }
        else {
            this.loadingView.cancelAnimation();
            this.loadingView.setVisibility(View.GONE);
            // While loading is still true, the icon is left as it is even though the animation was
            // just hidden.
            if(this.loading) {
                return;
            }

            ImageView icon = this.refreshIcon;
            if(!this.showIcon) {
                visibility = 8;
            }

            icon.setVisibility(visibility);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.loadingView = (EffectiveAnimationView)holder.findViewById(R.id.refresh_loading);
        this.refreshIcon = (ImageView)holder.findViewById(R.id.refresh_icon);
        this.titleView = (TextView)holder.findViewById(16908310);
        // Without a title view, the color and the loading state are not applied on this bind.
        if(this.titleView == null) {
            return;
        }

        if(this.titleColor != 0) {
            this.titleView.setTextColor(this.titleColor);
        }

        this.loadingView.setRepeatCount(Integer.MAX_VALUE);
        this.loadingView.playAnimation();
        // With loading false, this cancels and hides the animation that was just started.
        this.showOrHideLoading(this.loading);
    }
}
