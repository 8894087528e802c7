/*
 * Swaps a static icon for a Lottie loading animation inside a frame. onFinishInflate looks up both
 * children and clears the flags. showProgress makes the icon INVISIBLE and starts the animation,
 * whose asset depends on night mode; hideProgress reverses this. progressShowing records whether
 * progress is up and can also be set from outside.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.coloros.findmyphone.R;
import com.oplus.common.utils.DarkModeUtil;
import com.oplus.findphone.client.view.tint.TintImageView;

public class LoadingView extends FrameLayout {

    private boolean progressShowing = false;        // 是否正在显示进度条
    private boolean progressPending = false;
    private TintImageView baseIcon = null;       // 加载图片等background
    private LottieAnimationView loadingIcon = null;     // 加载时进度条

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        baseIcon = findViewById(R.id.base_icon);
        loadingIcon = findViewById(R.id.loading_icon);
        progressShowing = false;
        progressPending = false;
    }

    public boolean isProgressShowing() {
        return progressShowing;
    }

    public void setProgressShowing(boolean isShowing) {
        this.progressShowing = isShowing;
    }

    /**
     * baseIcon is set only in onFinishInflate and is used here without a null check, so it must be
     * found before this runs.
     */
    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        baseIcon.setEnabled(enable);
    }

    @Override
    public void setFocusable(boolean isFocusable) {
        super.setFocusable(isFocusable);
        baseIcon.setEnabled(isFocusable);
    }

    public void showProgress() {
        if (baseIcon != null) {
            // INVISIBLE rather than GONE keeps the icon's space, so the frame does not resize
            // while loading.
            baseIcon.setVisibility(INVISIBLE);
        }

        // Starts only while the animation view is GONE and the further check on it passes, so a
        // repeated call does not restart it.
        if (loadingIcon != null && loadingIcon.getVisibility() == View.GONE
                && !loadingIcon.c()) {
            loadingIcon.setVisibility(View.VISIBLE);
            // The asset is chosen at each start, so a change of night mode shows up on the next
            // showProgress.
            if (DarkModeUtil.isNightMode(getContext())) {
                loadingIcon.setAnimation("loading_night.json");
            } else {
                loadingIcon.setAnimation("loading.json");
            }
            loadingIcon.a();
        }
        progressShowing = true;
        progressPending = false;
    }

    public void hideProgress() {
        // progressShowing is cleared only inside this branch. If the icon is already visible, for
        // example after setProgressShowing(true) alone, the flag stays true.
        if (baseIcon != null && baseIcon.getVisibility() != VISIBLE) {
            baseIcon.setVisibility(View.VISIBLE);
            progressShowing = false;
        }

        if (loadingIcon != null) {
            loadingIcon.setVisibility(GONE);
            loadingIcon.d();
        }
    }

}
