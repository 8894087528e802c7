/*
 * A full-size error overlay that filters its clicks through a wrapper. setOnClickListener stores
 * the wrapper in clickListener and calls the caller's listener only while the view's Boolean tag
 * is true; onFinishInflate sets the tag to true. delayedClickTask replays the wrapper, and
 * detaching from the window drops it. hideAnimation sets the view to GONE when it ends.
 */
package com.oplus.common.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class NetStatusErrorView extends RelativeLayout {

    private static final String CLOUD_TAG = "CloudWebActivity";

    public Context context;

    public LinearLayout contentLayout;

    public Animation hideAnimation;

    public int preViewBg;

    public OnClickListener clickListener;

    public final String logTag = CLOUD_TAG;

    /**
     * Replays the stored wrapper, but only if one exists and the view is clickable and VISIBLE.
     */
    public final Runnable delayedClickTask = new Runnable() {
        @Override
        public void run() {
            if (clickListener != null && NetStatusErrorView.this.isClickable() && NetStatusErrorView.this.getVisibility() == View.VISIBLE) {
                clickListener.onClick(NetStatusErrorView.this);
            }
        }
    };

    public NetStatusErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NetStatusErrorView(Context context) {
        super(context);
        this.context = context;
    }

    private void setFinishTag(Boolean n) {
        this.setTag(n);
    }

    /**
     * Needs a Boolean tag; onFinishInflate sets it to true, which makes this return false.
     */
    public boolean isNotFinished() {
        return !getFinishTag().booleanValue();
    }

    public void clearClickListener() {
        clickListener = null;
    }

    public Boolean getFinishTag() {
        return (Boolean) this.getTag();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach, delayedClickTask does nothing; the listener registered with the superclass
        // stays in place.
        clearClickListener();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = findViewById(R.id.content_layout);
        setFinishTag(true);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_anim);
        if (hideAnimation != null) {
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    // Callers that start hideAnimation get the view set to GONE once the fade
                    // ends.
                    setVisibility(GONE);
                }
            });
        }
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // A new wrapper replaces any earlier one. With a null listener the wrapper does nothing.
        clickListener = null;
        super.setOnClickListener(clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !NetStatusErrorView.this.isNotFinished()) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setPaddingTop(int paddingTop) {
        // Changes only the inner layout's top padding and copies this view's other paddings.
        // Requires onFinishInflate to have set contentLayout.
        contentLayout.setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
    }

    public void setPreViewBg(int preViewBg) {
        this.preViewBg = preViewBg;
    }
}
