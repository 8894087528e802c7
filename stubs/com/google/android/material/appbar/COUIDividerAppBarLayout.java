// Stand-in for the COUI widget library's app bar (placed in Material's package by that library): Material's AppBarLayout
// with a divider (an elevation) shown once the content under it has scrolled (mScrollDyByScroll > 0).
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;

public class COUIDividerAppBarLayout extends AppBarLayout {
    private int mScrollDyByScroll;

    public COUIDividerAppBarLayout(Context context) { super(context); }
    public COUIDividerAppBarLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public COUIDividerAppBarLayout(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    private void onDividerChanged() {
        setElevation(mScrollDyByScroll > 0 ? 2 * getResources().getDisplayMetrics().density : 0f);
    }
}
