// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: the "done" state view: an icon and a title.
package com.garberex.appcompat.completeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class COUICompleteStateView extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private int completeType;

    public COUICompleteStateView(Context context) { this(context, null); }
    public COUICompleteStateView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public COUICompleteStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        iconView.setImageResource(android.R.drawable.checkbox_on_background);
        addView(iconView);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);
    }

    /** 1 = success, 2 = completed, other values = failure (shown with another icon). */
    public void setCompleteType(int type) {
        completeType = type;
        iconView.setImageResource(type == 1 || type == 2
                ? android.R.drawable.checkbox_on_background : android.R.drawable.ic_delete);
    }

    public int getCompleteType() {
        return completeType;
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }
}
