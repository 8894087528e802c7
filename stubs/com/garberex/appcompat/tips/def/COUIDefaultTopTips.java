// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a top tips banner (icon, text, buttons, close).
package com.garberex.appcompat.tips.def;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class COUIDefaultTopTips extends LinearLayout {
    private final ImageView startIcon;
    protected final TextView tipsText;
    private final TextView negativeButton;
    private final TextView positiveButton;
    private final ImageView closeView;

    public COUIDefaultTopTips(Context context) { this(context, null); }
    public COUIDefaultTopTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        startIcon = new ImageView(context);
        startIcon.setVisibility(GONE);
        addView(startIcon);
        tipsText = new TextView(context);
        addView(tipsText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        negativeButton = new TextView(context);
        negativeButton.setVisibility(GONE);
        addView(negativeButton);
        positiveButton = new TextView(context);
        positiveButton.setVisibility(GONE);
        addView(positiveButton);
        closeView = new ImageView(context);
        closeView.setVisibility(GONE);
        addView(closeView);
    }

    public void setTipsText(CharSequence text) {
        tipsText.setText(text);
    }

    public void setStartIcon(Drawable icon) {
        startIcon.setImageDrawable(icon);
        startIcon.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public void setNegativeButton(CharSequence text) {
        negativeButton.setText(text);
        negativeButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setPositiveButton(CharSequence text) {
        positiveButton.setText(text);
        positiveButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setPositiveButtonListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButtonListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    public void setCloseDrawable(Drawable drawable) {
        closeView.setImageDrawable(drawable);
        closeView.setVisibility(drawable == null ? GONE : VISIBLE);
        closeView.setOnClickListener(v -> setVisibility(GONE));
    }
}
