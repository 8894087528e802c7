// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: the toolbar; AppCompat's Toolbar, with a centred-title style.
package com.garberex.appcompat.toolbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class COUIToolbar extends Toolbar {
    private boolean titleCenterStyle;
    private float titleTextSize;

    public COUIToolbar(Context context) { super(context); }
    public COUIToolbar(Context context, AttributeSet attrs) { super(context, attrs); }
    public COUIToolbar(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    /** The view that shows the title, or null while there is no title. */
    public TextView getCOUITitleTextView() {
        CharSequence title = getTitle();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && !TextUtils.isEmpty(title) && TextUtils.equals(((TextView) child).getText(), title)) {
                return (TextView) child;
            }
        }
        return null;
    }

    public void setIsTitleCenterStyle(boolean center) {
        titleCenterStyle = center;
        applyTitleStyle();
    }

    public boolean getIsTitleCenterStyle() {
        return titleCenterStyle;
    }

    /** Title size in sp. */
    public void setTitleTextSize(float size) {
        titleTextSize = size;
        applyTitleStyle();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        applyTitleStyle();
    }

    private void applyTitleStyle() {
        TextView titleView = getCOUITitleTextView();
        if (titleView == null) {
            return;
        }
        if (titleTextSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        }
        if (titleCenterStyle) {
            Toolbar.LayoutParams lp = (Toolbar.LayoutParams) titleView.getLayoutParams();
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            titleView.setLayoutParams(lp);
        }
    }
}
