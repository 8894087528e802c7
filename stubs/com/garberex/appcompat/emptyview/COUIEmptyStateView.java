// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: an empty-state view: animation, title, subtitle and an action button.
package com.garberex.appcompat.emptyview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oplus.anim.EffectiveAnimationView;

public class COUIEmptyStateView extends LinearLayout {
    private final EffectiveAnimationView animView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final Button actionView;
    private String animFileName;

    public COUIEmptyStateView(Context context) { this(context, null); }
    public COUIEmptyStateView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public COUIEmptyStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        animView = new EffectiveAnimationView(context);
        addView(animView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);
        subtitleView = new TextView(context);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setVisibility(View.GONE);
        addView(subtitleView);
        actionView = new Button(context);
        actionView.setVisibility(View.GONE);
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            CharSequence title = attrText(context, attrs, "emptyTitleText");
            if (title != null) {
                setTitleText(title);
            }
            CharSequence sub = attrText(context, attrs, "emptySubtitleText");
            if (sub != null) {
                setSubtitleText(sub);
            }
            CharSequence action = attrText(context, attrs, "emptyActionText");
            if (action != null) {
                setActionText(action);
            }
        }
    }

    /** A text attribute of the app's own (the layout's) namespace; null when the layout has none. */
    private static CharSequence attrText(Context context, AttributeSet attrs, String name) {
        int attrId = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrId == 0) {
            return null;
        }
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
        try {
            return a.getText(0);
        } finally {
            a.recycle();
        }
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setSubtitleText(CharSequence text) {
        subtitleView.setText(text);
        subtitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setActionText(CharSequence text) {
        actionView.setText(text);
        actionView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }

    /** Names the animation file (an asset) that the empty state plays. */
    public void setAnimFileName(String fileName) {
        animFileName = fileName;
        if (!TextUtils.isEmpty(fileName)) {
            try {
                animView.setAnimation(fileName);
            } catch (RuntimeException e) {
                animView.setVisibility(View.GONE);
            }
        }
    }

    public String getAnimFileName() {
        return animFileName;
    }

    /** Plays the empty-state animation. */
    public void playAnimation() {
        if (animFileName != null && animView.getVisibility() == View.VISIBLE) {
            animView.playAnimation();
        }
    }

    /** Stops the empty-state animation. */
    public void cancelAnimation() {
        animView.cancelAnimation();
    }
}
