/*
 * Inflates the feedback loading layout into this RelativeLayout and restyles it. The constructor
 * looks up the background and progress views, then applyLoadingStyle colors the background and
 * swaps in the loading drawable while keeping the old drawable's bounds.
 */
package com.oplus.feedback.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 反馈模块的Loading视图
 */
public final class FbLoadingView extends RelativeLayout {
    public View backgroundView;
    public ProgressBar progressBar;

    public FbLoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // With this as the root, the layout's children are attached here, so the findViewById
        // calls below search them.
        View.inflate(context, R.layout.fb_loading_view, this);
        backgroundView = findViewById(R.id.background);
        progressBar = findViewById(R.id.progress_bar);
        TextView loadingTip = findViewById(R.id.loading_tip);
        applyLoadingStyle();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void applyLoadingStyle() {
        Drawable loadingDrawable = getContext().getDrawable(R.drawable.fb_loading_drawable);
        // 替换Loading图时沿用原Loading图的bounds
        Rect loadingDrawableBounds = progressBar != null && progressBar.getIndeterminateDrawable() != null ?
                progressBar.getIndeterminateDrawable().getBounds() : null;
        if (backgroundView != null) {
            backgroundView.setBackgroundColor(getContext().getColor(R.color.background_color));
        }
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(loadingDrawable);
        }
        // The drawable is read back after the swap, so this is the new one. It gets the bounds
        // captured before the swap, or an empty Rect if there were none.
        Drawable indeterminateDrawable = progressBar == null ? null : progressBar.getIndeterminateDrawable();
        if (indeterminateDrawable != null) {
            indeterminateDrawable.setBounds(loadingDrawableBounds == null ? new Rect() : loadingDrawableBounds);
        }
    }
}
