/*
 * Switch-loading preference with its own layout that shows a round watch icon. setIconUrl stores a
 * url, and each later bind makes the icon container visible and loads that url into the image with
 * Glide. The url is read only during a bind, so setting it after binding has no visible effect
 * until the preference is bound again.
 */
package com.oplus.findmyphone.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.bumptech.glide.Glide;
import com.coloros.findmyphone.R;
import com.heytap.nearx.uikit.widget.NearRoundImageView;
import com.heytap.nearx.uikit.widget.preference.NearSwitchLoadingPreference;
import find.log.LogUtil2;

public class HomeWatchLoadingPreference extends NearSwitchLoadingPreference {

    /**
     * When null or empty, no image is loaded and the image view keeps whatever it already shows.
     */
    private String iconUrl;

    public HomeWatchLoadingPreference(Context context) {
        super(context);
        initLayout();
    }

    public HomeWatchLoadingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public HomeWatchLoadingPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        LogUtil2.debug("HomeWatchLoadingPreference", "initLayoutResource");
        setLayoutResource(R.layout.home_watch_loading_preference);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        LogUtil2.debug("HomeWatchLoadingPreference", "onBindViewHolder");
        super.onBindViewHolder(holder);

        NearRoundImageView roundImageView = (NearRoundImageView) holder.findViewById(R.id.icon_watch);
        View roundLayout = holder.findViewById(R.id.img_layout);
        // The icon container is made visible on every bind, whether or not a url is set.
        if (roundLayout != null) {
            roundLayout.setVisibility(View.VISIBLE);
        }
        // Exceptions thrown while starting the Glide load are caught and logged, so they do not
        // propagate out of onBindViewHolder.
        try {
            if (!TextUtils.isEmpty(iconUrl)) {
                Glide.with(getContext()).load(iconUrl).f().b(false).into(roundImageView);
            }
        } catch (Exception e) {
            LogUtil2.error("HomeWatchLoadingPreference", "onBindViewHolder e = " + e);
        }
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
